/*
 * Keeps daily event counters in the provider table behind ReportContract.ConfigContract and reads
 * them back as per-type totals. Each record method builds a key from mid, optionally pid and sid,
 * a type code from 1 to 4 and today's day-start period. It then bumps num on the first matching
 * row or inserts a fresh ConfigItem with num 1. The countBy methods sum num over a window of days
 * grouped by type, and deleteExpired queues removal of old rows. Every method swallows any
 * Throwable, so callers only ever see a missing write or an empty map.
 */
package com.prirara.module.sdk.report.counter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.prirara.module.sdk.report.AdReportUtils;
import com.prirara.module.sdk.report.ReportContract;
import com.prirara.module.sdk.report.ReportQueryHandler;
import com.prirara.module.sdk.tools.TimeUtils;
import com.meldabex.adv.help.entity.AdvData;

import java.util.HashMap;
import java.util.Map;

public class ConfigCounter extends AdReportUtils {

    /**
     * Counts a type 1 event for the mid on today's period. The selection leaves pid and sid out,
     * so it matches the row ofMid inserts with both at 0. All four record methods are static
     * synchronized and share the class lock, so within this process one call finishes its
     * query-then-insert before another starts and two callers can't both insert a first row for
     * the same key.
     */
    public static synchronized void recordMid(Context context, int mid) {
        Cursor cursor = null;
        try {
            String selection = "mid = ? and type = ? and period = ? ";
            // The period is computed once and reused by both the query and the update, so the
            // update path targets exactly the key it just read.
            String[] selectionArgs = new String[]{String.valueOf(mid), String.valueOf(1), String.valueOf(TimeUtils.getDayStart(System.currentTimeMillis()))};

            cursor = context.getContentResolver().query(ReportContract.ConfigContract.getContentUri(context),
                    null, selection, selectionArgs, "_id asc");
            // A null cursor and an empty one both fall through to the insert below.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Example: a row holding num 4 is rewritten with num 5; the update reuses the
                    // read selection, so it is addressed by key, not by _id.
                    int num = cursor.getInt(cursor.getColumnIndex("num"));
                    ContentValues cv = new ContentValues();
                    cv.put("num", num + 1);
                    context.getContentResolver().update(
                            ReportContract.ConfigContract.getContentUri(context), cv, selection, selectionArgs);
                    // Returning here still runs the finally block, so the cursor is closed on this
                    // path too.
                    return;
                }
            }

