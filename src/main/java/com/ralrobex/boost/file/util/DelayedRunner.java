package com.ralrobex.boost.file.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks later on the main thread.
 */
public class DelayedRunner extends Handler {

    public DelayedRunner() {
        super(Looper.getMainLooper());
    }

    public DelayedRunner(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }

    public boolean runDelayed(Runnable task, long delayMillis) {
        return postDelayed(task, delayMillis);
    }

    public void cancel(Runnable task) {
        removeCallbacks(task);
    }

    public void remove(Runnable task) {
        removeCallbacks(task);
    }
}
