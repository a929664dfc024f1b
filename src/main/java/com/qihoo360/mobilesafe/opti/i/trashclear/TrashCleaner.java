/*
 * Contract for a trash cleaner: scan into a list with a listener, cancel, and clean paths picked
 * by type and indexes.
 */
package com.qihoo360.mobilesafe.opti.i.trashclear;

import java.util.List;

/**
 * 垃圾清理
 * 
 * 
 */
public interface TrashCleaner {
    public void setListener(TrashCleanListener listener);

    public int scanTrash(List<TrashInfo> trashList, TrashScanListener scanListener);

    public void cancel();

    int cleanPaths(int type, int[] indexs, List<String> trashPaths, TrashCleanListener cleanListener);
}
