package com.ralrobex.boost.file.module.clean.callback;

import android.util.Log;

import com.dorratia.boost.clearengine.CleanCategory;
import com.dorratia.boost.clearengine.EngineListener;
import com.dorratia.boost.clearengine.surface.ScanStats;
import com.dorratia.boost.clearengine.surface.TrashCategoryInfo;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

import java.util.List;
import java.util.Map;

/**
 * The app's default engine listener, given to NativeEngine.start: it hears the events of engines
 * that have no listener of their own and logs the start result and errors.
 */
public class EngineCallback implements EngineListener {
    private static final String TAG = "EngineCallback";

    @Override
    public void onInitResult(boolean success) {
        Log.d(TAG, "engine ready: " + success);
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onScanProgress(int progress, String path, Map<CleanCategory, TrashCategoryInfo> map) {
    }

    @Override
    public void onScanResult(int progress, Map<CleanCategory, TrashCategoryInfo> map, ScanStats stats) {
    }

    @Override
    public void onScanFinished(Map<CleanCategory, List<TrashInfo>> map) {
    }

    @Override
    public void onCleanStarted() {
    }

    @Override
    public void onCleanItem(int progress, int index, CleanCategory type, TrashInfo info, Map<CleanCategory, TrashCategoryInfo> map) {
    }

    @Override
    public void onCleanFinished(int progress) {
    }

    @Override
    public void onItemRemoved(TrashInfo info) {
    }

    @Override
    public void onError(int code) {
        Log.w(TAG, "engine error " + code);
    }
}
