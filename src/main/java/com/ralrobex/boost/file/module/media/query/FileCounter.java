package com.ralrobex.boost.file.module.media.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Counts the user's files by kind in the MediaStore, for the Tools tab's grid.
 */
public final class FileCounter {

    static final String[] DOC_EXTENSIONS = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"};

    private FileCounter() {
    }

    /**
     * One reading of the counts; all 0 until {@link #refresh(Context)}.
     */
    public static class CountSnapshot {
        public int countVideos;
        public int countImages;
        public int countAudio;
        public int countDocs;
        public int countApks;

        public CountSnapshot() {
        }

        public void refresh(Context context) {
            ContentResolver resolver = context.getContentResolver();
            countVideos = count(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
            countImages = count(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
            countAudio = count(resolver, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
            countApks = count(resolver, MediaStore.Files.getContentUri("external"),
                    MediaStore.Files.FileColumns.DATA + " like ?", new String[]{"%.apk"});
            StringBuilder selection = new StringBuilder();
            String[] args = new String[DOC_EXTENSIONS.length];
            for (int i = 0; i < DOC_EXTENSIONS.length; i++) {
                if (i > 0) {
                    selection.append(" or ");
                }
                selection.append(MediaStore.Files.FileColumns.DATA).append(" like ?");
                args[i] = "%." + DOC_EXTENSIONS[i];
            }
            countDocs = count(resolver, MediaStore.Files.getContentUri("external"), selection.toString(), args);
        }
    }

    static int count(ContentResolver resolver, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns._ID}, selection, args, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
