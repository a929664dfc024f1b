/*
 * Registers one ActivityTracker with the Application on the first getInstance; later calls return
 * the existing registrar and ignore their argument.
 */
package com.ralrobex.boost.file.base.monitor;

import android.app.Application;

/**
 * Activity生命周期观察者注册类
 */
public class LifecycleRegistrar {

    private ActivityTracker tracker;
    private static LifecycleRegistrar instance;


    public static LifecycleRegistrar getInstance(Application application) {
        if (instance == null) {
            instance = new LifecycleRegistrar(application);
        }
        return instance;
    }

    private LifecycleRegistrar(Application application) {
        tracker = new ActivityTracker();
        application.registerActivityLifecycleCallbacks(tracker);
    }
}
