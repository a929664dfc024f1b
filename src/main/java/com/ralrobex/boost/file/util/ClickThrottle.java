/*
 * Rejects clicks that come too close together, using one process-wide timestamp shared by both
 * checks. The two checks behave differently. isRapidRepeat records the time only when a click is
 * accepted. isIntervalElapsed also records only on success, but it requires strictly more than 800
 * ms. Both methods are synchronized, so concurrent callers see a consistent lastTime.
 */
package com.ralrobex.boost.file.util;

public class ClickThrottle {
    private static final long INTERVAL_TIME = 800L;
    /**
     * Both methods read and write this field, so calls to one method affect the results of the
     * other.
     */
    private static long lastTime = 0;

    /**
     * 是否快速点击
     */
    public static synchronized boolean isRapidRepeat() {
        long currentTime = System.currentTimeMillis();
        long time = Math.abs(currentTime - lastTime);
        // A gap of exactly 0 ms is not counted as rapid. For example, with lastTime 1000 a call at
        // 1500 returns true and leaves lastTime at 1000, while a call at 1900 returns false and
        // stores 1900.
        if (time > 0 && time < INTERVAL_TIME) {
            return true;
        }
        lastTime = currentTime;
        return false;
    }

    /**
     * 判断是否满足点击间隔
     */
    public static synchronized boolean isIntervalElapsed() {
        long currentTime = System.currentTimeMillis();
        long time = Math.abs(currentTime - lastTime);
        // With lastTime 1000, a call at 1800 returns false because the gap must exceed 800 ms; a
        // call at 1801 returns true and stores 1801.
        if (time > INTERVAL_TIME) {
            lastTime = currentTime;
            return true;
        }

        return false;
    }
}
