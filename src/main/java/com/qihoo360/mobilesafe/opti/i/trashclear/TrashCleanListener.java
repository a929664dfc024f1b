/*
 * Callbacks for the start of a clean, its progress, and each deleted item and path.
 */
package com.qihoo360.mobilesafe.opti.i.trashclear;

public interface TrashCleanListener {
    public void onCleanStarted();

    public void onItemDeleted(TrashInfo info);

    public void onCleanProgress(int progress);

    public void onPathDeleted(int type, int index, String path);

}
