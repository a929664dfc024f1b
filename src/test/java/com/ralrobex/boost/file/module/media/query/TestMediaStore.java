package com.ralrobex.boost.file.module.media.query;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The media store of a test run: one SQLite "files" table served under the "media" authority, with
 * the images / video / audio collections as views of it. Rows are added with {@link #add}, which
 * also writes the file on disk.
 */
public class TestMediaStore extends ContentProvider {
    public static final int IMAGE = 1, AUDIO = 2, VIDEO = 3, OTHER = 0;

    private SQLiteDatabase db;

    public static TestMediaStore install() {
        useTestApplicationAsAppContext();
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** App.getAppContext() for tests that run on a plain Application. */
    public static void useTestApplicationAsAppContext() {
        try {
            java.lang.reflect.Field field = com.ralrobex.boost.file.app.App.class.getDeclaredField("appContext");
            field.setAccessible(true);
            if (field.get(null) == null) {
                field.set(null, org.robolectric.RuntimeEnvironment.getApplication());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
                + " date_modified INTEGER, title TEXT, mime_type TEXT, duration INTEGER, media_type INTEGER,"
                + " bucket_id INTEGER, bucket_display_name TEXT)");
        return true;
    }

    /** Writes a file of the given size and age (days) and adds its row; returns the file. */
    public File add(File file, int mediaType, long size, int ageDays) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[(int) Math.min(size, 4096)]);
        }
        long modified = System.currentTimeMillis() / 1000 - ageDays * 86400L;
        file.setLastModified(modified * 1000);
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_size", size);
        v.put("date_modified", modified);
        v.put("title", file.getName());
        v.put("duration", mediaType == VIDEO || mediaType == AUDIO ? 60000 : 0);
        v.put("media_type", mediaType);
        v.put("bucket_display_name", file.getParentFile().getName());
        v.put("bucket_id", file.getParentFile().getAbsolutePath().hashCode());
        db.insert("files", null, v);
        return file;
    }

    public int count() {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM files", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    private static String typeFilter(Uri uri) {
        String path = uri.getPath();
        if (path.contains("/images/")) return "media_type=" + IMAGE;
        if (path.contains("/video/")) return "media_type=" + VIDEO;
        if (path.contains("/audio/")) return "media_type=" + AUDIO;
        return null;
    }

    private static String where(Uri uri, String selection) {
        // as the platform's provider: the selection goes into the WHERE clause inside parentheses
        String where = selection == null ? null : "(" + selection + ")";
        String type = typeFilter(uri);
        if (type == null) return where;
        return where == null ? type : type + " AND " + where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("files", projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", where(uri, selection), args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
