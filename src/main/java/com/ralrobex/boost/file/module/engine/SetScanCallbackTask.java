package com.ralrobex.boost.file.module.engine;

import com.ralrobex.boost.file.module.trash.callback.ScanCallback;

final class SetScanCallbackTask implements Runnable {
    final ScanCallback callback;

    SetScanCallbackTask(ScanCallback scanCallback) {
        this.callback = scanCallback;
    }

    @Override
    public final void run() {
        // While busy, only the pending callback changes, so the running scan keeps reporting to
        // the old one.
        if (!TrashCleaner.isBusy(TrashCleaner.INSTANCE)) {
            TrashCleaner.setScanCallback(TrashCleaner.INSTANCE, callback);
        }
        TrashCleaner.setPendingScanCallback(TrashCleaner.INSTANCE, callback);
    }
}
