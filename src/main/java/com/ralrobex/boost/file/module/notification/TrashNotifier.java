/*
 * Decides when to show a junk-cleaning notification, using throttling times stored in preferences,
 * free storage and the size of the last junk scan. checkAndNotify is the entry point. When no
 * usable size is cached it starts a scan, and TrashSizeCallback finishes the work later on the
 * shared handler through the static accessors. All state is static and shared between the two
 * classes.
 */
package com.ralrobex.boost.file.module.notification;

import android.os.Handler;

import kotlin.jvm.internal.Intrinsics;

import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.module.clean.util.CleanSizeUtil;
import com.ralrobex.boost.file.module.clean.util.CommonUtil;
import com.ralrobex.boost.file.module.clean.util.TrashSizeTracker;
import com.ralrobex.boost.file.module.item.StorageUsagePresenter;

public final class TrashNotifier {
   
    private static final String TAG = "b";
    public static final TrashNotifier INSTANCE = new TrashNotifier();
    private static final Handler handler = new Handler();
    private static boolean cleaning;
    private static long trashSize;
    private static TrashCallback callback;

    private TrashNotifier() {
    }

    /**
     * These static accessors let TrashSizeCallback read and change the shared state. The notifier
     * argument is passed as INSTANCE.
     */
    public static final Handler getHandler(TrashNotifier notifier) {
        return handler;
    }

    public static final void setTrashSize(TrashNotifier notifier, long size) {
        trashSize = size;
    }

    public static final boolean isCleaning(TrashNotifier notifier) {
        return cleaning;
    }

    public static final long getTrashSize(TrashNotifier notifier) {
        return trashSize;
    }

    public static final void triggerNotify(TrashNotifier notifier) {
        notifier.notifyTrashSize();
    }

    public static final TrashCallback getCallback(TrashNotifier notifier) {
        return callback;
    }

    public final void setCleaning(boolean isCleaning) {
        cleaning = isCleaning;
    }

    /**
     * Keeps only the newest callback; a null argument is rejected by the parameter check.
     */
    public final void setCallback(TrashCallback cb) {
        Intrinsics.checkParameterIsNotNull(cb, "cb");
        if (callback != null) {
            callback = null;
        }

        callback = cb;
    }

    /**
     * The checks run in a fixed order, so an earlier one stops the later ones. It returns true
     * when a notification is shown or a scan is started.
     */
    public final boolean checkAndNotify() {
        long now = System.currentTimeMillis();
        // 6 hours since the last clean notification, 4 hours for the other checks, 50 MB of junk
        if (now - PrefsHelper.getLong2("last_clean_notify_time", 0L) < 21600000L) {
            return false;
        } else if (now - PrefsHelper.getLong2("last_clean_notify_ph_time", 0L) > 14400000L && StorageUsagePresenter.availableRatio() <= 0.2) {
            CleanNotifier.INSTANCE.showJunkNotification("", 2);
            PrefsHelper.putLong("last_clean_notify_ph_time", System.currentTimeMillis());
            return true;
        } else if (CommonUtil.isRecentlyCleaned()) {
        	PrefsHelper.putLong("last_trash_clean_notify_time", System.currentTimeMillis());
            return false;
        } else if (now - PrefsHelper.getLong2("last_trash_clean_notify_time", 0L) < 14400000L) {
            return false;
        } else if (trashSize > 52428800L) {
            notifyTrashSize();
            return true;
        } else {
            boolean started = false;
            // A scan is started only when none is running. Its result comes back through
            // TrashSizeCallback, so setCallback must have been called beforehand.
            if (!TrashSizeTracker.getInstance().scanning) {
                TrashSizeTracker.getInstance().addListener(new TrashSizeCallback());
                TrashSizeTracker.getInstance().startScan();
                started = true;
            }

            return started;
        }
    }

    /**
     * Clears the cached size after notifying, so the same figure cannot trigger a second
     * notification later.
     */
    private final void notifyTrashSize() {
        String[] parts = CleanSizeUtil.formatSizeParts(trashSize, false);
        CleanNotifier.INSTANCE.showJunkNotification(parts[0] + parts[1], 1);
        trashSize = 0L;
    }
}
