/*
 * Resolves per-app directories under a "magic/" subfolder. It uses the external files or cache
 * location when external storage is considered usable and the platform returns a directory, and
 * the internal location otherwise. The directory is only described as a File and is never created
 * here.
 */
package com.prirara.module.sdk.request;

import android.content.Context;
import android.os.Environment;

import com.prirara.module.kit.ModuleKit;

import java.io.File;

public class CacheDirProvider implements ModuleKit {

    public static File getFilesDirectory(Context context, String next) {
        // For next "okhttp" the result is the chosen base directory plus "magic/okhttp".
        String cacheDir = "magic/" + next;
        if (isExternalStorageUsable()) {
            try {
                File dir = context.getExternalFilesDir(null);
                // getExternalFilesDir may return null, which, like any exception, falls through to
                // the internal files directory.
                if (dir != null) {
                    return new File(dir, cacheDir);
                }
            } catch (Exception e) {
            }
        }

        return new File(context.getFilesDir(), cacheDir);
    }

    static File getCacheDirectory(Context context, String next) {
        String cacheDir = "magic/" + next;
        if (isExternalStorageUsable()) {
            try {
                File dir = context.getExternalCacheDir();
                if (dir != null) {
                    return new File(dir, cacheDir);
                }
            } catch (Exception e) {
            }
        }

        return new File(context.getCacheDir(), cacheDir);
    }

    /**
     * External storage counts as unusable only when it is both not mounted and removable;
     * unmounted non-removable storage still returns true, and any exception returns false.
     */
    private static boolean isExternalStorageUsable() {
        try {
            if (!Environment.MEDIA_MOUNTED.equals(
                    Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
