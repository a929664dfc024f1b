package com.ralrobex.boost.file.base.startup;

import android.content.Context;

import com.ralrobex.boost.file.base.prefs.PrefsHelper;

/**
 * Work done at every process start before the rest of the app starts: on the first start, the
 * new user's install time is recorded (the lock screen guide and its ads wait some days from it).
 */
public final class StartupTask {

    static final String KEY_INSTALL_TIME = "key_new_user_install_time";
    static final String KEY_BASE_INSTALL_TIME = "base_key_new_user_install_time";

    private final Context context;

    private StartupTask(Context context) {
        this.context = context;
    }

    public static StartupTask with(Context context) {
        return new StartupTask(context);
    }

    public void run() {
        long now = System.currentTimeMillis();
        long installTime = PrefsHelper.getLong2(KEY_INSTALL_TIME, 0L);
        if (installTime <= 0L) {
            installTime = now;
            PrefsHelper.putLong(KEY_INSTALL_TIME, installTime);
        }
        if (PrefsHelper.getLong2(KEY_BASE_INSTALL_TIME, 0L) <= 0L) {
            PrefsHelper.putLong(KEY_BASE_INSTALL_TIME, installTime);
        }
    }
}
