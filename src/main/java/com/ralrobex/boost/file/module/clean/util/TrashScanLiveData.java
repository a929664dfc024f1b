/*
 * Publishes the state of a full trash scan as LiveData and to an optional ScanCallback.
 * startScanning resets the static state, creates a ScanResult2 and starts a FULL scan through the
 * lazily obtained TrashScanManager, which reports back here as ScanCallback2. Each size callback
 * builds a CleanResult and adds running-process memory as its misc length. It stores that result
 * as TrashCleaner's session and updates scanResult. onTrashScanFinished sets finished and forces
 * progress to 100. After that, size callbacks still update state but post nothing. All of this
 * state is static and shared by the single INSTANCE.
 */
package com.ralrobex.boost.file.module.clean.util;

import android.arch.lifecycle.LiveData;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.module.clean.model.CleanResult;
import com.ralrobex.boost.file.module.clean.bean.ScanResult;
import com.ralrobex.boost.file.module.clean.bean.ScanResult2;
import com.ralrobex.boost.file.module.clean.callback.ScanCallback;
import com.ralrobex.boost.file.module.clean.callback.ScanCallback2;
import com.ralrobex.boost.file.module.engine.TrashCleaner;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;
import com.dorratia.boost.clearengine.CleanCategory;
import com.dorratia.boost.clearengine.surface.TrashCategoryInfo;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class TrashScanLiveData extends LiveData<ScanResult> implements ScanCallback2 {
    public static final TrashScanLiveData INSTANCE = new TrashScanLiveData();
    /**
     * INSTANCE is declared first, so it already exists when this initializer runs; swapping the
     * two lines would throw a NullPointerException at class load.
     */
    private static final String TAG = INSTANCE.getClass().getSimpleName();

    private static boolean firstScan = true;
    /**
     * True between scans. It is false from startScanning until onTrashScanFinished, and it stops
     * further size posts.
     */
    private static boolean finished = true;
    private static long startTime = 0L;
    private static ScanResult2 scanResult;
    private static Map<CleanCategory, TrashCategoryInfo> sizeMap = null;
    private static Map<CleanCategory, List<TrashInfo>> trashMap = null;
    private static long cleanableSize = 0L;
    private static ScanCallback resultListener;

    private TrashScanLiveData() {
    }

    private final TrashScanManager getHelper() {
        Lazy helperLazy = TrashScanLiveData.helperLazy;
        return (TrashScanManager) helperLazy.getValue();
    }

    /**
     * Resolved on the first getHelper call, not when the class loads.
     */
    private static final Lazy helperLazy = LazyKt.lazy((Function0) ScanHelperProvider.INSTANCE);

    public final void setResultListener(ScanCallback listener) {
        resultListener = listener;
    }

    @Override
    public void onScanStarted() {
        firstScan = false;
        finished = false;
    }

    public final void startScanning() {
        // The snapshot takes the flags before they are reset, so it describes the previous scan.
        // The first call carries firstScan true, finished true and a cleanableSize of 0.
        scanResult = new ScanResult2(0, null, null, cleanableSize, firstScan, finished);
        trashMap = null;
        sizeMap = null;
        firstScan = false;
        finished = false;
        this.getHelper().startScan((ScanCallback2) this);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onScanProgress(int progress, Map<CleanCategory, TrashCategoryInfo> categoryInfoMap) {
        CleanResult cleanResult = CleanSizeUtil.buildResult(progress, categoryInfoMap);
        cleanResult.mCleanableSizeInfo.miscLength = BoostProcessManager.getInstance(App.getAppContext()).getTotalProcessMemory();
        cleanableSize = cleanResult.mCleanableSizeInfo.getTotalLength();
        TrashCleaner.INSTANCE.setSession(cleanResult);
        sizeMap = categoryInfoMap;
        // scanResult stays null until startScanning creates it.
        scanResult = scanResult != null ? scanResult.update(progress, sizeMap, trashMap, cleanableSize, firstScan, finished) : null;
        // Checked after state is updated, so late callbacks still refresh the session and sizes
        // without posting.
        if (finished) {
            return;
        }
        // postValue may be called from any thread; observers get the latest value on the main
        // thread, and rapid updates may be merged.
        this.postValue(scanResult);
        if (resultListener != null) {
            resultListener.onScanResult(scanResult);
        }
    }

    @Override
    public void onSizeScanFinished(int progress, Map<CleanCategory, TrashCategoryInfo> categoryInfoMap) {
        CleanResult cleanResult = CleanSizeUtil.buildResult(progress, categoryInfoMap);
        cleanResult.mCleanableSizeInfo.miscLength = BoostProcessManager.getInstance(App.getAppContext()).getTotalProcessMemory();
        cleanableSize = cleanResult.mCleanableSizeInfo.getTotalLength();
        TrashCleaner.INSTANCE.setSession(cleanResult);
        sizeMap = categoryInfoMap;
        // Set before the update so the posted result marks the size phase as done.
        firstScan = true;
        scanResult = scanResult != null ? scanResult.update(progress, sizeMap, trashMap, cleanableSize, firstScan, finished) : null;
        if (finished) {
            return;
        }
        this.postValue(scanResult);
        if (resultListener != null) {
            resultListener.onScanResult(scanResult);
        }
    }

    @Override
    public void onTrashScanFinished(Map<CleanCategory, List<TrashInfo>> trashInfoMap) {
        trashMap = trashInfoMap;
        finished = true;
        // Posted even though finished is now true, since this is the final result.
        scanResult = scanResult != null ? scanResult.update(100, sizeMap, trashMap, cleanableSize, firstScan, finished) : null;
        this.postValue(scanResult);
        if (resultListener != null) {
            resultListener.onScanResult(scanResult);
        }
    }

    @Override
    public void onScanError() {
        if (resultListener != null) {
            resultListener.onScanFailed();
        }
    }

    @Override
    public void onScanStopped() {
    }

    public final void cancelScanning() {
        getHelper().cancelScan();
    }
}
