/*
 * Collects the installed applications that AppFilter.shouldSkip lets through, given the ignored
 * packages and process names from BoostProcessManager and the device admins. Every call clears and
 * refills one shared static list and returns that same list, so any caller holding an earlier
 * result sees it change on the next scan.
 */
package com.ralrobex.boost.file.module.applist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppScanner {

    /**
     * The same instance is returned by every call; being copy-on-write, a caller can iterate it
     * while another scan clears and refills it.
     */
    private static CopyOnWriteArrayList<ApplicationInfo> apps = new CopyOnWriteArrayList<>();
    private static boolean sInitialized = false;

    public static CopyOnWriteArrayList<ApplicationInfo> getUserApps() {
        List<String> whiteList = BoostProcessManager.getInstance(App.getAppContext()).getIgnoredPackages();
        String admins = AppFilter.getDeviceAdmins();
        PackageManager pm = App.getAppContext().getPackageManager();
        List<PackageInfo> systemPackages = pm.getInstalledPackages(0);
        List<String> supportPkgs = BoostProcessManager.getInstance(App.getAppContext()).getProcessNames();
        // Cleared only after all inputs are gathered, so the list is empty just while the loop
        // refills it.
        apps.clear();

        for (PackageInfo packageInfo : systemPackages) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (AppFilter.shouldSkip(appInfo, whiteList, admins, supportPkgs)) {
                continue;
            }
            apps.add(appInfo);
        }
        return apps;
    }

}
