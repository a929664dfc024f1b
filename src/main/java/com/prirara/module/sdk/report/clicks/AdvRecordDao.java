/*
 * Stores and reads report log rows through the ContentResolver at ReportContract.LogContract's
 * URI. Each row is built with an AdvRecord factory plus toContentValues and read back with
 * readRecord. Single inserts and expiry deletes go through ReportQueryHandler, batches through
 * applyBatch, and package rows through direct query, insert and update calls. A package moves
 * through type codes: savePackageRecord writes a type-10 row, markPackageShown turns a fresh
 * type-10 row into type 4 and adds or refreshes a type-11 row, and markPackageDismissed turns
 * type-11 rows into type 5, with StatReporter told of each step that changed a row.
 */
package com.prirara.module.sdk.report.clicks;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.prirara.module.sdk.keep.UserData;
import com.prirara.module.sdk.report.AdReportUtils;
import com.prirara.module.sdk.report.ReportContract;
import com.prirara.module.sdk.report.ReportQueryHandler;
import com.prirara.module.sdk.sdk.entity.Source;
import com.prirara.module.sdk.tools.TimeUtils;
import com.meldabex.adv.help.entity.AdvData;

import java.util.ArrayList;
import java.util.List;

/**
 * The synchronized static methods all lock AdvRecordDao.class, so their read-then-write sequences
 * don't interleave. tryRefreshPackage calls savePendingRecord while holding that lock, which works
 * because Java monitors are reentrant.
 */
public class AdvRecordDao extends AdReportUtils {
    /**
     * Any failure, including while building the values, is swallowed, so callers get no signal
     * that the row was not stored.
     */
    static void insertRecord(Context context, int type, int mediaId, int value1) {
        try {
            AdvRecord record = AdvRecord.createRecord(type, mediaId, value1);
            ContentValues values = record.toContentValues();
            // Token 0 and cookie "t_a_r" go to ReportQueryHandler together with the insert.
            ReportQueryHandler.companion.getInstance(context).startInsert(0, "t_a_r", ReportContract.LogContract.getContentUri(context), values);
        } catch (Throwable th) {
        }
    }

    /**
     * source must be non-null and return non-null getData(); otherwise createFromSource throws and
     * the catch drops the row.
     */
    static void insertSourceRecord(Context context, int type, int mediaId, Source source) {
        try {
            AdvRecord record = AdvRecord.createFromSource(type, mediaId, source);
            ContentValues values = record.toContentValues();
            ReportQueryHandler.companion.getInstance(context).startInsert(0, "t_a_r", ReportContract.LogContract.getContentUri(context), values);
        } catch (Throwable th) {
        }
    }

    /**
     * Stores url unencoded in column s2 via createWithUrl.
     */
    public static void insertAdRecordWithUrl(Context context, int type, AdvData data, String url) {
        try {
            AdvRecord record = AdvRecord.createWithUrl(type, data, url);
            ContentValues values = record.toContentValues();
            ReportQueryHandler.companion.getInstance(context).startInsert(0, "t_a_r", ReportContract.LogContract.getContentUri(context), values);
        } catch (Throwable th) {
        }
    }

    /**
     * Uses createClickRecord, so the custom columns carry p1 and p2, and adid may be empty.
     */
    static void insertAdRecord(Context context, int type, AdvData data) {
        try {
            AdvRecord record = AdvRecord.createClickRecord(type, data);
            ContentValues values = record.toContentValues();
            ReportQueryHandler.companion.getInstance(context).startInsert(0, "t_a_r", ReportContract.LogContract.getContentUri(context), values);
        } catch (Throwable th) {
        }
    }

    /**
     * Reports type 4 only when tryRefreshPackage promoted a row; an unknown, stale or empty
     * package reports nothing.
     */
    public static void markPackageShown(Context context, String packageName) {
        if (tryRefreshPackage(context, packageName)) {
            StatReporter.reportByType(context, 4);
        }
    }

    /**
     * cnt counts the type-11 rows switched to type 5. It is zero when no such row exists, e.g. one
     * already dismissed no longer matches tp = 11, and then no report is sent.
     */
    public static void markPackageDismissed(Context context, String packageName) {
        int cnt = updatePackageDismissed(context, packageName);
        if (cnt > 0) {
            StatReporter.reportByType(context, 5);
        }
    }

