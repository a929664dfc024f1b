package com.prirara.module.sdk.base;

import android.os.HandlerThread;
import android.os.Looper;

import com.prirara.module.kit.base.WeakHandler;

/**
 * Base of the helpers that do their work on a handler: the main thread, or a thread of their own.
 */
public abstract class BaseHandlerKit implements WeakHandler.Callback {

    protected WeakHandler<BaseHandlerKit> handler;

    public BaseHandlerKit() {
        handler = new WeakHandler<>(this, Looper.getMainLooper());
    }

    public BaseHandlerKit(String threadName) {
        handler = new WeakHandler<>(this, createLooper(threadName));
    }

    protected Looper createLooper(String threadName) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        return thread.getLooper();
    }
}
