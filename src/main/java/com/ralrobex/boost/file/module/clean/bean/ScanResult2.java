package com.ralrobex.boost.file.module.clean.bean;

import com.dorratia.boost.clearengine.CleanCategory;
import com.dorratia.boost.clearengine.surface.TrashCategoryInfo;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

import java.util.List;
import java.util.Map;

/**
 * The sizes the scanning page shows: all junk, app caches, APKs and leftovers.
 */
public class ScanResult2 extends ScanResult {
    private Map<CleanCategory, TrashCategoryInfo> sizeMap;
    private Map<CleanCategory, List<TrashInfo>> trashMap;
    private long cleanableSize;
    private boolean firstScan;

    public ScanResult2(int progress, Map<CleanCategory, TrashCategoryInfo> sizeMap,
                       Map<CleanCategory, List<TrashInfo>> trashMap, long cleanableSize,
                       boolean firstScan, boolean finished) {
        update(progress, sizeMap, trashMap, cleanableSize, firstScan, finished);
    }

    public ScanResult2 update(int progress, Map<CleanCategory, TrashCategoryInfo> sizeMap,
                              Map<CleanCategory, List<TrashInfo>> trashMap, long cleanableSize,
                              boolean firstScan, boolean finished) {
        this.progress = progress;
        this.sizeMap = sizeMap;
        this.trashMap = trashMap;
        this.cleanableSize = cleanableSize;
        this.firstScan = firstScan;
        this.finished = finished;
        return this;
    }

    private long sizeOf(CleanCategory category) {
        if (sizeMap == null) {
            return 0;
        }
        TrashCategoryInfo info = sizeMap.get(category);
        return info != null ? info.totalSize : 0;
    }

    /** every category found */
    public long getJunkSize() {
        long size = 0;
        if (sizeMap != null) {
            for (TrashCategoryInfo info : sizeMap.values()) {
                size += info.totalSize;
            }
        }
        return size;
    }

    public long getCacheSize() {
        return sizeOf(CleanCategory.CATE_CACHE) + sizeOf(CleanCategory.CATE_SYSTEM);
    }

    public long getApkSize() {
        return sizeOf(CleanCategory.CATE_APK);
    }

    public long getResidueSize() {
        return sizeOf(CleanCategory.CATE_UNINSTALLED);
    }
}
