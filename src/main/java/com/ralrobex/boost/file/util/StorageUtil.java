package com.ralrobex.boost.file.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Size of the shared storage (the volume of the external storage directory, the data partition
 * when there is none).
 */
public final class StorageUtil {

    private StorageUtil() {
    }

    private static File root() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null || !dir.exists()) {
            dir = Environment.getDataDirectory();
        }
        return dir;
    }

    private static StatFs stat() {
        try {
            return new StatFs(root().getPath());
        } catch (Exception e) {
            return null;
        }
    }

    public static long getTotalSpace(Context context) {
        StatFs stat = stat();
        return stat == null ? 0L : stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getAvailableSpace(Context context) {
        StatFs stat = stat();
        return stat == null ? 0L : stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getTotalSize(Context context) {
        return getTotalSpace(context);
    }

    public static long getFreeSize(Context context) {
        return getAvailableSpace(context);
    }

    public static long getAvailableBytes(Context context) {
        return getAvailableSpace(context);
    }
}
