/*
 * Runs on TrashCleaner's executor when cancelScan is called: it records the cancel request as
 * progress 22 and stops the engine if a scan or clean is running.
 */
package com.ralrobex.boost.file.module.engine;

final class CancelScanTask implements Runnable {
    public static final CancelScanTask INSTANCE = new CancelScanTask();

    CancelScanTask() {
    }

    @Override
    public final void run() {
        TrashCleaner.awaitInit(TrashCleaner.INSTANCE);
        TrashCleaner.setProgress(TrashCleaner.INSTANCE, 22);
        if (TrashCleaner.isBusy(TrashCleaner.INSTANCE)) {
            synchronized (TrashCleaner.INSTANCE) {
                TrashCleaner.setState(TrashCleaner.INSTANCE, 15);
                TrashCleaner.applySettings(TrashCleaner.INSTANCE);
            }
            // Progress stays 22 until the finish handling in EngineCallback or ResetStateTask
            // resets it to 0.
            TrashCleaner.stopEngine(TrashCleaner.INSTANCE);
            return;
        }
        // Nothing is running, so the request is dropped at once.
        TrashCleaner.setProgress(TrashCleaner.INSTANCE, 0);
    }
}
