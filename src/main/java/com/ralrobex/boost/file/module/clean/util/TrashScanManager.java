/*
 * Starts and cancels full trash scans on the TrashCleaner singleton.
 */
package com.ralrobex.boost.file.module.clean.util;

import com.ralrobex.boost.file.module.clean.ScanMode;
import com.ralrobex.boost.file.module.clean.TrashType;
import com.ralrobex.boost.file.module.clean.callback.ScanCallback2;
import com.ralrobex.boost.file.module.engine.TrashCleaner;

import java.util.ArrayList;

public final class TrashScanManager {
    public static final TrashScanManager INSTANCE = new TrashScanManager();

    private TrashScanManager() {
    }

    /**
     * Initializes the engine, then sets FULL mode with null category and path settings, then
     * registers the callback. cancelScan comes before quickScan so a running scan is stopped
     * before the new one starts.
     */
    public final void startScan(ScanCallback2 mTrashScanCallBack) {
        TrashCleaner.INSTANCE.startEngineInit();
        TrashCleaner.INSTANCE.scanByType(ScanMode.FULL);
        TrashCleaner.INSTANCE.selectCategories((TrashType[]) null);
        TrashCleaner.INSTANCE.ignorePaths((ArrayList) null);
        TrashCleaner.INSTANCE.scan(mTrashScanCallBack);
        TrashCleaner.INSTANCE.cancelScan();
        TrashCleaner.INSTANCE.quickScan();
    }

    public final void cancelScan() {
        TrashCleaner.INSTANCE.cancelScan();
    }
}
