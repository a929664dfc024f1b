/*
 * Throttles actions by storing their last run time in preferences under a caller-chosen key.
 * recordTimestamp writes the time that isIntervalElapsed compares against.
 */
package com.ralrobex.boost.file.module.notification;

import android.content.Context;

import com.ralrobex.boost.file.base.prefs.PrefsHelper;

public class ThrottleUtil {
    public static boolean isIntervalElapsed(Context context, String key, long interval) {
        // A key that was never recorded reads as 0, so the interval counts as elapsed.
        long prev = PrefsHelper.getLong2(key, 0L);
        long now = System.currentTimeMillis();
        return now - prev >= interval;
    }

    public static void recordTimestamp(Context context, String key) {
        PrefsHelper.putLong(key, System.currentTimeMillis());
    }
}
