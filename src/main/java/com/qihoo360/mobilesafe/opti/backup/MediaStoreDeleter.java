/*
 * Deletes a file by removing its media-database row. If the file survives, it inserts the path as
 * an image row and deletes that row again. Success means the file is gone afterwards.
 */
package com.qihoo360.mobilesafe.opti.backup;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaStoreDeleter {
    private ContentResolver resolver;
    private Uri filesUri;
    private Uri insertUri;

    public MediaStoreDeleter(ContentResolver resolver) {
        this.resolver = resolver;
        this.filesUri = MediaStore.Files.getContentUri("external");
        this.insertUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * A missing file counts as deleted. A non-empty directory is refused without touching the
     * database.
     */
    public boolean deleteFile(File file) {
        if (file.exists() == false) {
            return true;
        }
        if (file.isDirectory()) {
            String[] list = file.list();
            if (list != null && list.length > 0) {
                return false;
            }
        }
        String[] selectionArgs = {file.getAbsolutePath()};
        resolver.delete(filesUri, MediaStore.MediaColumns.DATA + "=?", selectionArgs);
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            resolver.insert(insertUri, values);
            resolver.delete(filesUri, MediaStore.MediaColumns.DATA + "=?", selectionArgs);
        }

        // The result comes from the file system, not from the row counts that delete returns.
        return file.exists() == false;
    }
}
