/*
 * Runs on the executor for clearResult, so getLastScanResult returns null until a later full scan
 * creates a fresh CleanupConfig.
 */
package com.ralrobex.boost.file.module.engine;

import com.ralrobex.boost.file.module.clean.model.CleanupConfig;

final class ClearResultTask implements Runnable {
    public static final ClearResultTask INSTANCE = new ClearResultTask();

    ClearResultTask() {
    }

    @Override
    public final void run() {
        TrashCleaner.setScanResult(TrashCleaner.INSTANCE, (CleanupConfig) null);
    }
}
