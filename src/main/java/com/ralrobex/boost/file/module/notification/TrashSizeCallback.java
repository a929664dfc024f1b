/*
 * Handles the one-shot result of a junk-size scan started by TrashNotifier. It moves the work onto
 * the notifier's handler and stores the size. It then either shows a notification and reports
 * large junk, or reports that there is no junk worth cleaning.
 */
package com.ralrobex.boost.file.module.notification;

import kotlin.jvm.internal.Intrinsics;

import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.module.clean.util.TrashSizeTracker;

public final class TrashSizeCallback implements TrashSizeTracker.SizeListener {
   
    @Override
    public void onSizeChanged(final long size) {
        TrashNotifier.getHandler(TrashNotifier.INSTANCE).post(new Runnable() {
        	@Override
            public final void run() {
                // Unregisters itself first, so each scan result is handled only once.
                TrashSizeTracker.getInstance().removeListener(TrashSizeCallback.this);
                TrashNotifier.setTrashSize(TrashNotifier.INSTANCE, size);
                // Notifies only when no clean is in progress and the size is over 50 MB (52428800
                // bytes); every other case reports onNoJunk.
                if (!TrashNotifier.isCleaning(TrashNotifier.INSTANCE) && TrashNotifier.getTrashSize(TrashNotifier.INSTANCE) > 52428800L) {
                    TrashNotifier.triggerNotify(TrashNotifier.INSTANCE);
                    // Starts the 4-hour window that checkAndNotify enforces for the next trash
                    // notification.
                    PrefsHelper.putLong("last_trash_clean_notify_time", System.currentTimeMillis());
                    TrashCallback callback = TrashNotifier.getCallback(TrashNotifier.INSTANCE);
                    // A missing callback throws a NullPointerException here, so
                    // TrashNotifier.setCallback must run before any scan reports.
                    if (callback == null) {
                        Intrinsics.throwNpe();
                    }
                    callback.onLargeJunk();
                } else {
                    TrashCallback callback = TrashNotifier.getCallback(TrashNotifier.INSTANCE);
                    if (callback == null) {
                        Intrinsics.throwNpe();
                    }
                    callback.onNoJunk();
                }

            }
        });
    }

    TrashSizeCallback() {
        super();
    }
}
