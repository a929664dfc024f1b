/*
 * Reports files over 10 MiB as category-35 AppItems through the scan listener, skipping
 * directories starting with "DCIM" or containing "Android/obb". The shorter overload delegates
 * with a null backup zip path.
 */
package com.qihoo360.mobilesafe.opti.backup;

import android.content.Context;
import android.text.TextUtils;

public class BigFileFilter {
    /**
     * This is 10 * 1024 * 1024 = 10,485,760 bytes. The check is strictly greater, so a file of
     * exactly this size is not reported.
     */
    private static final long LARGE_FILE_SIZE = 10 * 1024 * 1024;
    private final ApkFilter.ScanListener callback;

    public BigFileFilter(Context context, ApkFilter.ScanListener scanListener) {
        this.callback = scanListener;
    }

    public final synchronized boolean checkBigFile(boolean link, FileEntry fi, String dirPath, String path, int backupSetId) {
        return checkBigFile(link, fi, dirPath, path, null, backupSetId);
    }

    public final synchronized boolean checkBigFile(boolean link, FileEntry fi, String dirPath, String path, String currentBackupZip, int backupSetId) {
        // Both directory checks are skipped when dirPath is null or empty. "DCIM" must be at the
        // start, so dirPath is expected to be relative, as in "DCIM/Camera".
        if (!TextUtils.isEmpty(dirPath) && dirPath.startsWith("DCIM")) {
            return false;
        }

        if (!TextUtils.isEmpty(dirPath) && dirPath.contains("Android/obb")) {
            return false;
        }

        boolean isBigFile = false;
        if (fi.size > LARGE_FILE_SIZE) {
            isBigFile = true;
        }
        if (!isBigFile) {
            return false;
        }
        AppItem appItem = new AppItem();
        AppItem.ItemFlags itemFlags = new AppItem.ItemFlags();
        // Only sourceType varies and carries backupSetId; level, id, count and reason are fixed.
        itemFlags.level = 2;
        itemFlags.id = -1;
        itemFlags.sourceType = backupSetId;
        itemFlags.count = 0;
        itemFlags.reason = "filterBigFile";
        appItem.flags = itemFlags;
        appItem.path = path;
        appItem.name = fi.name;
        appItem.size = fi.size;
        appItem.type = FileTypes.getFileType(fi.name);
        appItem.dirPath = dirPath;
        appItem.displayPath = dirPath;
        appItem.sourcePath = currentBackupZip;
        appItem.category = 35;

        callback.onItemFound(appItem);
        // True means an item was reported; every skipped or small file returns false.
        return true;
    }
}
