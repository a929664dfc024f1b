package com.prirara.module.sdk.tools;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Size of the data partition in bytes.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static long getTotalSize(Context context) {
        try {
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            return fs.getBlockCountLong() * fs.getBlockSizeLong();
        } catch (Throwable e) {
            return 0L;
        }
    }

    public static long getAvailableSize(Context context) {
        try {
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            return fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
        } catch (Throwable e) {
            return 0L;
        }
    }
}
