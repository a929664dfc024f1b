package com.prirara.module.sdk.tools.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.Map;

/**
 * Per-package state of promoted apps: when an install was seen and the referrer waiting to be
 * sent with the time it was stored. Entries older than seven days are dropped by initAdv.
 */
public final class AdvCache {

    private static final String NAME = "magic_adv_cache";
    private static final String SHOW = "show_";
    private static final String WAIT = "wait_";
    private static final String WAIT_TIME = "wait_time_";
    private static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;

    private AdvCache() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void showAdv(Context context, String pkg) {
        if (pkg == null) return;
        prefs(context).edit().putLong(SHOW + pkg, System.currentTimeMillis()).apply();
    }

    /**
     * The referrer waiting for the package ("" when none) and the time it was stored.
     */
    public static Pair<String, Long> getApiWait(Context context, String pkg) {
        SharedPreferences p = prefs(context);
        return new Pair<>(p.getString(WAIT + pkg, ""), p.getLong(WAIT_TIME + pkg, 0L));
    }

    public static void clearAdv(Context context, String pkg) {
        if (pkg == null) return;
        prefs(context).edit().remove(SHOW + pkg).remove(WAIT + pkg).remove(WAIT_TIME + pkg).apply();
    }

    public static void clearAllAdv(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static void initAdv(Context context) {
        SharedPreferences p = prefs(context);
        SharedPreferences.Editor editor = p.edit();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> e : p.getAll().entrySet()) {
            String k = e.getKey();
            if ((k.startsWith(SHOW) || k.startsWith(WAIT_TIME)) && e.getValue() instanceof Long
                    && now - (Long) e.getValue() > MAX_AGE) {
                String pkg = k.startsWith(SHOW) ? k.substring(SHOW.length()) : k.substring(WAIT_TIME.length());
                editor.remove(SHOW + pkg).remove(WAIT + pkg).remove(WAIT_TIME + pkg);
            }
        }
        editor.apply();
    }
}
