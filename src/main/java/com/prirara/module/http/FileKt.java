/*
 * Resolves storage paths for a given file name under the app's directories, preferring the
 * external cache or files directory and falling back to the internal one. Both public methods use
 * the same external-storage check and the same fallback rule. The two constants are not used by
 * this code.
 */
package com.prirara.module.http;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件存储路径
 */
public final class FileKt {
    public static final int REQUEST_EXCEPTION_CODE = 10003;

    public static final String TAG = "magic-http";

    /**
     * 获取磁盘缓存路径：外部存储可用时位于外部缓存目录，否则位于内部缓存目录
     */
    public static File getDiskCacheDir(Context context, String fileName) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (fileName == null) {
            throw new NullPointerException("fileName");
        }
        // Returns a path only; nothing is created on disk. An exception or a null result from the
        // external lookup falls back to the internal cache directory.
        if (isExternalStorageAvailable()) {
            try {
                File dir = context.getExternalCacheDir();
                if (dir != null) {
                    return new File(dir, fileName);
                }
            } catch (Exception e) {
                // 回退到内部缓存目录
            }
        }
        return new File(context.getCacheDir(), fileName);
    }

    /**
     * 判断外部存储是否可用
     *
     * @return true 外部存储可用,否则不可用
     */
    private static boolean isExternalStorageAvailable() {
        try {
            // Storage counts as usable when it is mounted, or when it is not removable, so a
            // built-in volume passes even if its state is not mounted. Any exception thrown during
            // the check is treated as unavailable, which sends both callers to the internal
            // directories.
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取磁盘文件路径：外部存储可用时位于外部文件目录，否则位于内部文件目录
     */
    public static File getDiskFileDir(Context context, String fileName) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (fileName == null) {
            throw new NullPointerException("fileName");
        }
        // Uses the same rule as getDiskCacheDir: a null external files directory, or an exception
        // while looking it up, falls through to getFilesDir(). Like the cache variant, it only
        // builds a path and creates nothing on disk.
        if (isExternalStorageAvailable()) {
            try {
                // Passing null asks for the root of the app's external files area rather than a
                // typed subdirectory such as pictures.
                File dir = context.getExternalFilesDir(null);
                if (dir != null) {
                    return new File(dir, fileName);
                }
            } catch (Exception e) {
                // 回退到内部文件目录
            }
        }
        return new File(context.getFilesDir(), fileName);
    }
}
