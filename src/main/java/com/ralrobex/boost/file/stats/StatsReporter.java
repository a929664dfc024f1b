package com.ralrobex.boost.file.stats;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics service the app reports its events to (not available here): each
 * event is written to the log, nothing is sent.
 */
public final class StatsReporter {

    static final String TAG = "Stats";

    private StatsReporter() {
    }

    public static void report(String event) {
        Log.i(TAG, event);
    }

    public static void report(String event, String value) {
        Log.i(TAG, event + " = " + value);
    }

    public static void report(String event, Bundle params) {
        Log.i(TAG, event + " " + params);
    }

    public static void track(String event) {
        report(event);
    }

    public static void logEvent(String event) {
        report(event);
    }

    public static void logEventWithValue(String event, String value) {
        report(event, value);
    }

    public static void onEvent(String event) {
        report(event);
    }
}
