/*
 * Stores and reads key/value records through the app's content provider, using ReportContract's
 * share URI and authority. saveRecords replaces every type-4 row with the given list in one batch.
 * queryString and queryInt return the value column of the first type-4 row that matches a key.
 * Every method swallows any Throwable, so a failure shows up only as unchanged data or the
 * caller's default.
 */
package com.prirara.module.sdk.report.storage;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.prirara.module.sdk.IBaseKit;
import com.prirara.module.sdk.report.ReportQueryHandler;
import com.prirara.module.sdk.report.AdReportUtils;
import com.prirara.module.sdk.report.ReportContract;
import com.prirara.module.sdk.tools.common.CacheRecord;

import java.util.ArrayList;
import java.util.List;

public final class ReportStore implements IBaseKit.BaseKitExtensionTwo {


    public static void saveRecords(final Context context, final List<CacheRecord> list) {
        // Deleting first makes each save a full replacement. The delete and the batch insert are
        // separate calls, so if the batch fails, no type-4 rows remain.
        clearByType(context, 4);
        try {
            ContentResolver resolver = context.getContentResolver();
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            for (CacheRecord bean : list) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ReportContract.ShareContract.getContentUri(context));
                builder.withValues(bean.toContentValues());
                // Lets the provider yield its transaction between inserts while a long batch runs.
                builder.withYieldAllowed(true);
                ops.add(builder.build());
            }
            // All inserts go to the provider in one applyBatch call, instead of one insert call
            // per record.
            resolver.applyBatch(ReportContract.getAuthority(context), ops);
        } catch (Throwable thr) {
        }
    }


    public static String queryString(Context context, String key, String defaultValue) {
        Cursor cursor = null;
        String value = defaultValue;
        try {
            String[] selectionArgs = new String[]{key, String.valueOf(4)};
            // Sorting by "_id asc" and reading only the first row means the oldest inserted row
            // wins when a key occurs more than once.
            cursor = context.getContentResolver().query(ReportContract.ShareContract.getContentUri(context), new String[]{"value"}, "key =? and type =?", selectionArgs, "_id asc");
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
            return value;
        } catch (Throwable th) {
            return value;
        } finally {
            AdReportUtils.closeQuietly(cursor);
        }
    }


    public static int queryInt(Context context, String key, int defaultValue) {
        Cursor cursor = null;
        int value = defaultValue;
        try {
            String[] selectionArgs = new String[]{key, String.valueOf(4)};
            cursor = context.getContentResolver().query(ReportContract.ShareContract.getContentUri(context), new String[]{"value"}, "key =? and type =?", selectionArgs, "_id asc");
            if (cursor != null && cursor.moveToFirst()) {
                // The stored value is text, so the cursor converts it here; the leaf must hold
                // numeric text for the result to be meaningful.
                value = cursor.getInt(0);
            }
            return value;
        } catch (Throwable th) {
        } finally {
            AdReportUtils.closeQuietly(cursor);
        }
        // Reached only after a caught Throwable; it returns defaultValue unless getInt had already
        // replaced it.
        return value;
    }


    private static void clearByType(Context context, int type) {
        try {
            String[] selectionArgs = new String[]{String.valueOf(type)};
            // Removes every row whose type column matches, whatever its key.
            context.getContentResolver().delete(ReportContract.ShareContract.getContentUri(context), "type =?", selectionArgs);
        } catch (Throwable th) {
        }

    }


}
