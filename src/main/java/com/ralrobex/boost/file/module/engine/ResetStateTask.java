/*
 * Posted by EngineCallback.onCleanFinished to end a clean: it notifies the clean callback, returns
 * the cleaner to idle and starts any request that arrived during the clean, using the same rules
 * as EngineCallback.onScanFinished but under the TrashCleaner monitor.
 */
package com.ralrobex.boost.file.module.engine;

import com.ralrobex.boost.file.module.clean.callback.CleanCallback;

final class ResetStateTask implements Runnable {
    public static final ResetStateTask INSTANCE = new ResetStateTask();

    ResetStateTask() {
    }

    @Override
    public final void run() {
        synchronized (TrashCleaner.INSTANCE) {
            CleanCallback cleanCallback = TrashCleaner.getCleanCallback(TrashCleaner.INSTANCE);
            if (cleanCallback != null) {
                // onFinish and then onCancel both go to the same callback, each with a null check.
                cleanCallback.onFinish();
            }
            CleanCallback cleanCallback2 = TrashCleaner.getCleanCallback(TrashCleaner.INSTANCE);
            if (cleanCallback2 != null) {
                cleanCallback2.onCancel();
            }
        }
        synchronized (TrashCleaner.INSTANCE) {
            TrashCleaner.setState(TrashCleaner.INSTANCE, 0);
            // An error comes first; otherwise a clean deferred as errorFlag 31 runs with the
            // stored list, progress 21 restarts a scan, and progress 22 only clears the cancel
            // marker.
            if (TrashCleaner.getErrorFlag(TrashCleaner.INSTANCE) == 1 || TrashCleaner.getProgress(TrashCleaner.INSTANCE) == 1) {
                TrashCleaner.setState(TrashCleaner.INSTANCE, 1);
            } else if (TrashCleaner.getErrorFlag(TrashCleaner.INSTANCE) == 31) {
                TrashCleaner.setErrorFlag(TrashCleaner.INSTANCE, 0);
                TrashCleaner.beginClean(TrashCleaner.INSTANCE);
            } else if (TrashCleaner.getProgress(TrashCleaner.INSTANCE) == 21) {
                TrashCleaner.setProgress(TrashCleaner.INSTANCE, 0);
                TrashCleaner.startScan(TrashCleaner.INSTANCE);
            } else if (TrashCleaner.getProgress(TrashCleaner.INSTANCE) == 22) {
                TrashCleaner.setProgress(TrashCleaner.INSTANCE, 0);
            }
        }
    }
}
