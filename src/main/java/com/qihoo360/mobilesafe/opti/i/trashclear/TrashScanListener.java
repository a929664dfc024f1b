/*
 * Callbacks for the start of a scan, its progress, and each trash item found by group and child.
 */
package com.qihoo360.mobilesafe.opti.i.trashclear;

public interface TrashScanListener {
    public void onScanStarted();

    public void onScanProgress(int progress);

    public void onTrashFound(int groupId, int childId, TrashInfo info);
}
