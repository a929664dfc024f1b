/*
 * Receives the native engine's scan and clean events and forwards them to the scan and clean
 * callbacks held by TrashCleaner. Scan progress and size results are delivered on the engine's
 * calling thread, while the final trash lists and every clean event are posted to TrashCleaner's
 * executor. After a scan finishes or a clean ends, the code on the executor returns state to 0 and
 * then acts on any request parked meanwhile: an error, a deferred clean, a quick-scan restart or a
 * cancel. Progress values passed outward never decrease within one scan or one clean.
 */
package com.ralrobex.boost.file.module.engine;

import android.text.TextUtils;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.module.clean.ScanMode;
import com.ralrobex.boost.file.module.clean.callback.CleanCallback;
import com.ralrobex.boost.file.module.clean.callback.ScanCallback2;
import com.ralrobex.boost.file.module.clean.model.CleanupConfig;
import com.dorratia.boost.clearengine.EngineListener;
import com.dorratia.boost.clearengine.CleanCategory;
import com.dorratia.boost.clearengine.surface.ScanStats;
import com.dorratia.boost.clearengine.surface.TrashCategoryInfo;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EngineCallback implements EngineListener {
    /**
     * Highest scan progress seen since onScanStarted; forced to 100 when the size result arrives.
     */
    private int currentProgress;
    /**
     * Highest clean progress seen since onCleanStarted.
     */
    private int level;

    public EngineCallback() {
    }

    @Override
    public void onInitResult(boolean success) {
        // A failed init leaves initProgress unchanged, so waitForInit keeps polling until its
        // timeout.
        if (success) {
            TrashCleaner.setInitProgress(TrashCleaner.INSTANCE, 101);
        }
    }

    @Override
    public void onScanStarted() {
        currentProgress = 0;
        synchronized (TrashCleaner.INSTANCE) {
            ScanCallback2 scanCallback = TrashCleaner.getScanCallback(TrashCleaner.INSTANCE);
            if (scanCallback != null) {
                scanCallback.onScanStarted();
            }
        }
    }

    @Override
    public void onScanProgress(int i, String str, Map<CleanCategory, TrashCategoryInfo> map) {
        // While progress is 22, the value CancelScanTask sets, progress updates are not passed on.
        if (TrashCleaner.getProgress(TrashCleaner.INSTANCE) == 22) {
            return;
        }
        // Example: engine reports of 10, 30 and 20 reach the callback as 10, 30 and 30.
        if (currentProgress < i) {
            currentProgress = i;
        }
        synchronized (TrashCleaner.INSTANCE) {
            ScanCallback2 scanCallback = TrashCleaner.getScanCallback(TrashCleaner.INSTANCE);
            if (scanCallback != null) {
                scanCallback.onScanProgress(currentProgress, map);
            }
        }
    }

    @Override
    public void onScanResult(int i, Map<CleanCategory, TrashCategoryInfo> map, ScanStats scanStats) {
        if (currentProgress != 100) {
            currentProgress = 100;
        }
        // Only a full scan adds to the shared CleanupConfig, which is created on first use.
        if (TrashCleaner.getScanType(TrashCleaner.INSTANCE) == ScanMode.FULL) {
            if (TrashCleaner.getScanResult(TrashCleaner.INSTANCE) == null) {
                TrashCleaner.setScanResult(TrashCleaner.INSTANCE, new CleanupConfig(App.getAppContext()));
            }
            CleanupConfig scanResult = TrashCleaner.getScanResult(TrashCleaner.INSTANCE);
            if (scanResult != null) {
                scanResult.putCategoryInfo(map);
            }
        }
        synchronized (TrashCleaner.INSTANCE) {
            ScanCallback2 scanCallback = TrashCleaner.getScanCallback(TrashCleaner.INSTANCE);
            if (scanCallback != null) {
                scanCallback.onSizeScanFinished(currentProgress, map);
            }
            // A cancel is pending: the callbacks are cleared through the executor, so tasks queued
            // before that clear still see them.
            if (TrashCleaner.getProgress(TrashCleaner.INSTANCE) == 22) {
                TrashCleaner.INSTANCE.clearCallbacks();
            }
        }
        synchronized (TrashCleaner.getLock(TrashCleaner.INSTANCE)) {
            // Only a scan that reached commitScan (state 13) moves on to 14 and gets the engine's
            // category setting applied.
            if (TrashCleaner.getState(TrashCleaner.INSTANCE) == 13) {
                TrashCleaner.setState(TrashCleaner.INSTANCE, 14);
                TrashCleaner.applySettings(TrashCleaner.INSTANCE);
            }
        }
    }

    @Override
    public void onScanFinished(final Map<CleanCategory, List<TrashInfo>> map) {
        // Full-scan trash lists go into the same CleanupConfig that received the category info in
        // onScanResult.
        if (TrashCleaner.getScanType(TrashCleaner.INSTANCE) == ScanMode.FULL) {
            if (TrashCleaner.getScanResult(TrashCleaner.INSTANCE) == null) {
                TrashCleaner.setScanResult(TrashCleaner.INSTANCE, new CleanupConfig(App.getAppContext()));
            }
            CleanupConfig scanResult = TrashCleaner.getScanResult(TrashCleaner.INSTANCE);
            if (scanResult != null) {
                scanResult.putTrashLists(map);
            }
        }
        // Final delivery and the state reset run on the executor, so they are ordered with the
        // requests queued by TrashCleaner's public methods.
        TrashCleaner.getExecutor(TrashCleaner.INSTANCE).execute(new Runnable() {
            @Override
            public final void run() {
                List list;
                synchronized (TrashCleaner.INSTANCE) {
                    if (!(map == null)) {
                        Iterator it = ((Map) map).entrySet().iterator();
                        while (it.hasNext()) {
                            list = (List) ((Map.Entry) it.next()).getValue();
                            // Each category's list is deduplicated in place before the callback
                            // sees the map.
                            dedupeTrashList(list);
                        }
                    }
                    // onTrashScanFinished comes before onScanStopped, and the callback is read
                    // again before each call.
                    ScanCallback2 scanCallback = TrashCleaner.getScanCallback(TrashCleaner.INSTANCE);
                    if (scanCallback != null) {
                        scanCallback.onTrashScanFinished(map);
                    }
                    ScanCallback2 scanCallback2 = TrashCleaner.getScanCallback(TrashCleaner.INSTANCE);
                    if (scanCallback2 != null) {
                        scanCallback2.onScanStopped();
                    }
                }
                synchronized (TrashCleaner.getLock(TrashCleaner.INSTANCE)) {
                    // State returns to idle first, so beginClean and startScan below start from
                    // state 0.
                    TrashCleaner.setState(TrashCleaner.INSTANCE, 0);
                    // An error takes priority over any other parked request and leaves state 1.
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
        });
    }

    // Keeps the first entry for each key (k, else b, else a); entries without any key are dropped.
    private final void dedupeTrashList(List<TrashInfo> list) {
        // LinkedHashSet keeps keys in first-seen order; example: items keyed by k "a", by path
        // "/x" (with k empty), and by k "a" again keep only the first two.
        Set seenKeys = new LinkedHashSet();
        List keptItems = new ArrayList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            String key;
            String packageKey = list.get(i).k;
            String path = list.get(i).b;
            String label = list.get(i).a;
            if (!TextUtils.isEmpty(packageKey)) {
                key = packageKey;
            } else if (!TextUtils.isEmpty(path)) {
                key = path;
            } else if (!TextUtils.isEmpty(label)) {
                key = label;
            } else {
                key = null;
            }
            if (key != null && seenKeys.add(key)) {
                keptItems.add(list.get(i));
            }
        }
        // The list is rewritten in place, so it must be mutable; an empty list stays empty.
        list.clear();
        list.addAll(keptItems);
    }

    @Override
    public void onCleanStarted() {
        // Resets clean progress for the new run; onStart is then delivered on the executor.
        level = 0;
        TrashCleaner.getExecutor(TrashCleaner.INSTANCE).execute(CleanStartedTask.INSTANCE);
    }

    @Override
    public void onCleanItem(final int i, int i2, final CleanCategory trashType, final TrashInfo trashInfo, final Map<CleanCategory, TrashCategoryInfo> map) {
        if (level < i) {
            level = i;
        }
        // The posted task reads the level field when it runs, not the value i, so it reports the
        // highest level reached by that time.
        TrashCleaner.getExecutor(TrashCleaner.INSTANCE).execute(new Runnable() {
            @Override
            public final void run() {
                synchronized (TrashCleaner.INSTANCE) {
                    CleanCallback cleanCallback = TrashCleaner.getCleanCallback(TrashCleaner.INSTANCE);
                    if (cleanCallback != null) {
                        cleanCallback.onProgress(level, map);
                    }
                }
            }
        });
    }

    @Override
    public void onCleanFinished(int i) {
        if (level < i) {
            level = i;
        }
        // ResetStateTask reports finish and cancel, then returns state to idle and starts any
        // parked request.
        TrashCleaner.getExecutor(TrashCleaner.INSTANCE).execute(ResetStateTask.INSTANCE);
    }

    /**
     * Removed-item and error events from the engine are not forwarded; failures reach callbacks
     * only through TrashCleaner's own catch blocks.
     */
    @Override
    public void onItemRemoved(TrashInfo trashInfo) {
    }

    @Override
    public void onError(int i) {
    }
}
