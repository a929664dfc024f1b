package com.ralrobex.boost.file.appinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class LauncherUtils {
    /**
     * Returns the home app's package, or null when no home app is set as the default.
     */
    public static String getHomePackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        List<ResolveInfo> resolves = null;
        try {
            resolves = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception e) {
            resolves = new ArrayList<ResolveInfo>(1);
        }

        // A single matching home activity is taken directly. Otherwise the default resolved
        // activity decides.
        if (resolves.size() == 1) {
            return resolves.get(0).activityInfo.packageName;
        }

        // 解析出默认桌面

        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // The "android" package here is the system chooser, which means no default home is set.
        if (resolveInfo == null || "android".equals(resolveInfo.activityInfo.packageName)) {
            return null;
        } else {
            return resolveInfo.activityInfo.packageName;
        }
    }
}
