package com.ralrobex.boost.file.module.applist;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.ralrobex.boost.file.app.App;

import java.util.List;

public class AppFilter {
    // Skips device admins, listed packages, system or stopped apps and this app itself
    public static boolean shouldSkip(ApplicationInfo appInfo, List<String> whiteList,
                                     String admins, List<String> supportPkgs) {
        // A package counts as an admin if its name appears anywhere in the string form of the
        // active admin list.
        if (!TextUtils.isEmpty(admins) && admins.contains(appInfo.packageName)) {
            return true;
        }
        if (whiteList != null && whiteList.contains(appInfo.packageName)) {
            return true;
        }
        if (supportPkgs != null && supportPkgs.contains(appInfo.packageName)) {
            return true;
        }
        // Excludes preinstalled system apps and apps that are force-stopped or never launched.
        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
            return true;
        }
        if ((appInfo.flags & ApplicationInfo.FLAG_STOPPED) > 0) {
            return true;
        }

        if (appInfo.packageName.equals("com.ralrobex.boost.file")) {
            return true;
        }
        return false;
    }

    /**
     * Returns an empty string when the service is missing, there are no active admins, or any call
     * throws.
     */
    public static String getDeviceAdmins() {
        // An empty string turns off the admin check in shouldSkip.
        String admin = "";
        try {
            DevicePolicyManager mDevicePolicyManager = (DevicePolicyManager) App.getAppContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (mDevicePolicyManager != null && mDevicePolicyManager.getActiveAdmins() != null) {
                admin = mDevicePolicyManager.getActiveAdmins().toString();
            }
        } catch (Exception e) {
        }
        return admin;
    }
}
