/*
 * Runs on the executor for ignorePaths; the stored list goes to the engine when the next scan is
 * prepared.
 */
package com.ralrobex.boost.file.module.engine;

import java.util.ArrayList;

final class SetIgnoredPathsTask implements Runnable {
    final ArrayList paths;

    SetIgnoredPathsTask(ArrayList arrayList) {
        this.paths = arrayList;
    }

    @Override
    public final void run() {
        TrashCleaner.setIgnoredPaths(TrashCleaner.INSTANCE, paths);
    }
}
