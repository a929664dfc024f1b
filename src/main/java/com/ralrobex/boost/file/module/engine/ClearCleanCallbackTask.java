/*
 * Runs on the executor for clearCleanCallback; afterwards the start, progress, finish and cancel
 * notifications find a null callback and are skipped.
 */
package com.ralrobex.boost.file.module.engine;

import com.ralrobex.boost.file.module.clean.callback.CleanCallback;

final class ClearCleanCallbackTask implements Runnable {
    public static final ClearCleanCallbackTask INSTANCE = new ClearCleanCallbackTask();

    ClearCleanCallbackTask() {
    }

    @Override
    public final void run() {
        TrashCleaner.setCleanCallback(TrashCleaner.INSTANCE, (CleanCallback) null);
    }
}
