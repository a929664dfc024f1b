/*
 * Runs a PREPOSE-mode trash scan to learn the cleanable size, tells its listeners, and can then
 * clean the scanned items. startScan registers the inner ScanCallback2 and starts the scan.
 * onSizeScanFinished works out totalSize from a CleanResult and notifies the sizeListener field
 * and each registered listener. onTrashScanFinished stores the item lists and runs any clean
 * requested before they arrived. scanning blocks overlapping scans and is cleared on size finish,
 * error or stop. The singleton is created lazily under the class lock.
 */
package com.ralrobex.boost.file.module.clean.util;

import com.ralrobex.boost.file.module.clean.ScanMode;
import com.ralrobex.boost.file.module.clean.TrashType;
import com.ralrobex.boost.file.module.clean.model.CleanResult;
import com.ralrobex.boost.file.module.clean.callback.CleanCallback;
import com.ralrobex.boost.file.module.clean.callback.ScanCallback2;
import com.ralrobex.boost.file.module.clean.model.CleanupConfig;
import com.ralrobex.boost.file.module.engine.TrashCleaner;
import com.dorratia.boost.clearengine.CleanCategory;
import com.dorratia.boost.clearengine.surface.TrashCategoryInfo;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrashSizeTracker {

    public interface SizeListener {
        void onSizeChanged(long sizeInBytes);
    }

    private static TrashSizeTracker INSTANCE;

    private static final String TAG = "f";

    public long totalSize;
    /**
     * A copy-on-write list, so listeners may be added or removed while a callback is iterating;
     * each loop sees a snapshot.
     */
    private CopyOnWriteArrayList<SizeListener> listeners = new CopyOnWriteArrayList<>();

    private SizeListener sizeListener;

    public boolean scanning;

    /**
     * The item lists of the last size scan, which startClean cleans. They arrive after the size,
     * so a clean asked for before them waits for them.
     */
    private Map<CleanCategory, List<TrashInfo>> trashLists;
    /**
     * Read and written only under this object's lock, together with trashLists.
     */
    private boolean cleanPending;
    private CleanCallback pendingCallback;

    private final ScanCallback2 callback = new ScanCallback2() {
        @Override
        public void onScanProgress(int percent, Map<CleanCategory, TrashCategoryInfo> data) {

        }

        @Override
        public void onSizeScanFinished(int percent, Map<CleanCategory, TrashCategoryInfo> data) {
            CleanResult cleanResult = CleanSizeUtil.buildResult(percent, data);
            // scanning is cleared as soon as the size is known, not when the item lists arrive.
            scanning = false;
            updateTotalSize(cleanResult);
            if (sizeListener != null) {
                sizeListener.onSizeChanged(totalSize);
            }
            for (SizeListener listener : listeners) {
                // Null entries are skipped.
                if (listener != null) {
                    listener.onSizeChanged(totalSize);
                }
            }
        }

        @Override
        public void onTrashScanFinished(Map<CleanCategory, List<TrashInfo>> data) {
            boolean runPending;
            CleanCallback pending;
            // Pairs with the locked check in startClean. Either startClean sees the lists, or it
            // has already set cleanPending, which is read here, so an early clean request is not
            // lost. The clean itself runs outside the lock.
            synchronized (TrashSizeTracker.this) {
                trashLists = data;
                runPending = cleanPending;
                pending = pendingCallback;
                cleanPending = false;
            }
            if (runPending) {
                startClean(pending);
            }
        }

        @Override
        public void onScanError() {
            scanning = false;
            // An error reports a size of 0 to every listener.
            if (sizeListener != null) {
                sizeListener.onSizeChanged(0);
            }
            for (SizeListener listener : listeners) {
                if (listener != null) {
                    listener.onSizeChanged(0);
                }
            }
        }

        @Override
        public void onScanStopped() {
            scanning = false;
        }

        @Override
        public void onScanStarted() {
            // Reset so that a result without size info leaves totalSize at 0.
            totalSize = 0;
        }

        private void updateTotalSize(CleanResult result) {
            // A null result or null size info leaves totalSize unchanged.
            if (result == null || result.mCleanableSizeInfo == null) {
                return;
            }
            totalSize = result.mCleanableSizeInfo.getTotalLength();
        }
    };

    private TrashSizeTracker() {
    }

    public void addListener(SizeListener sizeListener) {
        listeners.add(sizeListener);
    }

    public void removeListener(SizeListener sizeListener) {
        listeners.remove(sizeListener);
    }

    public synchronized static TrashSizeTracker getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TrashSizeTracker();
        }
        return INSTANCE;
    }

    public void startScan() {
        // A call made while a scan runs is ignored. Otherwise the old lists and any pending clean
        // are cleared, so a later clean waits for this scan's lists.
        if (scanning) {
            return;
        }
        scanning = true;
        trashLists = null;
        cleanPending = false;
        // The callback is registered before cancelScan and quickScan, so it gets this scan's
        // events.
        registerCallback();
        TrashCleaner.INSTANCE.scanByType(ScanMode.PREPOSE);
        TrashCleaner.INSTANCE.selectCategories((TrashType[]) null);
        TrashCleaner.INSTANCE.ignorePaths((ArrayList) null);
        TrashCleaner.INSTANCE.cancelScan();
        TrashCleaner.INSTANCE.quickScan();
    }

    private void registerCallback() {
        TrashCleaner.INSTANCE.startEngineInit();
        TrashCleaner.INSTANCE.scan(callback);
    }

    public void startClean(CleanCallback callback) {

        // Cleans the lists of this tracker's scan, once they are there. The clean callback is
        // registered before cleanTrash starts, and is skipped when null.
        synchronized (this) {
            if (trashLists == null) {
                cleanPending = true;
                pendingCallback = callback;
                return;
            }
        }
        // Builds the list to clean from the stored lists through CleanupConfig.
        CleanupConfig config = new CleanupConfig(null);
        config.putTrashLists(trashLists);
        List<TrashInfo> list = config.getTrashList(1);
        if (callback != null) {
            TrashCleaner.INSTANCE.clean(callback);
        }
        TrashCleaner.INSTANCE.cleanTrash(list);

    }


}
