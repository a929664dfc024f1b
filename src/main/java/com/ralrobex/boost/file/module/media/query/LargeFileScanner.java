/*
 * Lists files larger than 10 MiB from the external media store files table, biggest first, and
 * turns each row into a FileItem. Rows with no path are skipped, as are rows whose path is a
 * directory, hidden or missing on disk. Times are converted from seconds to milliseconds. Any
 * exception ends the scan, and what was collected by then is returned.
 */
package com.ralrobex.boost.file.module.media.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralrobex.boost.file.module.filebrowser.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * large file scanner
 */

public class LargeFileScanner {

    private static final String TAG = DownloadScanner.class.getSimpleName();

    public static List<FileItem> loadLargeFiles(Context ctx) {
        List<FileItem> content = new ArrayList<>();
        ContentResolver cr = ctx.getContentResolver();
        Cursor cursor = null;
        // filter 10M
        long minSize = 10 * 1024 * 1024;
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.MIME_TYPE};
        // Strictly greater: minSize is 10 × 1024 × 1024 = 10,485,760 bytes, so a file of exactly
        // that size is left out.
        String selection = MediaStore.Files.FileColumns.SIZE + " >? ";
        String[] selectionArgs = {minSize + ""};
        // Largest first, so the biggest files come at the front of the returned list.
        String sortOrder = MediaStore.Files.FileColumns.SIZE + "  desc";
        Uri uri = MediaStore.Files.getContentUri("external");
        try {
            cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    long modified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                    // Rows with a null DATA value are skipped before new File is built from the
                    // path.
                    if (path == null)
                        continue;
                    File file = new File(path);
                    if (file.isDirectory() || file.isHidden() || !file.exists())
                        continue;
                    FileItem fileInfo = new FileItem();
                    fileInfo.id = id;
                    fileInfo.path = path;
                    fileInfo.name = file.getName();
                    // Always false here, since directories were skipped above.
                    fileInfo.isDirectory = file.isDirectory();
                    // Seconds to milliseconds: 3,600 becomes 3,600,000.
                    fileInfo.dateModified = modified * 1000;
                    fileInfo.size = size;

                    content.add(fileInfo);
                }
            }
        } catch (Exception ex) {
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception ex) {
            }
        }

        return content;
    }
}
