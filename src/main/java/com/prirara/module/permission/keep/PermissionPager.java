package com.prirara.module.permission.keep;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

/**
 * The settings page where the user can grant the given permissions.
 */
public final class PermissionPager {

    public static final PermissionPager INSTANCE = new PermissionPager();

    private PermissionPager() {
    }

    public final Intent getIntent(Context context, List<String> permissions) {
        if (permissions != null && permissions.contains("android.permission.SYSTEM_ALERT_WINDOW")) {
            return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        }
        if (permissions != null && permissions.contains("android.permission.PACKAGE_USAGE_STATS")) {
            return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        }
        return getIntent(context);
    }

    /**
     * The app's own details page.
     */
    public final Intent getIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }
}