            // First event of the day for this key: the new row starts at num 1.
            ConfigItem item = ConfigItem.ofMid(mid);
            ContentValues cv = item.toContentValues();
            context.getContentResolver().insert(ReportContract.ConfigContract.getContentUri(context), cv);
        } catch (Throwable tr) {
        } finally {
            // Runs on every path, including the early return and a swallowed Throwable; the cursor
            // is still null if the query itself failed.
            closeQuietly(cursor);
        }
    }

    /**
     * Same increment-or-insert flow as recordMid with type 2, keyed on the full mid, pid and sid
     * triple, so each placement gets its own daily row.
     */
    public static synchronized void recordPlacement(Context context, int mid, int pid, int sid) {
        Cursor cursor = null;
        try {
            String selection = "mid = ? and pid = ? and sid = ? and type = ? and period = ? ";
            String[] selectionArgs = new String[]{String.valueOf(mid), String.valueOf(pid), String.valueOf(sid), String.valueOf(2), String.valueOf(TimeUtils.getDayStart(System.currentTimeMillis()))};

            cursor = context.getContentResolver().query(ReportContract.ConfigContract.getContentUri(context),
                    null, selection, selectionArgs, "_id asc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int num = cursor.getInt(cursor.getColumnIndex("num"));
                    ContentValues cv = new ContentValues();
                    cv.put("num", num + 1);
                    context.getContentResolver().update(
                            ReportContract.ConfigContract.getContentUri(context), cv, selection, selectionArgs);
                    return;
                }
            }

            ConfigItem item = ConfigItem.ofPlacement(mid, pid, sid);
            ContentValues cv = item.toContentValues();
            context.getContentResolver().insert(ReportContract.ConfigContract.getContentUri(context), cv);
        } catch (Throwable tr) {
        } finally {
            closeQuietly(cursor);
        }
    }

    /**
     * Type 3 counter keyed on the mid, pid and sid read from the AdvData; a null response throws
     * at those field reads and the catch drops the event with no row written.
     */
    public static synchronized void recordAdvDataType3(Context context, AdvData response) {
        Cursor cursor = null;
        try {
            String selection = "mid = ? and pid = ? and sid = ? and type = ? and period = ? ";
            String[] selectionArgs = new String[]{String.valueOf(response.mid), String.valueOf(response.pid),
                    String.valueOf(response.sid), String.valueOf(3), String.valueOf(TimeUtils.getDayStart(System.currentTimeMillis()))};

            cursor = context.getContentResolver().query(ReportContract.ConfigContract.getContentUri(context),
                    null, selection, selectionArgs, "_id asc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int num = cursor.getInt(cursor.getColumnIndex("num"));
                    ContentValues cv = new ContentValues();
                    cv.put("num", num + 1);
                    context.getContentResolver().update(
                            ReportContract.ConfigContract.getContentUri(context), cv, selection, selectionArgs);
                    return;
                }
            }

            ConfigItem item = ConfigItem.fromAdvDataType3(response);
            ContentValues cv = item.toContentValues();
            context.getContentResolver().insert(ReportContract.ConfigContract.getContentUri(context), cv);
        } catch (Throwable tr) {
        } finally {
            closeQuietly(cursor);
        }
    }

    /**
     * Identical to recordAdvDataType3 except for type 4, so the two counters for one placement
     * live in separate rows and come back under separate keys from the countBy methods.
     */
    public static synchronized void recordAdvDataType4(Context context, AdvData response) {
        Cursor cursor = null;
        try {
            String selection = "mid = ? and pid = ? and sid = ? and type = ? and period = ? ";
            String[] selectionArgs = new String[]{String.valueOf(response.mid), String.valueOf(response.pid),
                    String.valueOf(response.sid), String.valueOf(4), String.valueOf(TimeUtils.getDayStart(System.currentTimeMillis()))};

            cursor = context.getContentResolver().query(ReportContract.ConfigContract.getContentUri(context),
                    null, selection, selectionArgs, "_id asc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int num = cursor.getInt(cursor.getColumnIndex("num"));
                    ContentValues cv = new ContentValues();
                    cv.put("num", num + 1);
                    context.getContentResolver().update(
                            ReportContract.ConfigContract.getContentUri(context), cv, selection, selectionArgs);
                    return;
                }
            }

            ConfigItem item = ConfigItem.fromAdvDataType4(response);
            ContentValues cv = item.toContentValues();
            context.getContentResolver().insert(ReportContract.ConfigContract.getContentUri(context), cv);
        } catch (Throwable tr) {
        } finally {
            closeQuietly(cursor);
        }
    }

    /**
     * Maps each type to the summed num of every row in the window, across all mids and placements;
     * the map is empty when nothing matches or the query fails.
     */
    public static Map<Integer, Integer> countByType(Context context, int days) {
        Map<Integer, Integer> ret = new HashMap<Integer, Integer>();
        Cursor cursor = null;
        try {
            long now = TimeUtils.getDayStart(System.currentTimeMillis());
            long deadline = now + 86400000L;
            // The L suffix makes days * 86400000L a long product. Example with days 3 and today D:
            // pre is D minus three days and deadline is D plus one day. The strict comparisons
            // keep rows stamped D, D minus one day and D minus two days, so days 3 covers today
            // and the two days before it. With days 0, pre equals D and today's rows fall outside
            // the window.
            long pre = now - days * 86400000L;

            String[] projection = new String[]{"type", "sum(num)"};
            // the closing parenthesis lets the selection append a GROUP BY to the provider's WHERE clause
            String selection = "period > ? and period <  ? ) group by (type";
            String[] selectionArgs = new String[]{String.valueOf(pre), String.valueOf(deadline)};

            cursor = context.getContentResolver().query(ReportContract.ConfigContract.getContentUri(context),
                    projection, selection, selectionArgs, "_id asc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Column 0 is type and column 1 is sum(num), in projection order; the
                        // group by yields one row per type, so put never overwrites.
                        final int type = cursor.getInt(0);
                        final int count = cursor.getInt(1);
                        ret.put(type, count);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Throwable tr) {
        } finally {
            closeQuietly(cursor);
        }

        return ret;
    }

    /**
     * Same windowed per-type sum as countByType, limited to one mid; this covers its type 1 rows
     * and every placement row under that mid.
     */
    public static Map<Integer, Integer> countByMid(Context context, int mid, int days) {
        Map<Integer, Integer> ret = new HashMap<Integer, Integer>();
        Cursor cursor = null;
        try {
            long now = TimeUtils.getDayStart(System.currentTimeMillis());
            long deadline = now + 86400000L;
            long pre = now - days * 86400000L;

            String[] projection = new String[]{"type", "sum(num)"};
            String selection = "mid = ? and period > ? and period < ? ) group by (type";
            String[] selectionArgs = new String[]{String.valueOf(mid), String.valueOf(pre), String.valueOf(deadline)};

            cursor = context.getContentResolver().query(ReportContract.ConfigContract.getContentUri(context),
                    projection, selection, selectionArgs, "_id asc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        final int type = cursor.getInt(0);
                        final int count = cursor.getInt(1);
                        ret.put(type, count);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Throwable tr) {
        } finally {
            closeQuietly(cursor);
        }

        return ret;
    }

    /**
     * Per-type sums limited to one sid across any mid and pid; type 1 rows, written with sid 0,
     * appear only when sid is 0.
     */
    public static Map<Integer, Integer> countBySid(Context context, int sid, int days) {
        Map<Integer, Integer> ret = new HashMap<Integer, Integer>();
        Cursor cursor = null;
        try {
            long now = TimeUtils.getDayStart(System.currentTimeMillis());
            long deadline = now + 86400000L;
            long pre = now - days * 86400000L;

            String[] projection = new String[]{"type", "sum(num)"};
            String selection = "sid = ? and period > ? and period < ? ) group by (type";
            String[] selectionArgs = new String[]{String.valueOf(sid), String.valueOf(pre), String.valueOf(deadline)};

            cursor = context.getContentResolver().query(ReportContract.ConfigContract.getContentUri(context),
                    projection, selection, selectionArgs, "_id asc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        final int type = cursor.getInt(0);
                        final int count = cursor.getInt(1);
                        ret.put(type, count);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Throwable tr) {
        } finally {
            closeQuietly(cursor);
        }

        return ret;
    }

    /**
     * Narrowest of the sums, one exact mid, pid and sid placement; type 1 rows carry pid and sid
     * 0, so they appear only when both arguments are 0.
     */
    public static Map<Integer, Integer> countByPlacement(Context context, int mid, int pid, int sid, int days) {
        Map<Integer, Integer> ret = new HashMap<Integer, Integer>();
        Cursor cursor = null;
        try {
            long now = TimeUtils.getDayStart(System.currentTimeMillis());
            long deadline = now + 86400000L;
            long pre = now - days * 86400000L;

            String[] projection = new String[]{"type", "sum(num)"};
            String selection = "mid = ? and pid = ? and sid = ? and period > ? and period < ? ) group by (type";
            String[] selectionArgs = new String[]{String.valueOf(mid), String.valueOf(pid), String.valueOf(sid), String.valueOf(pre), String.valueOf(deadline)};

            cursor = context.getContentResolver().query(ReportContract.ConfigContract.getContentUri(context),
                    projection, selection, selectionArgs, "_id asc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        final int type = cursor.getInt(0);
                        final int count = cursor.getInt(1);
                        ret.put(type, count);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Throwable tr) {
        } finally {
            closeQuietly(cursor);
        }

        return ret;
    }

    /**
     * Queues removal of rows whose period is at or before today's day start minus 604800000 ms,
     * which is seven days. The delete goes through ReportQueryHandler's shared instance with token
     * 1 and cookie "t_a_g_c". AdvReportDao.deleteExpired uses the same token with its own cookie.
     * Nothing here waits for or checks the result.
     */
    public static void deleteExpired(Context context) {
        try {
            String selection = "period <= ?";
            long deadline = TimeUtils.getDayStart(System.currentTimeMillis()) - 604800000L;
            String[] selectionArgs = new String[]{String.valueOf(deadline)};

            ReportQueryHandler.companion.getInstance(context).startDelete(1, "t_a_g_c", ReportContract.ConfigContract.getContentUri(context), selection, selectionArgs);
        } catch (Throwable tr) {
        }
    }

}
