package com.ralrobex.boost.file.base.network.delivery;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the results of requests on the main thread.
 */
public class MainThreadPoster {

    private static final MainThreadPoster INSTANCE = new MainThreadPoster();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadPoster getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
