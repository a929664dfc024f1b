package com.prirara.module.sdk.tools;

import android.content.Context;

import com.prirara.module.sdk.tools.common.KeyValueStore;

import java.util.Calendar;

/**
 * Time helpers of the ad SDK.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * A duration in milliseconds as whole seconds.
     */
    public static long formatDuration(long millis) {
        return millis / 1000L;
    }

    /**
     * Local midnight of the day holding the given time.
     */
    public static long getDayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Today's bucket (local midnight): events of one day share it.
     */
    public static long now() {
        return getDayStart(System.currentTimeMillis());
    }

    /**
     * True when more than interval ms passed since the time stored under key (never stored: true).
     */
    public static boolean isExpired(Context context, String key, long interval) {
        return System.currentTimeMillis() - KeyValueStore.getLong(context, key, 0L) > interval;
    }

    public static boolean isIntervalElapsed(Context context, String key, long interval) {
        return isExpired(context, key, interval);
    }

    public static boolean isTimeElapsed(Context context, String key, long interval) {
        return isExpired(context, key, interval);
    }
}
