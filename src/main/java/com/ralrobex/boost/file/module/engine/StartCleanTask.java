/*
 * Runs on the executor for cleanTrash and waits for engine init before touching any state.
 */
package com.ralrobex.boost.file.module.engine;

import java.util.List;

final class StartCleanTask implements Runnable {
    final List trashInfos;

    StartCleanTask(List list) {
        this.trashInfos = list;
    }

    @Override
    public final void run() {
        TrashCleaner.awaitInit(TrashCleaner.INSTANCE);
        // While busy, flag 31 and the stored list stay set, so the finish handling in
        // EngineCallback or ResetStateTask starts this clean later.
        TrashCleaner.setErrorFlag(TrashCleaner.INSTANCE, 31);
        TrashCleaner.setTrashInfos(TrashCleaner.INSTANCE, (List) trashInfos);
        if (!TrashCleaner.isBusy(TrashCleaner.INSTANCE)) {
            TrashCleaner.setErrorFlag(TrashCleaner.INSTANCE, 0);
            TrashCleaner.beginClean(TrashCleaner.INSTANCE);
        }
    }
}
