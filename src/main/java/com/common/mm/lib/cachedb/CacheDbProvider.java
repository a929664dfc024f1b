/*
 * Serves the cache_db table through the content URI registered by CacheDbManager, matching each
 * request with the manager's uriMatcher and acting only on code 1. onCreate opens the database
 * once and keeps it for the provider's life. If opening fails the field stays null, and query,
 * insert, delete, update and bulkInsert then do nothing or report failure. query honours optional
 * groupby, having and limit URI parameters, and bulkInsert and applyBatch wrap their work in one
 * transaction.
 */
package com.common.mm.lib.cachedb;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class CacheDbProvider extends ContentProvider {

    private SQLiteDatabase database;

    private SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    public boolean onCreate() {
        try {
            final Context context = getContext();

            CacheDbHelper helper = new CacheDbHelper(context);

            // Any exception while opening is swallowed; onCreate then returns false because
            // database is still null.
            database = helper.getWritableDatabase();
        } catch (Exception e) {
        }
        return database != null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // getInstance also registers the authority, so the matcher is ready even when the provider
        // is the first user of the manager.
        int flag = CacheDbManager.getInstance(getContext()).uriMatcher.match(uri);
        SQLiteDatabase database = getDatabase();
        Cursor cursor = null;
        if (database != null) {
            switch (flag) {
                case 1:
                        cursor = queryTable(uri, projection, selection, selectionArgs,
                                sortOrder, database, "cache_db");
                    break;

                default:
                    break;
            }
        }
        // A null cursor means either no database or a URI other than code 1.
        return cursor;
    }

    private Cursor queryTable(
            Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder, SQLiteDatabase db, String table) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);

        // Extra clauses come from the URI, for example ?groupby=module&limit=10; missing
        // parameters are null and leave the clause out.
        final String groupBy = uri.getQueryParameter("groupby");
        final String having = uri.getQueryParameter("having");
        final String limit = getLimit(uri);

        Cursor cursor = builder.query(db, projection, selection, selectionArgs,
                groupBy, having, sortOrder, limit);

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int flag = CacheDbManager.getInstance(getContext()).uriMatcher.match(uri);

        boolean success = false;
        SQLiteDatabase database = getDatabase();
        switch (flag) {
            case 1:
                if (database != null) {
                    // SQLiteDatabase.insert returns the new row id, or -1 on error, so only a
                    // positive id counts as success.
                    long result = database.insert(
                            "cache_db",
                            "", values);
                    if (result > 0) {
                        success = true;
                    }
                }
                break;

            default:
                break;
        }
        // Covers an unmatched URI, a missing database and a failed insert alike.
        if (!success) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        // Returns the request URI itself, not a per-row URI.
        return uri;
    }

    /**
     * Returns the number of rows removed; no matching row, no database and an unknown URI all give
     * 0.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int flag = CacheDbManager.getInstance(getContext()).uriMatcher.match(uri);

        SQLiteDatabase database = getDatabase();
        switch (flag) {
            case 1:
                if (database != null) {
                    int ret = database.delete("cache_db", where, whereArgs);
                    if (ret > 0) {
                        return ret;
                    }
                }
                break;

            default:
                break;
        }
        return 0;
    }

    /**
     * Returns the number of rows changed, with 0 for the same cases as delete.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int flag = CacheDbManager.getInstance(getContext()).uriMatcher.match(uri);

        SQLiteDatabase database = getDatabase();
        switch (flag) {
            case 1:
                if (database != null) {
                    int ret = database.update("cache_db", values, where, whereArgs);
                    if (ret > 0) {
                        return ret;
                    }
                }
                break;

            default:
                break;
        }
        return 0;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int flag = CacheDbManager.getInstance(getContext()).uriMatcher.match(uri);

        final SQLiteDatabase database = getDatabase();
        int result = 0;
        switch (flag) {
            case 1:
                if (database != null && values != null && values.length > 0) {
                    database.beginTransaction();
                    try {
                        for (ContentValues record : values) {
                            // insert either returns the request URI or throws, so a completed loop
                            // counts every record; a throw skips setTransactionSuccessful and the
                            // finally block rolls back every earlier insert of the batch.
                            Uri recordUri = insert(uri, record);
                            if (recordUri != null) {
                                result++;
                            }
                        }
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                }
                break;

            default:
                // Unmatched URIs go to the base implementation, which calls insert per record and
                // so fails with its SQLException.
                return super.bulkInsert(uri, values);
        }

        return result;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase database = getDatabase();
        // One outer transaction makes all operations commit together; an exception from any of
        // them skips setTransactionSuccessful, so endTransaction rolls everything back.
        database.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            database.setTransactionSuccessful();
            return results;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the limit only for a non-negative integer: "5" gives "5", while "-1" or "abc" give
     * null, meaning no limit.
     */
    private String getLimit(Uri uri) {
        String limitParam = uri.getQueryParameter("limit");
        if (!TextUtils.isEmpty(limitParam)) {
            try {
                int limit = Integer.parseInt(limitParam);
                if (limit >= 0) {
                    return String.valueOf(limit);
                }
            } catch (NumberFormatException e) {
            }
        }
        return null;
    }
}
