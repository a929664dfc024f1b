package com.ralrobex.boost.file.module.notify.audit;

/**
 * Told once whether the notification-bar audit let the waiting work run (onReady) or dropped it
 * (onCancel).
 */
public interface AuditCallback {
    void onCancel();

    void onReady();
}
