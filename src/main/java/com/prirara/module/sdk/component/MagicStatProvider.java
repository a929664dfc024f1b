/*
 * Content provider over the report database that maps six path names under its authority to six
 * tables, each with a collection form and a numeric-id item form. attachInfo registers the paths
 * with the shared static matcher, and onCreate obtains the database helper. query, insert, update
 * and delete resolve the table from the matched URI, add an _id condition for item URIs, notify
 * observers after writes and swallow all errors. applyBatch runs the base batch inside one
 * transaction.
 */
package com.prirara.module.sdk.component;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.prirara.module.sdk.report.ReportDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 统计Provider
 */
public class MagicStatProvider extends ContentProvider {
    private static final String TAG = "MagicStatProvider";

    /**
     * Static, so it is shared by every instance; it is filled only in attachInfo, using the
     * authority from the manifest entry.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final HashMap<String, String> PROJECTION_MAP = new HashMap<String, String>();

    /**
     * Match codes come in pairs: each odd code is a collection path, and the next even code is the
     * same path with a trailing numeric id.
     */
    private static final int THEME_RECORD = 1;
    private static final int THEME_RECORD_ID = 2;
    private static final int CLICK = 3;
    private static final int CLICK_ID = 4;
    private static final int THEME_SHOW_AD = 5;
    private static final int THEME_SHOW_AD_ID = 6;
    private static final int GAME_CENTER_CONFIG = 7;
    private static final int GAME_CENTER_CONFIG_ID = 8;
    private static final int THEME_SHARE_FACEBOOK = 9;
    private static final int THEME_SHARE_FACEBOOK_ID = 10;
    private static final int CLICK_RECORD = 11;
    private static final int CLICK_RECORD_ID = 12;


    /**
     * Null when getInstance threw; each database operation then fails inside its try block and
     * returns null or zero, or for applyBatch throws OperationApplicationException.
     */
    private ReportDatabaseHelper reportDatabase;
    private Context context;

    @Override
    public boolean onCreate() {
        this.context = getContext();

        try {
            reportDatabase = ReportDatabaseHelper.getInstance(context);
        } catch (Throwable ignored) {
        }

        // Returning false reports to the platform that the provider failed to start.
        return reportDatabase != null;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // The super call runs first, and the paths are then keyed to whatever authority this
        // provider is declared with; '#' matches one segment of digits.
        super.attachInfo(context, info);
        try {
            String authority = info.authority;
            URI_MATCHER.addURI(authority, "log", THEME_RECORD);
            URI_MATCHER.addURI(authority, "log/#", THEME_RECORD_ID);

            URI_MATCHER.addURI(authority, "collect", CLICK);
            URI_MATCHER.addURI(authority, "collect/#", CLICK_ID);

            URI_MATCHER.addURI(authority, "action", THEME_SHOW_AD);
            URI_MATCHER.addURI(authority, "action/#", THEME_SHOW_AD_ID);

            URI_MATCHER.addURI(authority, "config", GAME_CENTER_CONFIG);
            URI_MATCHER.addURI(authority, "config/#", GAME_CENTER_CONFIG_ID);

            URI_MATCHER.addURI(authority, "share", THEME_SHARE_FACEBOOK);
            URI_MATCHER.addURI(authority, "share/#", THEME_SHARE_FACEBOOK_ID);

            URI_MATCHER.addURI(authority, "complaint", CLICK_RECORD);
            URI_MATCHER.addURI(authority, "complaint/#", CLICK_RECORD_ID);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(getTableName(uri));

            String orderBy;
            // An empty caller sortOrder falls back to getSortOrder, which gives ascending _id for
            // every matched path.
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = getSortOrder(uri);
            } else {
                orderBy = sortOrder;
            }

            // For an item URI such as .../log/42, the path segments are [log, 42], so _id=42 is
            // appended to the WHERE clause and ANDed with the caller's selection.
            if (isItemUri(uri)) {
                StringBuilder builder = new StringBuilder();
                builder.append(BaseColumns._ID);
                builder.append("=").append(uri.getPathSegments().get(1));
                qb.appendWhere(builder.toString());
            }

            // getLimit supplies the URI's limit query parameter, or null for no limit.
            cursor = qb.query(reportDatabase.getReadableDatabase(), projection, selection, selectionArgs,
                    null, null, orderBy, getLimit(uri));

            // Registers the URI so that observers of this cursor hear notifyChange calls from the
            // write methods.
            cursor.setNotificationUri(context.getContentResolver(), uri);
        } catch (Throwable ignored) {
        }

