/*
 * Looks up one file's media store entry by its exact path and returns it as a FileItem, or null.
 * It uses the application context from App and queries the external files table for rows whose
 * DATA equals the path. It takes the first row that is an existing, non-hidden file that is not a
 * directory. No matching row, or any exception, gives null.
 */
package com.ralrobex.boost.file.module.media.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;

import java.io.File;

/**
 * search file info by path
 */

public class MediaFileFinder {
    private static final String TAG = "g";

    public static FileItem findByPath(String path) {
        FileItem info = null;
        Cursor cursor = null;
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.DURATION,
                MediaStore.Files.FileColumns.MIME_TYPE};
        // When several rows share the path, the most recently modified one is checked first.
        String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + "  desc";
        // Exact equality, not a pattern, so only a row storing this same path string matches.
        String selection = MediaStore.Files.FileColumns.DATA + " = ?";
        String[] selectionArgs = {path};
        try {
            // The context is taken from App, so the method needs no Context argument.
            Context ctx = App.getAppContext();
            ContentResolver cr = ctx.getContentResolver();
            Uri uri = MediaStore.Files.getContentUri("external");
            cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);

            if (cursor != null) {
                // Rows that fail the checks below are passed over; the first row that passes ends
                // the loop through the break.
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    String pathValue = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    long modified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                    File file = new File(pathValue);
                    if (file.isDirectory() || file.isHidden() || !file.exists())
                        continue;

                    FileItem item = new FileItem();
                    item.id = id;
                    item.path = pathValue;
                    item.name = file.getName();
                    // Always false here, since directories were skipped above.
                    item.isDirectory = file.isDirectory();
                    // Seconds to milliseconds: 90 becomes 90,000.
                    item.dateModified = modified * 1000;
                    item.size = size;

                    info = item;
                    break;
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

        // Null when no row passed the checks or the query failed.
        return info;
    }
}
