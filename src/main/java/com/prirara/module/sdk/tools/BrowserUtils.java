package com.prirara.module.sdk.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Installed-app checks for ad clicks.
 */
public final class BrowserUtils {

    private BrowserUtils() {
    }

    public static boolean isInstalled(Context context, String pkg) {
        return isPackageInstalled(context, pkg);
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) return false;
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when some app can open a web link.
     */
    public static boolean isBrowserReady(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
            return intent.resolveActivity(context.getPackageManager()) != null;
        } catch (Throwable e) {
            return false;
        }
    }
}