        // Null whenever any step above threw.
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Collection codes give a directory MIME type and item codes an item type; unmatched URIs
        // give null.
        switch (URI_MATCHER.match(uri)) {
            case THEME_RECORD:
            case CLICK:
            case THEME_SHOW_AD:
            case GAME_CENTER_CONFIG:
            case THEME_SHARE_FACEBOOK:
            case CLICK_RECORD:
                return "vnd.android.cursor.dir/vnd.abs.report";
            case THEME_RECORD_ID:
            case CLICK_ID:
            case THEME_SHOW_AD_ID:
            case GAME_CENTER_CONFIG_ID:
            case THEME_SHARE_FACEBOOK_ID:
            case CLICK_RECORD_ID:
                return "vnd.android.cursor.item/vnd.abs.report";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri itemUri = null;
        try {
            // SQLiteDatabase.insert returns -1 on error, so a non-positive id returns null without
            // notifying anyone.
            long id = reportDatabase.getWritableDatabase().insert(getTableName(uri), null, values);
            if (id <= 0) {
                return itemUri;
            }
            // The new row's URI is the request URI with the id appended; for example, .../log plus
            // id 7 gives .../log/7, and only that item URI is notified.
            itemUri = ContentUris.withAppendedId(uri, id);

            context.getContentResolver().notifyChange(itemUri, null);
        } catch (Throwable ignored) {
        }
        return itemUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleteCount = 0;
        try {
            SQLiteDatabase database = reportDatabase.getWritableDatabase();
            // The id condition comes first and the caller's selection is wrapped in parentheses;
            // for example, log/5 with "a=1 OR b=2" becomes _id=5 AND (a=1 OR b=2), so the OR
            // cannot widen the match beyond that row.
            if (isItemUri(uri)) {
                StringBuilder builder = new StringBuilder();
                builder.append(BaseColumns._ID);
                builder.append("=").append(uri.getPathSegments().get(1));
                if (!TextUtils.isEmpty(selection)) {
                    builder.append(" AND (").append(selection).append(')');
                }
                selection = builder.toString();
            }
            // With a null selection on a collection URI, SQLiteDatabase.delete removes every row
            // in the table.
            deleteCount = database.delete(getTableName(uri), selection, selectionArgs);

            // Observers are notified even when no row was deleted.
            context.getContentResolver().notifyChange(uri, null);
        } catch (Throwable ignored) {
        }
        return deleteCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updateCount = 0;
        try {
            SQLiteDatabase db = reportDatabase.getWritableDatabase();
            // Same id-plus-parenthesized-selection rule as delete.
            if (isItemUri(uri)) {
                StringBuilder builder = new StringBuilder();
                builder.append(BaseColumns._ID);
                builder.append("=").append(uri.getPathSegments().get(1));
                if (!TextUtils.isEmpty(selection)) {
                    builder.append(" AND (").append(selection).append(')');
                }
                selection = builder.toString();
            }
            updateCount = db.update(getTableName(uri), values, selection, selectionArgs);

            context.getContentResolver().notifyChange(uri, null);
        } catch (Throwable ignored) {
        }
        return updateCount;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws
            OperationApplicationException {
        ContentProviderResult[] result;
        SQLiteDatabase db = null;
        try {
            db = reportDatabase.getWritableDatabase();
            // The base applyBatch calls this provider's own insert, update and delete, which reuse
            // the same database, so all of the operations run inside this one transaction.
            db.beginTransaction();
            result = super.applyBatch(operations);
            // Reached only after every operation has returned; the endTransaction call below then
            // commits.
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            if (null != db) {
                db.endTransaction();
            }
            // on failure, the transaction is rolled back and the error is passed to the caller
            if (e instanceof OperationApplicationException) {
                throw (OperationApplicationException) e;
            }
            throw new OperationApplicationException(e);
        }
        // Reached only on success, so endTransaction commits rather than rolls back.
        if (null != db) {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Both members of each collection/item pair map to the same table; an unmatched URI returns
     * null.
     */
    private String getTableName(Uri uri) {
        String tableName = null;
        switch (URI_MATCHER.match(uri)) {
            case THEME_RECORD:
            case THEME_RECORD_ID:
                tableName = "t_a_r";
                break;
            case CLICK:
            case CLICK_ID:
                tableName = "t_a_c";
                break;
            case THEME_SHOW_AD:
            case THEME_SHOW_AD_ID:
                tableName = "t_a_s_a";
                break;
            case GAME_CENTER_CONFIG:
            case GAME_CENTER_CONFIG_ID:
                tableName = "t_a_g_c";
                break;
            case THEME_SHARE_FACEBOOK:
            case THEME_SHARE_FACEBOOK_ID:
                tableName = "t_a_s_f";
                break;
            case CLICK_RECORD:
            case CLICK_RECORD_ID:
                tableName = "t_a_c_r";
                break;
        }
        return tableName;
    }

    /**
     * Every matched code gives ascending _id; an unmatched URI gives null, which leaves the query
     * unordered.
     */
    private String getSortOrder(Uri uri) {
        String sortOrder = null;
        switch (URI_MATCHER.match(uri)) {
            case THEME_RECORD:
            case THEME_RECORD_ID:
                sortOrder = BaseColumns._ID + " asc";
                break;
            case CLICK:
            case CLICK_ID:
                sortOrder = BaseColumns._ID + " asc";
                break;
            case THEME_SHOW_AD:
            case THEME_SHOW_AD_ID:
                sortOrder = BaseColumns._ID + " asc";
                break;
            case GAME_CENTER_CONFIG:
            case GAME_CENTER_CONFIG_ID:
                sortOrder = BaseColumns._ID + " asc";
                break;
            case THEME_SHARE_FACEBOOK:
            case THEME_SHARE_FACEBOOK_ID:
                sortOrder = BaseColumns._ID + " asc";
                break;
            case CLICK_RECORD:
            case CLICK_RECORD_ID:
                sortOrder = BaseColumns._ID + " asc";
                break;

        }
        return sortOrder;
    }

    /**
     * True only for the six id codes; collection codes and unmatched URIs give false.
     */
    private boolean isItemUri(Uri uri) {
        boolean isId = false;
        switch (URI_MATCHER.match(uri)) {
            case THEME_RECORD:
            case CLICK:
            case THEME_SHOW_AD:
            case GAME_CENTER_CONFIG:
            case THEME_SHARE_FACEBOOK:
            case CLICK_RECORD:
                return false;

            case THEME_RECORD_ID:
            case CLICK_ID:
            case THEME_SHOW_AD_ID:
            case GAME_CENTER_CONFIG_ID:
            case THEME_SHARE_FACEBOOK_ID:
            case CLICK_RECORD_ID:
                isId = true;
                break;
        }
        return isId;
    }

    /**
     * Returns the parameter unchanged, or null when it is missing, contains a non-digit or is
     * zero; for example, ?limit=20 gives "20", while ?limit=-5 and ?limit=0 give null. A digit
     * string too large for an int throws NumberFormatException, which query catches, so query
     * returns null.
     */
    private String getLimit(Uri uri) {
        String limit = uri.getQueryParameter("limit");
        if (TextUtils.isEmpty(limit) || !TextUtils.isDigitsOnly(limit) || Integer.valueOf(limit) <= 0) {
            return null;
        }
        return limit;
    }
}