    /**
     * All inserts go in one applyBatch call, and withYieldAllowed lets the provider yield between
     * operations. Each row keeps its ad's own period because fromAdData copies it.
     */
    static void batchInsertRecords(Context context, int type, List<AdvData> list) {
        try {
            ContentResolver resolver = context.getContentResolver();
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (AdvData data : list) {
                AdvRecord record = AdvRecord.fromAdData(type, data);
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ReportContract.LogContract.getContentUri(context));
                builder.withValues(record.toContentValues());
                builder.withYieldAllowed(true);
                operations.add(builder.build());
            }
            resolver.applyBatch(ReportContract.getAuthority(context), operations);
        } catch (Throwable th) {
        }
    }

    /**
     * Ignores ads with an empty package. It inserts a type-10 row when the package has none;
     * otherwise it overwrites every matching type-10 row with fresh values and the current time.
     */
    public static synchronized void savePackageRecord(Context context, AdvData data) {
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(data.pkg)) {
                return;
            }
            String[] packageArr = new String[]{data.pkg};
            cursor = context.getContentResolver().query(ReportContract.LogContract.getContentUri(context), null, "pn =? and tp = 10", packageArr, "_id asc");
            ContentValues values = AdvRecord.createFromAdData(10, data).toContentValues();
            // A null cursor is treated like no match, so a failed query leads to an insert.
            if (cursor == null || !cursor.moveToFirst()) {
                context.getContentResolver().insert(ReportContract.LogContract.getContentUri(context), values);
            } else {
                context.getContentResolver().update(ReportContract.LogContract.getContentUri(context), values, "pn =? and tp = 10", packageArr);
            }
        } catch (Throwable th) {
        } finally {
            closeQuietly(cursor);
        }
    }

    /**
     * Returns true only when the package has a type-10 row saved less than a day ago. That row is
     * rewritten as type 4 stamped now, and a type-11 copy is added or refreshed.
     */
    private static synchronized boolean tryRefreshPackage(Context context, String packageName) {
        Cursor cursor = null;
        boolean r = false;
        if (TextUtils.isEmpty(packageName)) {
            closeQuietly(null);
            return false;
        }
        try {
            String[] packageArr = new String[]{packageName};
            cursor = context.getContentResolver().query(ReportContract.LogContract.getContentUri(context), null, "pn =? and tp = 10", packageArr, "_id asc");
            if (cursor != null && cursor.moveToFirst()) {
                // With _id asc the oldest matching row is read, and its values are written to
                // every type-10 row of the package.
                long ts = cursor.getLong(cursor.getColumnIndex("ts"));
                // Example: ts 1,000,000 and now 50,000,000 pass, since 50,000,000 < 87,400,000. A
                // row stamped 86,400,000 ms or more before now is left alone, and the method
                // returns false.
                long now = System.currentTimeMillis();
                // only records saved within the last day are promoted
                if (now < ts + 86400000) {
                    AdvRecord record = readRecord(cursor);
                    ContentValues values = record.toContentValues();
                    values.put("tp", Integer.valueOf(4));
                    values.put("ts", Long.valueOf(now));
                    context.getContentResolver().update(ReportContract.LogContract.getContentUri(context), values, "pn =? and tp = 10", packageArr);
                    // record still carries type 10 and its old ts; savePendingRecord overrides
                    // both in the values it writes.
                    savePendingRecord(context, record);
                    r = true;
                }
            }
        } catch (Throwable th) {
        } finally {
            closeQuietly(cursor);
        }
        return r;
    }

    /**
     * The first call for a package inserts a type-11 copy stamped now. Later calls only move the
     * existing row's ts to now and keep its other columns.
     */
    private static synchronized void savePendingRecord(Context context, AdvRecord record) {
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(record.pkgName)) {
                return;
            }
            String[] packageArr = new String[]{record.pkgName};
            cursor = context.getContentResolver().query(ReportContract.LogContract.getContentUri(context), null, "pn =? and tp = 11", packageArr, "_id asc");
            if (cursor == null || !cursor.moveToFirst()) {
                ContentValues values = record.toContentValues();
                values.put("tp", Integer.valueOf(11));
                values.put("ts", Long.valueOf(System.currentTimeMillis()));
                context.getContentResolver().insert(ReportContract.LogContract.getContentUri(context), values);
                return;
            }
            // Values come from the stored type-11 row, not from record, so only ts changes.
            ContentValues values2 = readRecord(cursor).toContentValues();
            values2.put("ts", Long.valueOf(System.currentTimeMillis()));
            context.getContentResolver().update(ReportContract.LogContract.getContentUri(context), values2, "pn =? and tp = 11", packageArr);
        } catch (Throwable th) {
        } finally {
            closeQuietly(cursor);
        }
    }

    /**
     * Switches every type-11 row of the package to type 5 with the current time and returns the
     * update count, or 0 after any exception.
     */
    private static int updatePackageDismissed(Context context, String packageName) {
        int r = 0;
        try {
            String[] packageArr = new String[]{packageName};
            ContentValues values = new ContentValues();
            values.put("tp", Integer.valueOf(5));
            values.put("ts", Long.valueOf(System.currentTimeMillis()));
            r = context.getContentResolver().update(ReportContract.LogContract.getContentUri(context), values, "pn =? and tp = 11", packageArr);
        } catch (Throwable th) {
        }
        return r;
    }

    /**
     * Counts repeats of a user result. The first call whose type, ts, mid, key, udid and result
     * match no row inserts one with rn 1, and each later matching call adds one to rn, giving 2,
     * then 3 and so on.
     */
    public static synchronized void saveUserRecord(Context context, int type, UserData data) {
        Cursor cursor = null;
        try {
            // Every argument is passed as text. ts is TimeUtils.now() at call time, so an existing
            // row matches only while that value stays the same.
            String[] selectionArgs = new String[]{String.valueOf(type), String.valueOf(TimeUtils.now()), String.valueOf(data.getMid()), data.getKey(), data.getUdid(), String.valueOf(data.getResult())};
            cursor = context.getContentResolver().query(ReportContract.LogContract.getContentUri(context), null, "tp =? and ts =? and mid =? and e4 =? and e5 =? and r1 =?", selectionArgs, "_id asc");
            if (cursor == null || !cursor.moveToFirst()) {
                AdvRecord record = AdvRecord.createFromUser(type, data);
                ContentValues values = record.toContentValues();
                context.getContentResolver().insert(ReportContract.LogContract.getContentUri(context), values);
                return;
            }
            AdvRecord record2 = readRecord(cursor);
            record2.line++;
            ContentValues values2 = record2.toContentValues();
            context.getContentResolver().update(ReportContract.LogContract.getContentUri(context), values2, "tp =? and ts =? and mid =? and e4 =? and e5 =? and r1 =?", selectionArgs);
        } catch (Throwable th) {
        } finally {
            closeQuietly(cursor);
        }
    }

    // type 4 clears type-10 records older than a day, type 5 clears type-11 records older than thirty days
    static void deleteExpiredRecords(Context context, int type) {
        // Any other type keeps duration 0 and filterType 0, so the delete becomes "ts<now and
        // tp=0" and removes type-0 rows stamped before now.
        long duration = 0;
        int filterType = 0;
        if (type == 4) {
            duration = 86400000;
            filterType = 10;
        } else if (type == 5) {
            duration = 2592000000L;
            filterType = 11;
        }
        // Example: type 4 at now 100,000,000 gives day 13,600,000, so type-10 rows with a lower ts
        // are deleted.
        long day = System.currentTimeMillis() - duration;
        try {
            // Token 1 and cookie "t_a_r" go to ReportQueryHandler together with the delete.
            ReportQueryHandler.companion.getInstance(context).startDelete(1, "t_a_r", ReportContract.LogContract.getContentUri(context), "ts<" + day + " and tp=" + filterType, null);
        } catch (Throwable th) {
        }
    }

    /**
     * Deletes each record by the rowId that readRecord filled; a record built by a factory has
     * rowId 0, so its delete targets _id 0.
     */
    public static void batchDeleteRecords(Context context, List<AdvRecord> list) {
        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (AdvRecord record : list) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ReportContract.LogContract.getContentUri(context));
                builder.withSelection("_id = " + record.rowId, null);
                builder.withYieldAllowed(true);
                operations.add(builder.build());
            }
            context.getContentResolver().applyBatch(ReportContract.getAuthority(context), operations);
        } catch (Throwable th) {
        }
    }

    /**
     * Requests 20 rows through the limit query parameter, oldest _id first. Type 0 selects type
     * codes 2 through 5 instead of tp = 0.
     */
    static List<AdvRecord> queryRecords(Context context, int type) {
        List<AdvRecord> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            Uri uri = ReportContract.LogContract.getContentUri(context).buildUpon().appendQueryParameter("limit", "20").build();
            String selection = "tp = " + type;
            if (type == 0) {
                selection = "tp >= 2 and tp <= 5";
            }
            cursor = context.getContentResolver().query(uri, null, selection, null, "_id asc");
            if (cursor == null || !cursor.moveToFirst()) {
                return list;
            }
            do {
                list.add(readRecord(cursor));
            } while (cursor.moveToNext());
            return list;
        } catch (Throwable th) {
            // After an exception the list may already hold rows read before it, and it is returned
            // as is.
            return list;
        } finally {
            closeQuietly(cursor);
        }
    }

    /**
     * Same read as queryRecords, with a caller-given selection whose ? placeholders selectionArgs
     * fill.
     */
    protected static List<AdvRecord> queryRecordsWhere(Context context, String selection, String[] selectionArgs) {
        List<AdvRecord> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ReportContract.LogContract.getContentUri(context).buildUpon().appendQueryParameter("limit", String.valueOf(20)).build(), null, selection, selectionArgs, "_id asc");
            if (cursor == null || !cursor.moveToFirst()) {
                return list;
            }
            do {
                list.add(readRecord(cursor));
            } while (cursor.moveToNext());
            return list;
        } catch (Throwable th) {
            return list;
        } finally {
            closeQuietly(cursor);
        }
    }

    /**
     * The cursor must already be on a row. Each column fills one field, and _id goes into rowId.
     */
    private static AdvRecord readRecord(Cursor cursor) {
        AdvRecord ds = new AdvRecord();
        ds.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        ds.type = cursor.getInt(cursor.getColumnIndex("tp"));
        ds.pkgName = cursor.getString(cursor.getColumnIndex("pn"));
        ds.period = cursor.getLong(cursor.getColumnIndex("ts"));
        ds.line = cursor.getInt(cursor.getColumnIndex("rn"));
        ds.value0 = cursor.getInt(cursor.getColumnIndex("r0"));
        ds.value1 = cursor.getInt(cursor.getColumnIndex("r1"));
        ds.mediaId = cursor.getInt(cursor.getColumnIndex("mid"));
        ds.placementId = cursor.getInt(cursor.getColumnIndex("pid"));
        ds.adId = cursor.getString(cursor.getColumnIndex("adid"));
        ds.custom1 = cursor.getString(cursor.getColumnIndex("c1"));
        ds.custom2 = cursor.getString(cursor.getColumnIndex("c2"));
        ds.custom3 = cursor.getString(cursor.getColumnIndex("c3"));
        ds.param1 = cursor.getString(cursor.getColumnIndex("p1"));
        ds.param2 = cursor.getString(cursor.getColumnIndex("p2"));
        ds.cache = cursor.getString(cursor.getColumnIndex("cache"));
        ds.extra1 = cursor.getString(cursor.getColumnIndex("e1"));
        ds.extra2 = cursor.getString(cursor.getColumnIndex("e2"));
        ds.extra3 = cursor.getString(cursor.getColumnIndex("e3"));
        ds.extra4 = cursor.getString(cursor.getColumnIndex("e4"));
        ds.extra5 = cursor.getString(cursor.getColumnIndex("e5"));
        ds.adType = cursor.getInt(cursor.getColumnIndex("adtype"));
        ds.title = cursor.getString(cursor.getColumnIndex("title"));
        ds.int1 = cursor.getInt(cursor.getColumnIndex("i1"));
        ds.str1 = cursor.getString(cursor.getColumnIndex("s1"));
        ds.int2 = cursor.getInt(cursor.getColumnIndex("i2"));
        ds.int3 = cursor.getInt(cursor.getColumnIndex("i3"));
        ds.str2 = cursor.getString(cursor.getColumnIndex("s2"));
        ds.str3 = cursor.getString(cursor.getColumnIndex("s3"));
        ds.memo1 = cursor.getString(cursor.getColumnIndex("m1"));
        ds.memo2 = cursor.getString(cursor.getColumnIndex("m2"));
        ds.memo3 = cursor.getString(cursor.getColumnIndex("m3"));
        ds.memo4 = cursor.getString(cursor.getColumnIndex("m4"));
        ds.memo5 = cursor.getString(cursor.getColumnIndex("m5"));
        ds.memo6 = cursor.getString(cursor.getColumnIndex("m6"));
        return ds;
    }
}
