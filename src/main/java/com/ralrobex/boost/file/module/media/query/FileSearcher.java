package com.ralrobex.boost.file.module.media.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ralrobex.boost.file.module.filebrowser.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds files whose name contains a keyword, through the media store's Files table.
 */
public class FileSearcher {

    /** Files (not folders) whose name contains the keyword, ignoring case; empty keyword gives none. */
    public static List<FileItem> searchFiles(Context context, String keyword) {
        List<FileItem> result = new ArrayList<>();
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return result;
        }
        String word = keyword.trim();
        ContentResolver cr = context.getContentResolver();
        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED
        };
        String escaped = word.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        String selection = MediaStore.Files.FileColumns.DATA + " like ? escape '\\'";
        String[] args = {"%" + escaped + "%"};
        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Files.getContentUri("external");
            cursor = cr.query(uri, projection, selection, args, null);
            String lower = word.toLowerCase(Locale.getDefault());
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                // the match must be in the name, not only in a folder of the path
                if (!file.getName().toLowerCase(Locale.getDefault()).contains(lower)) {
                    continue;
                }
                if (file.isDirectory() || file.isHidden() || !file.exists()) {
                    continue;
                }
                FileItem item = new FileItem();
                item.id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                item.path = path;
                item.name = file.getName();
                item.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                item.dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)) * 1000;
                result.add(item);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
