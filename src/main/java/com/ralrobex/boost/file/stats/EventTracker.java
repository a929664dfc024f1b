package com.ralrobex.boost.file.stats;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service's event tracker: each event is written to the log.
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void trackEvent(Context context, String id, String name) {
        Log.i(StatsReporter.TAG, id + " " + name);
    }

    public static void track(Context context, String id, String name) {
        trackEvent(context, id, name);
    }
}
