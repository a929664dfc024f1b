/*
 * Deletes files and folders from disk and, when asked, their media store rows. deleteFiles walks
 * the given items: folders go through the recursive deleteDirectory and regular files through
 * deleteFile. When the flag is set, deleteMediaRecord removes a file's row by its id, either after
 * a successful delete or when the file is already gone. Folder entries never have their media row
 * removed, and the result of deleteMediaRecord does not change the flag deleteFiles returns.
 */
package com.ralrobex.boost.file.module.media.query;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.filebrowser.model.MediaType;
import com.ralrobex.boost.file.module.filebrowser.util.DocumentTypes;

import java.io.File;
import java.util.List;

/**
 * deletes files and their media store records
 */

public class FileDeleter {
    private static final String TAG = "d";


    /**
     * Same as the three-argument form with media store updates turned on.
     */
    public static boolean deleteFiles(Context context, List<? extends FileItem> files) {
        return deleteFiles(context, files, true);
    }

    /**
     * Returns false for a null or empty list, on any exception and when a file or folder could not
     * be deleted (the others are still deleted). Null items and empty paths are skipped.
     */
    public static boolean deleteFiles(Context context, List<? extends FileItem> files, boolean updateMedialStore) {
        if (null == files || files.isEmpty())
            return false;

        // Any failed folder or file delete sets this to false, but the loop keeps going, so one
        // failure does not stop the other deletions.
        boolean allDeleted = true;
        try {
            for (FileItem item : files) {
                if (item == null)
                    continue;

                String path = item.path;
                if (TextUtils.isEmpty(path))
                    continue;

                File file = new File(path);
                // 文件夹
                if (file.isDirectory()) {
                    // A folder's own media row is not removed here, even when the flag is set.
                    if (!deleteDirectory(file))
                        allDeleted = false;
                } else {
                    // 文件
                    if (!file.exists()) {
                        // 文件不存在时也删除media记录
                        if (updateMedialStore) deleteMediaRecord(context, path, item.id);
                        continue;
                    }
                    // A failed delete leaves the media row in place, so the store keeps listing a
                    // file that is still on disk.
                    if (!deleteFile(file)) {
                        allDeleted = false;
                        continue;
                    }
                    if (updateMedialStore)
                        deleteMediaRecord(context, path, item.id);
                }
            }


        } catch (Exception e) {
            // An exception discards the partial result and returns false; items already handled
            // stay deleted.
            return false;
        }

        return allDeleted;
    }

    /**
     * Picks the video or audio table from the path's media type, or the general files table
     * otherwise, then deletes by id alone. Returns true when at least one row was removed, and
     * false when none were or on any exception.
     */
    private static boolean deleteMediaRecord(Context ctx, String filePath, int id) {
        try {
            // The int id is written straight into the clause, so id 42 gives _id=42 and no
            // selection arguments are needed.
            String selection = new StringBuffer().append(MediaStore.MediaColumns._ID + "=" + id).toString();
            MediaType type = DocumentTypes.getMediaType(filePath);
            Uri uri;
            if (type == MediaType.Video)
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            else if (type == MediaType.Audio)
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            else
                uri = MediaStore.Files.getContentUri("external");

            ContentResolver cr = ctx.getContentResolver();
            int effect = cr.delete(uri, selection, null);

            return effect > 0;
        } catch (Exception ex) {
        }

        return false;
    }


    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param dir 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(File dir) {
        // A missing folder counts as deleted and returns true; an existing plain file returns
        // false.
        if (dir == null)
            return false;

        // 如果dir对应的文件不存在，则退出
        if (!dir.exists()) {
            return true;
        }

        if (!dir.isDirectory()) {
            return false;
        }


        // Children are deleted first because File.delete only removes an empty folder. A null
        // listing skips straight to the final delete of the folder.
        File[] files = dir.listFiles();
        if (files != null && files.length != 0) {
            // The first child that cannot be deleted stops the walk with false. Children removed
            // before it stay gone, and the folder itself stays in place.
            for (File file : files) {
                // 删除子文件
                if (file.isFile()) {
                    // 如果删除失败，则返回false
                    if (!file.delete())
                        return false;
                } else if (file.isDirectory()) {
                    // 如果是目录，删除子目录
                    if (!deleteDirectory(file))
                        return false;
                }
            }
        }

        return dir.delete();
    }


    /**
     * 删除文件
     *
     * @param file 被删除文件
     * @return 成功时返回true，否则返回false
     */

    public static boolean deleteFile(File file) {
        // Null, missing and non-regular paths give false; otherwise the result is that of
        // File.delete.
        if (file == null)
            return false;

        if (!file.exists()) {
            return false;
        }

        if (!file.isFile()) {
            return false;
        }

        return file.delete();
    }
}
