/*
 * Receives the application's activity lifecycle events and passes create, start and destroy to
 * ProcessMonitorManager. On create it records the activity's class name and instance hash code,
 * and on Android O and later first tries to start CoreService. On start it reports the activity as
 * visible, and on destroy it removes the record. It also attaches one shared FragmentTracker to
 * the support FragmentManager of each AppCompatActivity while that activity lives.
 */
package com.ralrobex.boost.file.base.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.base.core.CoreService;

/**
 * 监听Activity生命周期
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = LifecycleRegistrar.class.getSimpleName();
    private FragmentTracker fragmentTracker;
    /**
     * Set only after CoreService.start returns true, so a failed start is tried again on the next
     * created activity.
     */
    private boolean coreServiceStarted = false;

    public ActivityTracker() {
    }

    private String getClassName(Activity act) {
        return act.getClass().getName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!coreServiceStarted && CoreService.start(App.getAppContext())) {
                coreServiceStarted = true;
            }
        }

        ProcessMonitorManager.getInstance().trackProcess(getClassName(activity), activity.hashCode());
        // Created before the first registration and then kept, so unregisterFragmentCallbacks
        // removes the very instance that was registered.
        if (fragmentTracker == null) {
            fragmentTracker = new FragmentTracker();
        }
        registerFragmentCallbacks(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ProcessMonitorManager.getInstance().onActivityVisible(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Uses the same class name and hashCode as onActivityCreated, so the matching entry is
        // removed.
        ProcessMonitorManager.getInstance().untrackProcess(getClassName(activity), activity.hashCode());
        unregisterFragmentCallbacks(activity);
    }

    /**
     * 给Activity注册fragment生命周期监听器
     *
     * @param activity
     */
    private void registerFragmentCallbacks(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            FragmentManager supportFragmentManager = appCompatActivity.getSupportFragmentManager();
            // true also registers the callbacks for nested child fragments.
            supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentTracker, true);
        }
    }

    private void unregisterFragmentCallbacks(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            FragmentManager supportFragmentManager = appCompatActivity.getSupportFragmentManager();
            supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentTracker);
        }
    }

}
