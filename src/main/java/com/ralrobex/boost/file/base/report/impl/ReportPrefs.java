package com.ralrobex.boost.file.base.report.impl;

import com.ralrobex.boost.file.base.prefs.PrefsHelper;

/**
 * Where the usage counters of EventLogger are kept: one int preference per event id.
 */
public class ReportPrefs {

    public static String funcKey(int eventId) {
        return "base_func_count_" + eventId;
    }

    public static int getInt(String key, int defaultValue) {
        return PrefsHelper.getInt2(key, defaultValue);
    }

    public static boolean putInt(String key, int value) {
        return PrefsHelper.putInt(key, value);
    }
}
