/*
 * Posted by EngineCallback.onCleanStarted so the clean callback's onStart runs on TrashCleaner's
 * executor thread, under the same TrashCleaner monitor that handleErrorState takes; a null
 * callback is skipped.
 */
package com.ralrobex.boost.file.module.engine;

import com.ralrobex.boost.file.module.clean.callback.CleanCallback;

final class CleanStartedTask implements Runnable {
    public static final CleanStartedTask INSTANCE = new CleanStartedTask();

    CleanStartedTask() {
    }

    @Override
    public final void run() {
        synchronized (TrashCleaner.INSTANCE) {
            CleanCallback cleanCallback = TrashCleaner.getCleanCallback(TrashCleaner.INSTANCE);
            if (cleanCallback != null) {
                cleanCallback.onStart();
            }
        }
    }
}
