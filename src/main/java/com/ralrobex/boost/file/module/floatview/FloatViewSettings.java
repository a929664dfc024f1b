package com.ralrobex.boost.file.module.floatview;

import com.ralrobex.boost.file.base.prefs.PrefsHelper;

/**
 * The float window's stored settings: whether the user has set it, whether it is on, and its mode
 * (1: on the home screen only, 2: everywhere). They are written where the user turns it on or off
 * (settings, the cleaning screen's guide).
 */
public final class FloatViewSettings {

    public static final int MODE_LAUNCHER = 1;
    public static final int MODE_ALL = 2;

    private FloatViewSettings() {
    }

    public static boolean isUserChanged() {
        return PrefsHelper.getBoolean("key_user_changed", false);
    }

    /**
     * Before the user chooses, the float window is on.
     */
    public static boolean isDefaultOn() {
        return true;
    }

    public static boolean isEnabled() {
        return PrefsHelper.getBoolean("fv_enabled", false);
    }

    public static int getMode() {
        return PrefsHelper.getInt("fv_mode", MODE_ALL);
    }
}
