/*
 * Stores ad reports as rows in the provider table behind ReportContract.ComplaintContract and
 * checks them by title. insertRecord and deleteExpired hand their writes to the shared
 * ReportQueryHandler instance under the cookie "t_a_c_r", while exists queries the content
 * resolver directly. Rows stamped seven or more days before today's day start are the ones
 * deleteExpired removes and exists no longer matches.
 */
package com.prirara.module.sdk.report.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.prirara.module.sdk.report.AdReportUtils;
import com.prirara.module.sdk.report.ReportContract;
import com.prirara.module.sdk.report.ReportQueryHandler;
import com.prirara.module.sdk.tools.TimeUtils;
import com.meldabex.adv.help.entity.AdvData;

public class AdvReportDao extends AdReportUtils {

    public static void deleteExpired(Context context) {
        try {
            String selection = "period <= ?";
            long deadline = TimeUtils.getDayStart(System.currentTimeMillis()) - 604800000L;
            String[] selectionArgs = new String[]{String.valueOf(deadline)};

            ReportQueryHandler.companion.getInstance(context).startDelete(1, "t_a_c_r", ReportContract.ComplaintContract.getContentUri(context), selection, selectionArgs);
        } catch (Throwable tr) {
        }
    }

    /**
     * Maps the AdvData through AdvReportRecord and queues the insert with token 0; a null adData
     * or any other Throwable drops the report silently.
     */
    public static void insertRecord(Context context, AdvData adData) {
        try {
            AdvReportRecord record = AdvReportRecord.fromAdvData(adData);
            ContentValues cv = record.toContentValues();
            ReportQueryHandler.companion.getInstance(context).startInsert(0, "t_a_c_r", ReportContract.ComplaintContract.getContentUri(context), cv);
        } catch (Throwable tr) {
        }
    }

    /**
     * True when any row with this title has a period after today minus seven days and before
     * tomorrow; a null cursor, no match or a failed query all give false.
     */
    public static boolean exists(Context context, String title) {
        Cursor cursor = null;
        try {
            long now = TimeUtils.getDayStart(System.currentTimeMillis());
            String selection = "title = ? and period > ? and period < ?";
            long lastWeek = now - 604800000L;
            long tomorrow = now + 86400000L;
            String[] selectionArgs = new String[]{title, String.valueOf(lastWeek), String.valueOf(tomorrow)};

            cursor = context.getContentResolver().query(ReportContract.ComplaintContract.getContentUri(context),
                    null, selection, selectionArgs, "_id asc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
        } catch (Throwable tr) {
        } finally {
            closeQuietly(cursor);
        }
        return false;
    }
}
