/*
 * Reads and writes rows of the cache_db table through the ContentResolver, addressing them by the
 * shared CacheDbManager.contentUri, so CacheDbManager.getInstance must have run first to put the
 * package name into that URI. Rows are identified by the three columns dbname, module and key.
 * save turns a put into an update or an insert. find and findAll turn cursors into CacheEntry
 * objects via readEntry, and deleteByDbName removes a whole dbname group. Errors in the read and
 * save paths are printed and reported as null or false rather than thrown.
 */
package com.common.mm.lib.cachedb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

class CacheDbDao {

    /**
     * Leaves create_time out so an update keeps the row's original creation time and only
     * refreshes update_time.
     */
    public static ContentValues buildUpdateValues(String fileName, String module, String key,
            String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        values.put("module", module);
        values.put("dbname", fileName);
        values.put("update_time", Long.valueOf(System.currentTimeMillis()));
        return values;
    }

    /**
     * Sets both timestamps for a new row; each is read from the clock separately, so they can
     * differ by a millisecond.
     */
    public static ContentValues buildInsertValues(String fileName, String module, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        values.put("module", module);
        values.put("dbname", fileName);
        values.put("update_time", Long.valueOf(System.currentTimeMillis()));
        values.put("create_time", Long.valueOf(System.currentTimeMillis()));
        return values;
    }

    /**
     * Returns true when the update touched at least one row or the insert returned a URI. Any
     * exception is printed and yields false, including one from exists or the provider's
     * SQLException on a failed insert.
     */
    public static boolean save(Context context, String fileName, String module, String key, String value) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri contentUri = CacheDbManager.contentUri;

            // The table has no uniqueness constraint on these three columns, so this check is what
            // keeps a second save of the same triple from adding another row.
            if (exists(context, fileName, module, key)) {
                int ret = contentResolver.update(contentUri,
                        buildUpdateValues(fileName, module, key, value),
                        "dbname =? and module =? and key =?",
                        new String[] {
                                fileName, module, key
                        });
                if (ret > 0) {
                    return true;
                }
            }
            else {
                Uri uri = contentResolver.insert(contentUri,
                        buildInsertValues(fileName, module, key, value));
                if (uri != null) {
                    return true;
                }
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return false;
    }

    /**
     * A null cursor counts as not found; the provider returns one when its database is missing or
     * the URI does not match. Exceptions are not caught here.
     */
    public static boolean exists(Context context, String fileName, String module, String key) {
        Cursor cursor = context.getContentResolver().query(CacheDbManager.contentUri,
                null,
                "dbname =? and module =? and key =?",
                new String[] {
                        fileName, module, key
                }, null);
        boolean found = (cursor != null && cursor.getCount() > 0);
        closeQuietly(cursor);
        return found;
    }

    public static CacheEntry find(Context context, String fileName, String module, String key) {
        Cursor cursor = null;
        try {
            cursor = queryCache(context,
                    "dbname =? and module =? and key =?",
                    new String[] {
                            fileName, module, key
                    }, null);

            // If several rows match, only the first one read is returned.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                CacheEntry entry = readEntry(cursor);

                return entry;
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            closeQuietly(cursor);
        }

        return null;
    }

    /**
     * Returns null, not an empty list, when no row has this dbname or the query fails, so callers
     * must check for null.
     */
    public static List<CacheEntry> findAll(Context context, String fileName) {
        List<CacheEntry> results = null;
        Cursor cursor = null;
        try {
            cursor = queryCache(context, "dbname =?", new String[] {
                fileName
            }, null);

            if (cursor != null && cursor.getCount() > 0) {
                results = new ArrayList<CacheEntry>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    if (cursor != null) {
                        CacheEntry entry = readEntry(cursor);
                        results.add(entry);
                    }
                    cursor.moveToNext();
                }

            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            closeQuietly(cursor);
        }

        return results;

    }

    /**
     * The query passes a null projection, so every column is present and getColumnIndex finds each
     * name.
     */
    private static CacheEntry readEntry(Cursor cursor) {
        CacheEntry entry = null;
        if (cursor != null) {
            String key = cursor.getString(cursor.getColumnIndex("key"));
            String value = cursor.getString(cursor.getColumnIndex("value"));
            String module = cursor.getString(cursor.getColumnIndex("module"));
            String dbname = cursor.getString(cursor.getColumnIndex("dbname"));
            long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
            long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
            entry = new CacheEntry();
            entry.key = key;
            entry.value = value;
            entry.module = module;
            entry.dbname = dbname;
            entry.updateTime = updateTime;
            entry.createTime = createTime;
        }
        return entry;
    }

    /**
     * Deleting nothing, for example for an unknown dbname, returns false just like a failed
     * delete.
     */
    public static boolean deleteByDbName(Context context, String dbname) {
        Uri contentUri = CacheDbManager.contentUri;
        int ret = context.getContentResolver().delete(contentUri,
                "dbname =?",
                new String[] {
                    dbname
                });
        if (ret > 0) {
            return true;
        }
        return false;
    }

    private static Cursor queryCache(Context context, String selection, String[] selectionArgs,
            String sortOrder) {
        Uri contentUri = CacheDbManager.contentUri;

        Cursor cursor = context.getContentResolver().query(contentUri,
                null,
                selection,
                selectionArgs,
                sortOrder);
        return cursor;
    }

    /**
     * Accepts null and swallows close errors so it can sit in finally blocks without hiding the
     * real result.
     */
    private static void closeQuietly(Cursor c) {
        if (c == null) {
            return;
        }

        try {
            c.close();
        } catch (Exception ignore) {
        }
    }
}
