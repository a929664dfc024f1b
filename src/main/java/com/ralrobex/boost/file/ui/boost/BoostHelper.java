package com.ralrobex.boost.file.ui.boost;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ralrobex.boost.file.module.applist.AppScanner;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;

/**
 * Ties the boost and cooler result pages to the process service.
 */
public class BoostHelper {

    /**
     * Boost page: connects the process service for this app, so that the boost request that the
     * page sends has a service to reach.
     */
    public static void attach(Activity activity) {
        BoostProcessManager.getInstance(activity.getApplication());
    }

    /**
     * Cooler result page: cooling stops the background processes of the user apps that the cooler
     * list showed. Runs off the main thread.
     */
    public static void init(Activity activity) {
        final ActivityManager am = (ActivityManager) activity.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ApplicationInfo app : AppScanner.getUserApps()) {
                    try {
                        am.killBackgroundProcesses(app.packageName);
                    } catch (Exception e) {
                    }
                }
            }
        }, "CoolerKill").start();
    }
}
