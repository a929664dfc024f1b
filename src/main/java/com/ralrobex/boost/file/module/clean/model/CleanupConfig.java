package com.ralrobex.boost.file.module.clean.model;

import android.content.Context;

import com.dorratia.boost.clearengine.CleanCategory;
import com.dorratia.boost.clearengine.surface.TrashCategoryInfo;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The result of a FULL scan: the size of each category and its trash items. The int argument of
 * the getters is a mode: 1 = what the list has selected (what gets cleaned), 0 = everything.
 * Sizes are summed from the items when there are lists, else taken from the category sizes.
 */
public class CleanupConfig {
    public static int DEFAULT_SCAN_TYPE = 1;

    private final Context context;
    private final Map<CleanCategory, TrashCategoryInfo> categoryInfos = new EnumMap<CleanCategory, TrashCategoryInfo>(CleanCategory.class);
    private Map<CleanCategory, List<TrashInfo>> trashMap;
    private long memorySize;

    public CleanupConfig(Context context) {
        this.context = context;
    }

    public synchronized void putCategoryInfo(Map<CleanCategory, TrashCategoryInfo> map) {
        if (map != null) {
            categoryInfos.putAll(map);
        }
    }

    public synchronized void putTrashLists(Map<CleanCategory, List<TrashInfo>> map) {
        if (map == null) {
            return;
        }
        if (trashMap == null) {
            trashMap = new EnumMap<CleanCategory, List<TrashInfo>>(CleanCategory.class);
        }
        trashMap.putAll(map);
    }

    public synchronized Map<CleanCategory, List<TrashInfo>> getTrashMap() {
        return trashMap;
    }

    public synchronized void setTrashMap(Map<CleanCategory, List<TrashInfo>> map) {
        trashMap = map;
    }

    public synchronized void setMemorySize(long size) {
        memorySize = size;
    }

    /**
     * The selected size; the same in both modes.
     */
    public synchronized long getSelectedSize(int mode) {
        if (trashMap == null) {
            long size = 0;
            for (TrashCategoryInfo info : categoryInfos.values()) {
                size += info.selectedSize;
            }
            return size;
        }
        long size = 0;
        for (TrashInfo info : getTrashInfos(1)) {
            size += info.c;
        }
        return size;
    }

    /**
     * Mode 1: the size of the selected items; mode 0: the size of all items.
     */
    public synchronized long getCategorySize(int mode) {
        if (trashMap == null) {
            long size = 0;
            for (TrashCategoryInfo info : categoryInfos.values()) {
                size += mode == 1 ? info.selectedSize : info.totalSize;
            }
            return size;
        }
        long size = 0;
        for (TrashInfo info : getTrashInfos(mode)) {
            size += info.c;
        }
        return size;
    }

    /**
     * Mode 1: the selected items; mode 0: all items.
     */
    public synchronized List<TrashInfo> getTrashInfos(int mode) {
        List<TrashInfo> list = new ArrayList<TrashInfo>();
        if (trashMap == null) {
            return list;
        }
        for (List<TrashInfo> items : trashMap.values()) {
            if (items == null) {
                continue;
            }
            for (TrashInfo info : items) {
                if (mode != 1 || info.e) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    public List<TrashInfo> getTrashList(int mode) {
        return getTrashInfos(mode);
    }
}
