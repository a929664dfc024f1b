/*
 * Drives a native trash engine through scan and clean runs, keeping all state in static fields
 * behind one shared instance. Public calls only post small task objects to a single-thread
 * executor, so settings, scans, cleans and cancels run one at a time in request order. A request
 * made while the engine is busy is parked in a pending field or flag (pending scan type and
 * callback, errorFlag 31, progress 21 or 22), and EngineCallback or ResetStateTask acts on it once
 * the current run ends. An engine failure moves the cleaner to state 1 and, except while stopping,
 * notifies the current scan and clean callbacks.
 */
package com.ralrobex.boost.file.module.engine;

import android.annotation.SuppressLint;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.module.clean.TrashType;
import com.ralrobex.boost.file.module.clean.ScanMode;
import com.ralrobex.boost.file.module.clean.callback.CleanCallback;
import com.ralrobex.boost.file.module.clean.callback.ScanCallback2;
import com.ralrobex.boost.file.module.clean.model.CleanupConfig;
import com.ralrobex.boost.file.module.clean.model.CleanResult;
import com.dorratia.boost.clearengine.CleanCategory;
import com.dorratia.boost.clearengine.filter.NativeEngine;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.NoWhenBranchMatchedException;

public final class TrashCleaner {
    public static final TrashCleaner INSTANCE = new TrashCleaner();
    private static final String EMPTY_TAG = "";
    /**
     * Engine phase: 0 idle, 1 after an error, 12 on entering startScanInternal or
     * beginCleanInternal, 13 once the scan is committed, 14 after onScanResult in state 13, 15
     * while stopping, 41 while cleaning.
     */
    private static int state = 0;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_SCANING = 12;
    private static final int STATE_STOPPING = 15;
    private static final int STATE_SCAN_STARTING = 13;
    private static final int STATE_CLEARING = 41;
    /**
     * Set to 31 by StartCleanTask to park a clean and reset to 0 when that clean begins;
     * handleErrorState sets it to 1.
     */
    private static int errorFlag = 0;
    /**
     * Set to 21 by QuickScanTask and 22 by CancelScanTask; the finish handling reads it to decide
     * what follows a scan or clean, and handleErrorState sets it to 1.
     */
    private static int progress = 0;
    /**
     * Reaches 101 only through EngineCallback.onInitResult(true); waitForInit resets it to 100
     * when the engine reports it is not initialised.
     */
    private static int initProgress = 100;
    private static ScanMode scanType;
    /**
     * Written on every scanByType call, even while busy, and copied into scanType when the next
     * scan starts.
     */
    private static ScanMode pendingScanType;
    private static TrashType[] categories;
    private static ArrayList<String> ignoredPaths;
    private static ScanCallback2 scanCallback;
    /**
     * Written on every scan(callback) call; commitScan copies it into scanCallback.
     */
    private static ScanCallback2 pendingScanCallback;
    private static CleanCallback cleanCallback;
    /**
     * Stored by StartCleanTask and handed to the engine by executeClean; it stays set so a
     * deferred clean can use it later.
     */
    private static List<? extends TrashInfo> trashInfos;
    @SuppressLint({"StaticFieldLeak"})
    private static CleanupConfig scanResult;
    /**
     * commitScan clears it at the start of each scan; otherwise only setSession writes it.
     */
    private static CleanResult session;
    private static final ExecutorService executor;
    /**
     * EngineCallback holds this array's monitor while changing state after a scan result or scan
     * finish; the other code here synchronizes on the instance.
     */
    private static final byte[] lock;
    @SuppressLint({"StaticFieldLeak"})
    private static NativeEngine engine;
    private static final EngineCallback listener;

