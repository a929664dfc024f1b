package com.prirara.module.kit.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its owner weakly and hands each message to it when the owner is a
 * {@link Callback}. Messages arriving after the owner is gone are dropped.
 */
public class WeakHandler<T> extends Handler {

    public interface Callback {
        void handleMessage(Message msg);
    }

    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        this(owner, Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public WeakHandler(T owner, Looper looper) {
        super(looper);
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        T t = owner.get();
        if (t instanceof Callback) {
            ((Callback) t).handleMessage(msg);
        }
    }
}
