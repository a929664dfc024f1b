package com.dorratia.boost.clearengine;

import com.dorratia.boost.clearengine.surface.ScanStats;
import com.dorratia.boost.clearengine.surface.TrashCategoryInfo;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

import java.util.List;
import java.util.Map;

/**
 * Events of the junk engine. A scan sends onScanStarted, onScanProgress..., onScanResult and
 * onScanFinished, also after a stop; a clean sends onCleanStarted, onCleanItem... and
 * onCleanFinished.
 */
public interface EngineListener {
    void onInitResult(boolean success);

    void onScanStarted();

    void onScanProgress(int progress, String path, Map<CleanCategory, TrashCategoryInfo> map);

    void onScanResult(int progress, Map<CleanCategory, TrashCategoryInfo> map, ScanStats stats);

    void onScanFinished(Map<CleanCategory, List<TrashInfo>> map);

    void onCleanStarted();

    void onCleanItem(int progress, int index, CleanCategory type, TrashInfo info, Map<CleanCategory, TrashCategoryInfo> map);

    void onCleanFinished(int progress);

    void onItemRemoved(TrashInfo info);

    void onError(int code);
}
