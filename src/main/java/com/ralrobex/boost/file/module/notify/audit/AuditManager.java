package com.ralrobex.boost.file.module.notify.audit;

import android.support.v4.app.NotificationManagerCompat;

import com.ralrobex.boost.file.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Audits the notification bar: while the app may not post notifications, the check stays pending
 * and the desk and notification work waits in callbacks. Resuming with notifications allowed runs
 * the waiting callbacks; pausing drops them.
 */
public enum AuditManager {
    INSTANCE;

    private final List<AuditCallback> callbacks = new ArrayList<AuditCallback>();
    private boolean paused;

    public void setPaused(boolean paused) {
        List<AuditCallback> waiting;
        synchronized (this) {
            this.paused = paused;
            if (!paused && hasPendingCheck()) {
                return;
            }
            waiting = new ArrayList<AuditCallback>(callbacks);
            callbacks.clear();
        }
        for (AuditCallback callback : waiting) {
            if (paused) {
                callback.onCancel();
            } else {
                callback.onReady();
            }
        }
    }

    /**
     * True while notifications are turned off for the app.
     */
    public boolean hasPendingCheck() {
        return !NotificationManagerCompat.from(App.getAppContext()).areNotificationsEnabled();
    }

    public void addCallback(AuditCallback callback) {
        synchronized (this) {
            if (paused || hasPendingCheck()) {
                callbacks.add(callback);
                return;
            }
        }
        callback.onReady();
    }
}