    static {
        // With one worker thread, the tasks posted by the public methods and by EngineCallback run
        // one after another in submission order.
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("TrashCleanEngineHelper"));
        lock = new byte[0];
        engine = new NativeEngine(App.getAppContext());
        listener = new EngineCallback();
    }

    private TrashCleaner() {
    }

    /**
     * Starts no scan; quickScan does.
     */
    public final synchronized void scan(final ScanCallback2 scanCallback2) {
        executor.execute(new SetScanCallbackTask(scanCallback2));
    }

    public final synchronized void clearCallbacks() {
        executor.execute(ClearCallbacksTask.INSTANCE);
    }

    public final synchronized void clean(final CleanCallback cleanCallback2) {
        executor.execute(new SetCleanCallbackTask(cleanCallback2));
    }

    public final synchronized void clearCleanCallback() {
        executor.execute(ClearCleanCallbackTask.INSTANCE);
    }

    public final synchronized void selectCategories(final TrashType[] cleanCategoryArr) {
        executor.execute(new SetCategoriesTask(cleanCategoryArr));
    }

    public final synchronized void ignorePaths(final ArrayList<String> arrayList) {
        executor.execute(new SetIgnoredPathsTask(arrayList));
    }

    /**
     * Example: state 41 returns true, and state 1 returns false.
     */
    private final boolean isActiveState() {
        if (state == STATE_NORMAL || state == STATE_ERROR) {
            return false;
        }
        return true;
    }

    public final synchronized void clearResult() {
        executor.execute(ClearResultTask.INSTANCE);
    }

    public final synchronized void quickScan() {
        executor.execute(QuickScanTask.INSTANCE);
    }

    // Starts engine initialisation if needed and polls up to 40 times, 50 ms apart.
    private final void waitForInit() {
        NativeEngine nativeEngine = engine;
        // An engine that reports it is not initialised forces a new init round, even if
        // initProgress was already 101.
        if (!nativeEngine.isInitialized()) {
            initProgress = 100;
        }
        if (initProgress != 101) {
            // Each wait that finds init incomplete starts a new EngineInitThread.
            startEngineInit();
            int time = 0;
            // The loop ends when onInitResult(true) sets 101 from the engine's thread.
            while (initProgress != 101) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the poll still counts, so the wait stays
                    // bounded.
                    e.printStackTrace();
                }
                time++;
                // 40 polls of 50 ms give about 2 seconds; on timeout handleError moves to state 1
                // and notifies callbacks, and the caller then carries on.
                if (((long) time) == 40) {
                    handleError(new Exception("init time out"));
                    return;
                }
            }
        }
    }

    /**
     * Returns false if the engine throws, after entering the error state.
     */
    public final boolean canRemove(TrashInfo trashinfo) {
        boolean result = false;
        try {
            NativeEngine nativeEngine = engine;
            return nativeEngine.canRemove(trashinfo);
        } catch (Exception e) {
            handleError(e);
            return result;
        }
    }

    public final void removeTrash(TrashInfo trashinfo) {
        try {
            NativeEngine nativeEngine = engine;
            // A failure is reported through handleError, not thrown.
            nativeEngine.removeTrash(trashinfo);
        } catch (Exception e) {
            handleError(e);
        }
    }

    public final void setSession(CleanResult value) {
        session = value;
    }

    public final CleanResult getSession() {
        return session;
    }

    /**
     * Applies only from the next scan if one is running; see SetScanTypeTask.
     */
    public final synchronized void scanByType(final ScanMode scanMode) {
        executor.execute(new SetScanTypeTask(scanMode));
    }

    public final synchronized void cancelScan() {
        executor.execute(CancelScanTask.INSTANCE);
    }

    /**
     * Called after a scan result in state 13 and while cancelling; an engine error goes through
     * handleError.
     */
    private final void applyEngineSettings() {
        try {
            NativeEngine nativeEngine = engine;
            if (nativeEngine != null) {
                nativeEngine.setTrashType(CleanCategory.ALL);
            }
        } catch (Exception e) {
            handleError((Exception) e);
        }
    }

    private final void stopEngineInternal() {
        // State 15 is set before stop, so isBusy stays true and requests keep being parked until
        // the finish handling resets state.
        state = STATE_STOPPING;
        try {
            NativeEngine nativeEngine = engine;
            if (nativeEngine != null) {
                nativeEngine.stop();
            }
        } catch (Exception e) {
            // An error while stopping sets the error state but notifies no callback.
            handleErrorState(e, false);
        }
    }

    private final void handleError(Exception exc) {
        handleErrorState(exc, true);
    }

    /**
     * errorFlag, progress and state all become 1; this overwrites a parked 31, 21 or 22, so that
     * request is dropped and the finish handling sees only the error.
     */
    private final void handleErrorState(Exception exc, boolean notifyCallbacks) {
        errorFlag = STATE_ERROR;
        progress = STATE_ERROR;
        state = STATE_ERROR;
        if (notifyCallbacks) {
            // Callbacks are called under the instance monitor, the same one the task classes hold
            // when they call them.
            synchronized (this) {
                if (scanCallback != null) {
                    ScanCallback2 scanCallback2 = scanCallback;
                    if (scanCallback2 != null) {
                        scanCallback2.onScanError();
                    }
                }
                if (cleanCallback != null) {
                    CleanCallback cleanCallback2 = cleanCallback;
                    if (cleanCallback2 != null) {
                        cleanCallback2.onError();
                    }
                }
            }
        }
    }

    private final void startScanInternal() {
        int i;
        int[] categoryIds;
        // Marks the engine busy before any engine call, so requests that arrive meanwhile are
        // parked.
        state = STATE_SCANING;
        // A mode chosen while the previous scan ran takes effect here.
        scanType = pendingScanType;
        ScanMode scanMode = scanType;
        // engine scan mode: 14 for a prepose scan, 11 otherwise
        if (scanMode != null) {
            switch (scanMode) {
                case PREPOSE:
                    i = 14;
                    break;
                default:
                    i = 11;
                    break;
            }
        } else {
            i = 11;
        }
        try {
            NativeEngine nativeEngine = engine;
            if (nativeEngine != null) {
                nativeEngine.setScanMode(i);
            }
        } catch (Exception e) {
            handleError(e);
            return;
        }
        // Stays null when categories is null or empty, so the engine gets null rather than an
        // empty array.
        categoryIds = null;
        if (categories != null) {
            TrashType[] cleanCategoryArr = categories;
            if (cleanCategoryArr.length != 0) {
                // Example: [CACHE, APK] becomes [32, 34], in the same order.
                categoryIds = new int[cleanCategoryArr.length];
                int length = cleanCategoryArr.length;
                int i2 = 0;
                while (i2 < length) {
                    TrashType cleanCategory = cleanCategoryArr[i2];

                    // engine id of each category
                    int categoryId;
                    switch (cleanCategory) {
                        case APK:
                            categoryId = 34;
                            break;
                        case BIGFILE:
                            categoryId = 35;
                            break;
                        case CACHE:
                            categoryId = 32;
                            break;
                        case PROCESS:
                            categoryId = 31;
                            break;
                        case SYSTEM:
                            categoryId = 36;
                            break;
                        case UNINSTALLED:
                            categoryId = 33;
                            break;
                        default:
                            // Every TrashType value needs a case here. This throw is outside
                            // the try blocks and leaves startScanInternal.
                            throw new NoWhenBranchMatchedException();
                    }
                    categoryIds[i2] = categoryId;

                    i2++;
                }
            }
        }
        // A failure in any of these three calls ends the start through handleError before runScan
        // is reached.
        try {
            NativeEngine nativeEngine2 = engine;
            if (nativeEngine2 != null) {
                nativeEngine2.setScanCategories(categoryIds);
            }
            NativeEngine nativeEngine3 = engine;
            if (nativeEngine3 != null) {
                nativeEngine3.setIgnoredPaths(ignoredPaths);
            }
            NativeEngine nativeEngine4 = engine;
            if (nativeEngine4 != null) {
                nativeEngine4.prepare();
            }
        } catch (Exception e) {
            handleError(e);
            return;
        }
        commitScan();
    }

    private final void commitScan() {
        state = STATE_SCAN_STARTING;
        // A callback set while busy becomes active only here.
        scanCallback = pendingScanCallback;
        if (scanType == ScanMode.FULL) {
            // Only a full scan discards the previous result; any other mode keeps it.
            scanResult = null;
        }
        // The session is cleared at the start of every scan, whatever the mode.
        session = null;
        try {
            NativeEngine nativeEngine = engine;
            if (nativeEngine != null) {
                nativeEngine.runScan();
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    public final CleanupConfig getLastScanResult() {
        return scanResult;
    }

    /**
     * Waits for init, then cleans now or after the current run; see StartCleanTask.
     */
    public final synchronized void cleanTrash(final List<? extends TrashInfo> list) {
        executor.execute(new StartCleanTask(list));
    }

    private final void beginCleanInternal() {
        state = STATE_SCANING;
        executeClean();
    }

    private final void executeClean() {
        state = STATE_CLEARING;
        try {
            NativeEngine nativeEngine = engine;
            if (nativeEngine != null) {
                // Cleans the list from the latest cleanTrash call.
                nativeEngine.clean(trashInfos);
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    public final synchronized void startEngineInit() {
        // Each call starts a new EngineInitThread.
        new EngineInitThread().start();
    }

    /**
     * The static accessors below let the task classes and EngineCallback read and write the shared
     * static fields; the field accessors ignore the cleaner argument, and only the ones that
     * delegate to instance methods use it.
     */
    public static final void awaitInit(TrashCleaner cleaner) {
        cleaner.waitForInit();
    }

    public static final CleanCallback getCleanCallback(TrashCleaner cleaner) {
        return cleanCallback;
    }

    public static final NativeEngine getEngine(TrashCleaner cleaner) {
        return engine;
    }

    public static final ExecutorService getExecutor(TrashCleaner cleaner) {
        return executor;
    }

    public static final int getErrorFlag(TrashCleaner cleaner) {
        return errorFlag;
    }

    public static final int getProgress(TrashCleaner cleaner) {
        return progress;
    }

    public static final ScanCallback2 getScanCallback(TrashCleaner cleaner) {
        return scanCallback;
    }

    public static final ScanMode getScanType(TrashCleaner cleaner) {
        return scanType;
    }

    public static final int getState(TrashCleaner cleaner) {
        return state;
    }

    public static final byte[] getLock(TrashCleaner cleaner) {
        return lock;
    }

    public static final CleanupConfig getScanResult(TrashCleaner cleaner) {
        return scanResult;
    }

    public static final void applySettings(TrashCleaner cleaner) {
        cleaner.applyEngineSettings();
    }

    public static final void beginClean(TrashCleaner cleaner) {
        cleaner.beginCleanInternal();
    }

    public static final void setCategories(TrashCleaner cleaner, TrashType[] cleanCategoryArr) {
        categories = cleanCategoryArr;
    }

    public static final void setCleanCallback(TrashCleaner cleaner, CleanCallback cleanCallback2) {
        cleanCallback = cleanCallback2;
    }

    public static final void setErrorFlag(TrashCleaner cleaner, int i) {
        errorFlag = i;
    }

    public static final void setIgnoredPaths(TrashCleaner cleaner, ArrayList arrayList) {
        ignoredPaths = arrayList;
    }

    public static final void setInitProgress(TrashCleaner cleaner, int i) {
        initProgress = i;
    }

    public static final void setPendingScanCallback(TrashCleaner cleaner, ScanCallback2 scanCallback2) {
        pendingScanCallback = scanCallback2;
    }

    public static final void setPendingScanType(TrashCleaner cleaner, ScanMode scanMode) {
        pendingScanType = scanMode;
    }

    public static final void setProgress(TrashCleaner cleaner, int i) {
        progress = i;
    }

    public static final void setScanCallback(TrashCleaner cleaner, ScanCallback2 scanCallback2) {
        scanCallback = scanCallback2;
    }

    public static final void setScanResult(TrashCleaner cleaner, CleanupConfig cleanupConfig) {
        scanResult = cleanupConfig;
    }

    public static final void setScanType(TrashCleaner cleaner, ScanMode scanMode) {
        scanType = scanMode;
    }

    public static final void setState(TrashCleaner cleaner, int i) {
        state = i;
    }

    public static final void setTrashInfos(TrashCleaner cleaner, List list) {
        trashInfos = list;
    }

    public static final EngineCallback getListener(TrashCleaner cleaner) {
        return listener;
    }

    /**
     * True in any state other than 0 or 1.
     */
    public static final boolean isBusy(TrashCleaner cleaner) {
        return cleaner.isActiveState();
    }

    public static final void stopEngine(TrashCleaner cleaner) {
        cleaner.stopEngineInternal();
    }

    public static final void startScan(TrashCleaner cleaner) {
        cleaner.startScanInternal();
    }
}
