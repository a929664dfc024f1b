/*
 * Holds the process-wide lock screen state: the application Context, the package and process
 * names, and three pluggable preference objects. getInstance lazily creates the singleton and
 * fills any null preference slot with a default implementation, so callers get non-null preference
 * objects even before initialize runs. initialize stores the context, records the first install
 * time once, touches ChargeController and, in the main process only, registers StatusMonitor. The
 * context is null until initialize is called, so getContext and getStringArray2 depend on that
 * call order.
 */
package com.seltarix.lockscreen.controller;

import android.content.Context;
import android.text.TextUtils;

import com.seltarix.lockscreen.DisplayMode;
import com.seltarix.lockscreen.d.prefs.ConfigSource;
import com.seltarix.lockscreen.d.prefs.DefaultConfigSource;
import com.seltarix.lockscreen.d.prefs.DefaultPrefsReader;
import com.seltarix.lockscreen.d.prefs.DefaultPrefsStore;
import com.seltarix.lockscreen.d.prefs.PrefsReader;
import com.seltarix.lockscreen.d.prefs.PrefsStore;
import com.seltarix.lockscreen.status.StatusMonitor;
import com.seltarix.lockscreen.util.ProcessNameReader;
import com.seltarix.lockscreen.util.SettingsHelper;

public final class AppContext {

    private Context context;

    private ConfigSource storage;
    private PrefsStore config;
    private PrefsReader provider;

    private String packageName;
    private String processName;

    public static AppContext instance;

    private AppContext() {

    }

    /**
     * The default fill-in runs on every call, not just on creation, so a null passed to initialize
     * or a setter is replaced the next time getInstance is called.
     */
    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }

        if (instance.getConfig() == null) {
            instance.config = new DefaultPrefsStore();
        }

        if (instance.getProvider() == null) {
            instance.provider = new DefaultPrefsReader();
        }

        if (instance.getStorage() == null) {
            instance.storage = new DefaultConfigSource();
        }

        return instance;
    }

    public AppContext initialize(Context context, PrefsStore configuration) {
        Context app = context;

        this.config = configuration;
        this.context = app;
        this.packageName = app.getPackageName();
        this.processName = ProcessNameReader.readProcessName();

        // Record the first install time only once
        if (SettingsHelper.getLong(this.context, "key_app_first_install_time", -1L) == -1L) {
            SettingsHelper.putLong(this.context, "key_app_first_install_time", System.currentTimeMillis());
        }

        ChargeController.getInstance();

        if (isMainProcess()) {
            StatusMonitor.getInstance.register(context);
        }

        return this;
    }

    /**
     * True only when both names are non-empty and equal; for example a process named "pkg:remote"
     * with package "pkg" is not the main process.
     */
    public boolean isMainProcess() {
        return !TextUtils.isEmpty(processName) && !TextUtils.isEmpty(packageName) && processName.equals(packageName);
    }

    public AppContext setStorage(ConfigSource storage) {
        this.storage = storage;
        return this;
    }

    public AppContext setProvider(PrefsReader provider) {
        this.provider = provider;
        return this;
    }

    /**
     * The task is handed to TaskScheduler before showLock runs, so it is already set when the lock
     * is shown.
     */
    public void applyConfig(DelayedTask task) {
        TaskScheduler.getInstance.setTask(task);
        ChargeController.getInstance().showLock();
    }


    /**
     * The mode is not stored here; each call asks ChargeController for its current mode.
     */
    public DisplayMode getSettings() {
        return ChargeController.getInstance().getMode();
    }

    public PrefsStore getConfig() {
        return this.config;
    }

    public ConfigSource getStorage() {
        return this.storage;
    }

    public PrefsReader getProvider() {
        return this.provider;
    }

    public Context getContext() {
        return this.context;
    }

    public String[] getStringArray2(int resId) {
        return this.context.getResources().getStringArray(resId);
    }
}
