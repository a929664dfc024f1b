/*
 * Runs on the executor for quickScan: it waits for engine init and records the scan request as
 * progress 21.
 */
package com.ralrobex.boost.file.module.engine;

final class QuickScanTask implements Runnable {
    public static final QuickScanTask INSTANCE = new QuickScanTask();

    QuickScanTask() {
    }

    @Override
    public final void run() {
        TrashCleaner.awaitInit(TrashCleaner.INSTANCE);
        TrashCleaner.setProgress(TrashCleaner.INSTANCE, 21);
        if (TrashCleaner.isBusy(TrashCleaner.INSTANCE)) {
            // A scan or clean is running: once it ends, the finish handling sees progress 21 and
            // starts the scan again.
            TrashCleaner.stopEngine(TrashCleaner.INSTANCE);
        } else {
            TrashCleaner.setProgress(TrashCleaner.INSTANCE, 0);
            TrashCleaner.startScan(TrashCleaner.INSTANCE);
        }
    }
}
