/*
 * Runs on its own thread, started by TrashCleaner.startEngineInit; it registers the shared
 * EngineCallback as the engine's listener and then initialises the engine.
 */
package com.ralrobex.boost.file.module.engine;

import com.dorratia.boost.clearengine.EngineListener;
import com.dorratia.boost.clearengine.filter.NativeEngine;

public final class EngineInitThread extends Thread {

    EngineInitThread() {
    }

    @Override
    public void run() {
        // Any failure is swallowed, so waitForInit sees no init result and times out after its 40
        // polls.
        try {
            NativeEngine nativeEngine = TrashCleaner.getEngine(TrashCleaner.INSTANCE);
            if (nativeEngine != null) {
                nativeEngine.setListener((EngineListener) TrashCleaner.getListener(TrashCleaner.INSTANCE));
            }
            NativeEngine nativeEngine2 = TrashCleaner.getEngine(TrashCleaner.INSTANCE);
            if (nativeEngine2 != null) {
                nativeEngine2.init();
            }
        } catch (Exception ignored) {
        }
    }
}
