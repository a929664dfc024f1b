/*
 * Uploads stored action rows to the server, at most once per two-hour interval. launch checks the
 * elapsed time and an atomic flag, then posts reportPending to a handler. reportPending groups
 * rows by version, reads up to 200 rows per version and POSTs each batch as one payload. When the
 * response has ret 0, the send time is saved and the uploaded rows are deleted by id. Otherwise
 * the rows stay for a later launch.
 */
package com.prirara.module.sdk.report.action;

import android.app.AlarmManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.prirara.module.sdk.report.AdReportUtils;
import com.prirara.module.sdk.report.ReportContract;
import com.prirara.module.sdk.request.HttpRequestDispatcher;
import com.prirara.module.sdk.request.api.Headers2;
import com.prirara.module.sdk.request.api.NetworkApi;
import com.prirara.module.sdk.request.impl.HttpHeaders;
import com.prirara.module.sdk.request.impl.RealRequest;
import com.prirara.module.sdk.request.impl.RequestBody2;
import com.prirara.module.sdk.sdk.ad.HostConfig;
import com.prirara.module.sdk.sdk.ad.ServerSync;
import com.prirara.module.sdk.tools.TimeUtils;
import com.prirara.module.sdk.tools.common.KeyValueStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class LaunchReporter extends AdReportUtils {
    /**
     * Set while a pass is scheduled or running, so that overlapping launch calls return at once.
     * It is cleared in reportPending's finally, after the batches are handed to the dispatcher.
     */
    private static final AtomicBoolean launching = new AtomicBoolean(false);

    public static void launch(final Context context) {
        // This class writes sp_action_report_time only after an accepted upload.
        if (!TimeUtils.isIntervalElapsed(context,"sp_action_report_time", 2 * AlarmManager.INTERVAL_HOUR)) {
            return;
        }
        if (!launching.compareAndSet(false, true)) {
            return;
        }
        // handler comes from AdReportUtils, so the queries and the dispatch run on its thread
        // rather than the caller's.
        handler.post(new Runnable() {
            @Override
            public void run() {
                reportPending(context);
            }
        });
    }

    private static void reportPending(Context context) {
        try {
            HashSet<String> vers = queryVersions(context);
            for (String version : vers) {
                // One batch per version per pass, so a version with more than 200 rows needs
                // several passes.
                List<ActionRecord> records = queryBatch(context, version);
                if (records == null || records.isEmpty()) {
                    continue;
                }

                // post to server
                reportBatch(context, version, records);
            }

        } catch (Throwable e) {
        } finally {
            launching.set(false);
        }
    }

    private static void reportBatch(final Context context, String version, final List<ActionRecord> records) {
        String url = HostConfig.getPkgHost() + "/dot/common";

        // Package the records as the payload, and POST it directly.
        JSONObject payload = ReportPayload.build(context, records);
        // The serialized payload string is the whole request body.
        RequestBody2 body = new RequestBody2.Builder().setMediaType("body_text").setContentType(payload.toString()).build();
        // Region parameters from ServerSync become the request headers.
        Headers2 headers = HttpHeaders.of(ServerSync.getRegionParams(context));
        RealRequest.Builder request = new RealRequest.Builder();
        // The tag carries the version, so each batch request is told apart.
        request.post(body)
                .setUrl(url)
                .setTag("adv-action-" + version)
                .setHeaders(headers);
        HttpRequestDispatcher.getInstance().dispatch(request.build(), new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    String resp = new String(data, "UTF-8");
                    JSONObject jo = new JSONObject(resp);
                    // Only ret 0 counts as accepted. Any other value, unparsable JSON or a missing
                    // ret leaves the rows in place to be sent again.
                    if (jo.getInt("ret") == 0) {
                        KeyValueStore.putLong(context,"sp_action_report_time", System.currentTimeMillis()); // for repeat protection
                        deleteReported(context, records);
                    }
                } catch (Throwable e) {
                }
            }

            @Override
            public void onFailure(String msg, int errCode) {

            }
        });
    }

    /**
     * Builds one delete per uploaded record and applies them all in one applyBatch. Errors are
     * swallowed, so any rows left behind are uploaded again in a later pass.
     */
    private static void deleteReported(Context context, List<ActionRecord> records) {
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            for (ActionRecord record : records) {
                ContentProviderOperation.Builder op = ContentProviderOperation.newDelete(ReportContract.ActionContract.getContentUri(context));
                // id is an int, so the selection reads, for example, _id = 42.
                op.withSelection("_id = " + record.id, null);
                op.withYieldAllowed(true);
                ops.add(op.build());
            }
            context.getContentResolver().applyBatch(ReportContract.getAuthority(context), ops);
        } catch (Throwable e) {
        }
    }

    private static List<ActionRecord> queryBatch(Context context, String version) {
        List<ActionRecord> records = new ArrayList<>();

        Cursor cursor = null;
        try {
            final int BATCH = 200;
            // The 200-row cap is passed as a limit query parameter on the content URI.
            Uri target = ReportContract.ActionContract.getContentUri(context).buildUpon().appendQueryParameter("limit", String.valueOf(BATCH)).build();

            cursor = context.getContentResolver().query(target, null, "ver=?", new String[]{version}, null);
            // A null or empty cursor returns an empty list, which reportPending skips.
            if (cursor == null || !cursor.moveToFirst()) return records;

            do {
                ActionRecord record = AdReportHelper.fromCursor(cursor);
                records.add(record);
            } while (cursor.moveToNext());
        } catch (Throwable e) {
            // no-op here
        } finally {
            closeQuietly(cursor);
        }

        return records;
    }

    private static HashSet<String> queryVersions(Context context) {
        HashSet<String> versions = new HashSet<>();
        Cursor cursor = null;
        try {
            // the selection closes the WHERE clause early to group the rows by version
            cursor = context.getContentResolver().query(ReportContract.ActionContract.getContentUri(context), new String[]{"ver"}, "0=0) group by(ver", null, null);
            if (cursor == null || !cursor.moveToFirst()) return versions;

            do {
                // The projection holds only ver, so it is column 0. The set removes duplicates
                // even if the grouping does not.
                versions.add(cursor.getString(0));
            } while (cursor.moveToNext());

        } catch (Throwable e) {
            // no-op here
        } finally {
            closeQuietly(cursor);
        }
        return versions;
    }
}
