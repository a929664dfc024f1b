/*
 * Lists files under the shared Download directory by asking the external media store files table
 * for paths that start with that directory, newest modification first. Rows with no path are
 * skipped, as are rows whose path is a directory, hidden or missing on disk. The rest become
 * FileItem objects with times in milliseconds. Any exception ends the scan, and whatever was
 * collected by then is returned.
 */
package com.ralrobex.boost.file.module.media.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ralrobex.boost.file.module.filebrowser.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * download file manager
 */

public class DownloadScanner {
    private static final String TAG = "f";

    public static List<FileItem> loadDownloads(Context ctx) {
        List<FileItem> content = new ArrayList<>();
        ContentResolver cr = ctx.getContentResolver();
        Cursor cursor = null;
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.DURATION,
                MediaStore.Files.FileColumns.MIME_TYPE};
        // Newest first, and the returned list keeps this order.
        String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + "  desc";
        String selection = MediaStore.Files.FileColumns.DATA + " like ?";
        // With a storage root of /sdcard this is /sdcard/Download/%, which matches files in nested
        // subfolders as well as direct children.
        String[] selectionArgs = {downloadDir + File.separator + "%"};
        try {
            Uri uri = MediaStore.Files.getContentUri("external");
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

                    FileItem item = new FileItem();
                    item.id = id;
                    item.path = path;
                    item.name = file.getName();
                    // Always false here, since directories were already skipped above.
                    item.isDirectory = file.isDirectory();
                    // Seconds times 1000: 600 becomes 600,000 milliseconds.
                    item.dateModified = modified * 1000;
                    item.size = size;

                    content.add(item);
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

    /**
     * download directory
     */
    public static final String downloadDir = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DOWNLOADS;
}
