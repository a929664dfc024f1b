/*
 * Runs on the executor for clean(callback); it only installs the callback, and a clean starts only
 * through cleanTrash.
 */
package com.ralrobex.boost.file.module.engine;

import com.ralrobex.boost.file.module.clean.callback.CleanCallback;

final class SetCleanCallbackTask implements Runnable {
    final CleanCallback callback;

    SetCleanCallbackTask(CleanCallback cleanCallback) {
        this.callback = cleanCallback;
    }

    @Override
    public final void run() {
        TrashCleaner.setCleanCallback(TrashCleaner.INSTANCE, callback);
    }
}
