/*
 * Contract to find app trash as TrashInfo entries, given directories to ignore, and to delete a
 * list of them.
 */
package com.qihoo360.mobilesafe.opti.i.appclear;

import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

import java.util.List;

public interface AppClearer {
    public List<TrashInfo> findAppTrash(List<String> ignoredDirs);

    public int deleteAppTrash(List<TrashInfo> trashList);
}
