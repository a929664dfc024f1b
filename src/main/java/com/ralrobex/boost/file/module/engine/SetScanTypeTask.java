/*
 * Runs on the executor for scanByType; the mode applies at once only while idle.
 */
package com.ralrobex.boost.file.module.engine;

import com.ralrobex.boost.file.module.clean.ScanMode;

final class SetScanTypeTask implements Runnable {
    final ScanMode scanType;

    SetScanTypeTask(ScanMode scanMode) {
        this.scanType = scanMode;
    }

    @Override
    public final void run() {
        if (!TrashCleaner.isBusy(TrashCleaner.INSTANCE)) {
            TrashCleaner.setScanType(TrashCleaner.INSTANCE, scanType);
        }
        // startScanInternal copies the pending mode into scanType, so a mode set while busy takes
        // effect at the next scan.
        TrashCleaner.setPendingScanType(TrashCleaner.INSTANCE, scanType);
    }
}
