package com.ralrobex.boost.file.util;

import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

/**
 * Times an action (e.g. an animation) by id and logs how long it took.
 */
public final class ActionLogger {

    private static final String TAG = "ActionLogger";
    private static final SparseArray<Long> STARTS = new SparseArray<>();
    private static final StringBuilder PENDING = new StringBuilder();

    private ActionLogger() {
    }

    public static synchronized void begin(int id, View view) {
        STARTS.put(id, SystemClock.elapsedRealtime());
    }

    public static synchronized void end(int id) {
        Long start = STARTS.get(id);
        if (start == null) {
            return;
        }
        STARTS.remove(id);
        PENDING.append("action ").append(id).append(": ").append(SystemClock.elapsedRealtime() - start).append(" ms\n");
    }

    public static synchronized void flush() {
        if (PENDING.length() > 0) {
            Log.d(TAG, PENDING.toString().trim());
            PENDING.setLength(0);
        }
    }
}
