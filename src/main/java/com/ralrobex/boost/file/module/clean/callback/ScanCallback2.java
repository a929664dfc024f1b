package com.ralrobex.boost.file.module.clean.callback;

import com.dorratia.boost.clearengine.CleanCategory;
import com.dorratia.boost.clearengine.surface.TrashCategoryInfo;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

import java.util.List;
import java.util.Map;

/**
 * Scan events TrashCleaner hands on: started, progress sizes, the final sizes, the trash lists,
 * then the end of the scan.
 */
public interface ScanCallback2 {
    void onScanStarted();

    void onScanProgress(int progress, Map<CleanCategory, TrashCategoryInfo> map);

    void onSizeScanFinished(int progress, Map<CleanCategory, TrashCategoryInfo> map);

    void onTrashScanFinished(Map<CleanCategory, List<TrashInfo>> map);

    void onScanError();

    void onScanStopped();
}
