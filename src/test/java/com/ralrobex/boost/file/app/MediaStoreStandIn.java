package com.ralrobex.boost.file.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's media store (the "media" provider a phone has and Robolectric has
 * not): answers queries with the files found under the external storage directory. Images, video
 * and audio are told apart by extension; a selection of "_data like ?" clauses joined with "or"
 * filters by path.
 */
public class MediaStoreStandIn extends ContentProvider {

    static final String[] IMAGE = {"jpg", "jpeg", "png", "gif", "webp"};
    static final String[] VIDEO = {"mp4", "3gp", "mkv", "webm"};
    static final String[] AUDIO = {"mp3", "m4a", "ogg", "wav", "flac"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        String[] kind = path.contains("/images/") ? IMAGE : path.contains("/video/") ? VIDEO
                : path.contains("/audio/") ? AUDIO : null;
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.MIME_TYPE};
        MatrixCursor cursor = new MatrixCursor(columns);
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        int id = 1;
        for (File f : files) {
            String name = f.getName().toLowerCase(Locale.US);
            if (kind != null && !endsWith(name, kind)) continue;
            if (selection != null && selection.contains("like") && args != null && !matches(name, args)) continue;
            cursor.addRow(new Object[]{id++, f.getPath(), f.length(), f.lastModified() / 1000, f.getName(), null});
        }
        return cursor;
    }

    private static boolean endsWith(String name, String[] extensions) {
        for (String e : extensions) if (name.endsWith("." + e)) return true;
        return false;
    }

    private static boolean matches(String name, String[] likeArgs) {
        for (String a : likeArgs) if (a.startsWith("%") && name.endsWith(a.substring(1).toLowerCase(Locale.US))) return true;
        return false;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File c : children) {
            if (c.isDirectory()) collect(c, out);
            else out.add(c);
        }
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
