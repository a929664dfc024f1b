package com.ralrobex.boost.file.util;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * True when at least interval ms have passed from last to now (or the clock went back).
     */
    public static boolean isIntervalElapsed(long now, long last, long interval) {
        return now < last || now - last >= interval;
    }
}
