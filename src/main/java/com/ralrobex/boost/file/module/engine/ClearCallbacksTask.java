/*
 * Runs on the executor for clearCallbacks and drops the active and the pending scan callback; if
 * the pending one were kept, commitScan would restore it at the next scan.
 */
package com.ralrobex.boost.file.module.engine;

import com.ralrobex.boost.file.module.clean.callback.ScanCallback2;

final class ClearCallbacksTask implements Runnable {
    public static final ClearCallbacksTask INSTANCE = new ClearCallbacksTask();

    ClearCallbacksTask() {
    }

    @Override
    public final void run() {
        TrashCleaner.setScanCallback(TrashCleaner.INSTANCE, (ScanCallback2) null);
        TrashCleaner.setPendingScanCallback(TrashCleaner.INSTANCE, (ScanCallback2) null);
    }
}
