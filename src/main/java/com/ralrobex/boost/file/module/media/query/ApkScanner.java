/*
 * Finds APK files through the external media store files table and turns each one into an
 * ApkFileInfo. loadApks selects rows whose path ends in .apk, largest first. It skips directories,
 * hidden files and files missing on disk, then has each item parse itself and keeps it only when
 * that gives an appLabel. isApkFile is a separate path suffix check that loadApks does not call.
 */
package com.ralrobex.boost.file.module.media.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ralrobex.boost.file.module.filecategory.ApkFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * apk file scanner
 */

public class ApkScanner {

    private static final String TAG = "a";

    /**
     * Case-sensitive suffix test: a null or empty path gives false, and so does a path ending in
     * .APK.
     */
    public static boolean isApkFile(String path) {
        boolean result = false;
        if (!TextUtils.isEmpty(path)) {
            result = path.endsWith(".apk");
        }

        return result;

    }

    public static List<ApkFileInfo> loadApks(Context ctx) {
        List<ApkFileInfo> content = new ArrayList<>();
        ContentResolver cr = ctx.getContentResolver();
        Cursor cursor = null;

        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE};
        String selection = MediaStore.Files.FileColumns.DATA + " like ?";
        // The leading % lets the pattern match any directory and file name, as long as the path
        // ends in .apk.
        String[] selectionArgs = {"%.apk"};
        // Largest first, so the returned list keeps this size order.
        String sortOrder = MediaStore.Files.FileColumns.SIZE + " desc";
        try {
            Uri uri = MediaStore.Files.getContentUri("external");
            cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    // Any exception jumps to the empty catch below, including a missing column
                    // from getColumnIndexOrThrow; the list then holds only the items added before
                    // it.
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                    long modified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));

                    File file = new File(path);
                    if (file.isDirectory() || file.isHidden() || !file.exists())
                        continue;

                    ApkFileInfo apkFileInfo = new ApkFileInfo();
                    apkFileInfo.id = id;
                    apkFileInfo.path = path;
                    apkFileInfo.name = file.getName();
                    // DATE_MODIFIED is in seconds; times 1000 gives milliseconds, so 1,500 becomes
                    // 1,500,000.
                    apkFileInfo.dateModified = modified * 1000;
                    apkFileInfo.size = size;
                    // parseApkInfo runs for every file that passes the checks above. Only files
                    // for which it sets appLabel are added to the result.
                    apkFileInfo.parseApkInfo(ctx);
                    if (apkFileInfo.appLabel == null)
                        continue;
                    content.add(apkFileInfo);
                }
            }
        } catch (Exception ex) {
        } finally {
            // Closing in its own try keeps a close failure from escaping, and the collected list
            // is still returned.
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception ex) {
            }
        }


        return content;
    }


}
