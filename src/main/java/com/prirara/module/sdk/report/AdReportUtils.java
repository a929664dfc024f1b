/*
 * Holds static state shared by the report code: a background Handler whose thread starts when the
 * class is loaded and then runs for the life of the process, a table of loaded flags keyed by
 * integer, and a helper that closes cursors without throwing.
 */
package com.prirara.module.sdk.report;

import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.prirara.module.sdk.base.ModuleAdKit;

import java.util.Hashtable;

public class AdReportUtils implements ModuleAdKit {
    protected static final String TAG = "b";

    /**
     * Hashtable synchronizes each call and throws on a null key or value.
     */
    protected static final Hashtable<Integer, Boolean> loadedStates = new Hashtable<>();

    // Runs on a dedicated background thread
    protected static Handler handler;

    static {
        HandlerThread thread = new HandlerThread("adv-report", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static void closeQuietly(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            // ignored
        }
    }
}
