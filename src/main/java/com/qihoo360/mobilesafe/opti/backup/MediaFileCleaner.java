/*
 * Chooses the storage directories that cleaning can work on and decides how files under them are
 * deleted. getPaths builds the list once from PackageHelper.getFileNames. It keeps each directory
 * in which a test file can be created, or that tryRedirect accepts. tryRedirect records one shared
 * mode plus source and target prefixes, which deleteFile and isPathHandled then read. In mode 0,
 * deleteFile returns false. Mode 1 deletes through storageHelper at the same path, mode 3 deletes
 * at the path rewritten from the source prefix to the target prefix, and mode 2 uses
 * mediaStoreDeleter.
 */
package com.qihoo360.mobilesafe.opti.backup;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.opti.apkscan.PackageHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MediaFileCleaner {
    private static final String TAG = "c";

    protected Context context;


    public MediaFileCleaner(Context context) {
        this.context = context;
    }

    /**
     * 0 means no special handling. The prefixes only take effect once tryRedirect has set mode to
     * 1 or 3.
     */
    private int mode = 0;
    private String sourcePrefix = "";
    private String targetPrefix = "";
    private com.qihoo360.mobilesafe.opti.storage.access.StorageAccessHelper storageHelper = null;
    private boolean initialized = false;
    public ArrayList<String> paths = null;

    MediaStoreDeleter mediaStoreDeleter = null;

    /**
     * Walks backwards so that paths.remove(i) does not shift entries still to be checked. The list
     * from PackageHelper is edited in place and returned, and a null or empty list is passed
     * through as is.
     */
    private synchronized ArrayList<String> loadValidPaths() {
        ArrayList<String> paths = PackageHelper.getFileNames(context);
        if (paths == null || paths.size() == 0) {
            return paths;
        }
        for (int i = paths.size() - 1; i >= 0; i--) {
            String path = paths.get(i);
            if (canWritePath(path)) {
                continue;
            }
            if (tryRedirect(path)) {
                continue;
            }
            paths.remove(i);
        }

        return paths;
    }

    // Probes writability by creating and removing a temporary file in the directory.
    private boolean canWritePath(String path) {
        // The probe name is the current time in milliseconds. If a file by that name already
        // exists, whether it can be deleted is taken as the answer instead.
        long now = System.currentTimeMillis();
        File f = new File(path + File.separator + now);

        if (f.exists()) {
            try {
                return f.delete();
            } catch (Exception e) {
                return false;
            }
        }
        boolean result = false;
        try {
            result = f.createNewFile();
        } catch (IOException e) {
            result = false;
        }
        if (result) {
            f.delete();
        }
        return result;
    }

    /**
     * Returns false at once when storageHelper is null. Each accepted path overwrites mode and the
     * prefixes, so the last one checked wins. Because loadValidPaths walks backwards, that is the
     * earliest accepted entry in the list.
     */
    private boolean tryRedirect(String path) {
        if (null != storageHelper) {
            try {
                boolean redirected = storageHelper.isPathAccessible(path);
                if (redirected) {
                    mode = 1;
                    sourcePrefix = path;
                    return true;
                }

                // The last path segment picks the fallback target. For "/storage/sdcard1" it is
                // "sdcard1", which in mode 3 gives the target "/mnt/media_rw/sdcard1".
                String[] names = path.split("/");
                String lastName;
                if (names != null && names.length > 1) {
                    lastName = names[names.length - 1];
                    if (isSpecialDir(lastName)) {
                        boolean redirected2 = canWritePath(path);
                        if (redirected2 == false) {
                            redirected = storageHelper.isPathAccessible(path);
                            if (redirected) {
                                mode = 1;
                                sourcePrefix = path;
                                return true;
                            } else {
                                String targetPath =  "/mnt/media_rw/" + lastName;
                                // Mode 3 and both prefixes are set whether or not the target is
                                // accessible. Only the return value tells loadValidPaths whether
                                // to keep the path.
                                boolean shouldUse = storageHelper.isPathAccessible(targetPath);
                                try {
                                    mode = 3;
                                    sourcePrefix = path;
                                    targetPrefix = targetPath;
                                } catch (Exception e) {

                                }
                                return shouldUse;
                            }
                        } else {
                            return redirected2;
                        }
                    }
                }

            } catch (Exception e) {

            }
        }


        return false;
    }

    private boolean isSpecialDir(String name) {
        return false;
    }

    /**
     * Built once, so later calls return the same list even if storage changes.
     */
    public ArrayList<String> getPaths() {
        if (paths == null) {
            paths = loadValidPaths();
        }
        return paths;
    }

    public boolean deleteFile(File file) {
        if (mode == 1) {
            try {
                if (null == storageHelper) {
                    return false;
                }
                return  storageHelper.deletePath(file.getAbsolutePath());
            } catch (Exception e) {

            }
        } else if (mode == 3) {
            try {
                if (null == storageHelper || TextUtils.isEmpty(targetPrefix)) {
                    return false;
                }
                // replaceFirst treats sourcePrefix as a regular expression. For example,
                // "/storage/sdcard1/a.jpg" becomes "/mnt/media_rw/sdcard1/a.jpg".
                String targetPath = file.getAbsolutePath().replaceFirst(sourcePrefix, targetPrefix);
                return storageHelper.deletePath(targetPath);
            } catch (Exception e) {

            }
        } else if (mode == 2) {
            if (mediaStoreDeleter != null) {
                return mediaStoreDeleter.deleteFile(file);
            }
        }

        // Exceptions from storageHelper fall through to here, so any failure reports false.
        return false;
    }

    /**
     * A plain string prefix test, so with sourcePrefix "/storage/sdcard1" the path
     * "/storage/sdcard10/x" also counts as handled.
     */
    public boolean isPathHandled(String path) {
        if (mode == 0) {
            return false;
        } else {
            return path.startsWith(sourcePrefix);
        }
    }


}
