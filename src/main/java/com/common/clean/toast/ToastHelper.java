package com.common.clean.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts, replacing the one still on screen instead of queueing behind it.
 */
public final class ToastHelper {

    private static ToastHelper instance;

    private final Context context;
    private Toast current;

    private ToastHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ToastHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ToastHelper(context);
        }
        return instance;
    }

    public static ToastHelper make(Context context) {
        return getInstance(context);
    }

    public void show(CharSequence message) {
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        current.show();
    }

    public void show(int resId) {
        show(context.getString(resId));
    }

    /**
     * A switch's new state: the message's %s becomes "ON" or "OFF".
     */
    public void show(int resId, boolean on) {
        show(context.getString(resId, on ? "ON" : "OFF"));
    }
}
