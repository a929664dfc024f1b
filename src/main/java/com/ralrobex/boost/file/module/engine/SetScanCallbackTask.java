/*
 * Runs on the executor for scan(callback), which installs a scan callback but starts no scan.
 */
package com.ralrobex.boost.file.module.engine;

import com.ralrobex.boost.file.module.clean.callback.ScanCallback2;

final class SetScanCallbackTask implements Runnable {
    final ScanCallback2 callback;

    SetScanCallbackTask(ScanCallback2 scanCallback) {
        this.callback = scanCallback;
    }

    @Override
    public final void run() {
        // While busy, the running scan keeps its callback; commitScan adopts the pending one when
        // the next scan starts.
        if (!TrashCleaner.isBusy(TrashCleaner.INSTANCE)) {
            TrashCleaner.setScanCallback(TrashCleaner.INSTANCE, callback);
        }
        TrashCleaner.setPendingScanCallback(TrashCleaner.INSTANCE, callback);
    }
}
