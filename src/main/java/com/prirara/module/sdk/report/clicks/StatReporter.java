/*
 * Sends ad statistics to the log host and keeps what fails for a later retry. Each live report
 * builds JSON through StatJsonBuilder, URL-encodes it as the statdata form field and posts it with
 * device headers and a 30-second timeout. If the request fails, the reply won't parse, or its
 * result is not 1, the data is written to AdvRecordDao. reportPeriodically, gated by stored
 * timestamps, calls reportByType, which posts the stored records of one type and deletes them only
 * after a result of 1. The static inFlight table lets only one batch per type run at a time.
 */
package com.prirara.module.sdk.report.clicks;

import android.content.Context;
import android.text.TextUtils;

import com.prirara.module.sdk.base.ModuleAdKit;
import com.prirara.module.sdk.launch.LaunchType;
import com.prirara.module.sdk.report.counter.ConfigCounter;
import com.prirara.module.sdk.request.HttpRequestDispatcher;
import com.prirara.module.sdk.request.api.Headers2;
import com.prirara.module.sdk.request.api.NetworkApi;
import com.prirara.module.sdk.request.impl.HttpHeaders;
import com.prirara.module.sdk.request.impl.RealRequest;
import com.prirara.module.sdk.request.impl.RequestBody2;
import com.prirara.module.sdk.sdk.ad.AppInfo;
import com.prirara.module.sdk.sdk.ad.CommonParams;
import com.prirara.module.sdk.sdk.ad.HostConfig;
import com.prirara.module.sdk.sdk.advconfig.AdvConfigManager;
import com.prirara.module.sdk.sdk.entity.Source;
import com.prirara.module.sdk.tools.TimeUtils;
import com.prirara.module.sdk.tools.common.KeyValueStore;
import com.meldabex.adv.help.entity.AdvData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/**
 * 广告统计
 * <p>
 * 职责：广告统计数据上报（错误代码 / 来源杂项 / 广告事件），
 * 上报失败的数据存入本地记录，并按时间间隔定时批量补报。
 * </p>
 */
public class StatReporter implements ModuleAdKit {

    private static final String TAG = "d";
    /** 各记录类型是否正在上报 */
    private static final Hashtable<Integer, Boolean> inFlight = new Hashtable<>();

    /**
     * The instance is built when getInstance first touches this holder class, which the JVM
     * initialises once.
     */
    private static class InstanceHolder {
        public static final StatReporter INSTANCE = new StatReporter();
    }

    public static StatReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private so getInstance is the only way to obtain the reporter.
     */
    private StatReporter() {

    }


    // ==================== 错误代码上报 ====================

    /**
     * 上报广告错误代码
     *
     * @param context   上下文
     * @param type      类型
     * @param mid       mid
     * @param errorCode 错误码
     */
    public void reportErrorCode(Context context, int type, int mid, int errorCode) {
        // All POST reports share this endpoint, with the common query parameters appended after
        // "?".
        String url = HostConfig.getLogAdHost() + "/statistics/?" + CommonParams.buildQuery(context);
        // The JSON array is URL-encoded because it travels as the value of a form field.
        String postBody = "statdata=" + URLEncoder.encode(StatJsonBuilder.buildErrorJson(mid, type, errorCode));
        RequestBody2 body = new RequestBody2.Builder()
                .setMediaType("body_text").setContentType(postBody)
                .build();
        Headers2 headers = HttpHeaders.of(AppInfo.getHeaderInfo(context));
        RealRequest.Builder builder = new RealRequest.Builder();
        // The tag has the form "m-<mid>-t-<type>", for example "m-12-t-6".
        builder.post(body).setUrl(url).setTag("m-" + mid + "-t-" + type).setHeaders(headers).setTimeout(30000);
        RealRequest request = builder.build();
        HttpRequestDispatcher.getInstance().dispatch(request, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(byte[] responseBody) {
                try {
                    String jsonStr = new String(responseBody, "UTF-8");
                    JSONObject jsonResult = new JSONObject(jsonStr);
                    // optInt returns 0 when result is missing, so a reply without it counts as a
                    // failure and the error is stored.
                    int result = jsonResult.optInt("result");
                    if (result != 1) {
                        AdvRecordDao.insertRecord(context, type, mid, errorCode);
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON lands here and is stored the same way.
                    AdvRecordDao.insertRecord(context, type, mid, errorCode);
                }
            }

            @Override
            public void onFailure(String errorMsg, int code) {
                // A network failure keeps the same values so a later batch round can resend them.
                AdvRecordDao.insertRecord(context, type, mid, errorCode);
            }
        });
    }

    // ==================== 来源统计上报 ====================

    /**
     * 上报来源统计数据
     *
     * @param context 上下文
     * @param type    类型
     * @param mid     mid
     * @param source  来源数据
     */
    public static void reportSource(Context context, int type, int mid, Source source) {
        // Follows the same post-then-store-on-failure flow as reportErrorCode, but is static and
        // stores a source record.
        String url = HostConfig.getLogAdHost() + "/statistics/?" + CommonParams.buildQuery(context);
        String postBody = "statdata=" + URLEncoder.encode(StatJsonBuilder.buildSourceJson(mid, type, source));
        RequestBody2 body = new RequestBody2.Builder()
                .setMediaType("body_text").setContentType(postBody)
                .build();
        Headers2 headers = HttpHeaders.of(AppInfo.getHeaderInfo(context));
        RealRequest.Builder builder = new RealRequest.Builder();
        builder.post(body).setUrl(url).setTag("m-" + mid + "-t-" + type).setHeaders(headers).setTimeout(30000);
        RealRequest request = builder.build();
        HttpRequestDispatcher.getInstance().dispatch(request, new NetworkApi.ResponseCallback() {

            @Override
            public void onSuccess(byte[] responseBody) {
                try {
                    String jsonStr = new String(responseBody, "UTF-8");
                    JSONObject jsonResult = new JSONObject(jsonStr);
                    int result = jsonResult.optInt("result");
                    if (result != 1) {
                        // The whole Source is passed for storage under the given type, so
                        // buildSourceList can rebuild it later.
                        AdvRecordDao.insertSourceRecord(context, type, mid, source);
                    }
                } catch (Exception e) {
                    AdvRecordDao.insertSourceRecord(context, type, mid, source);
                }
            }

            @Override
            public void onFailure(String errorMsg, int code) {
                AdvRecordDao.insertSourceRecord(context, type, mid, source);
            }
        });
    }

    // ==================== 广告事件上报 ====================

    /**
     * 上报单个广告事件
     *
     * @param context 上下文
     * @param type    事件类型
     * @param advData 广告数据
     */
    public static void reportAdv(final Context context, final int type, final AdvData advData) {
        String url = HostConfig.getLogAdHost() + "/statistics/?" + CommonParams.buildQuery(context);
        String postBody = "statdata=" + URLEncoder.encode(StatJsonBuilder.buildAdvJson(type, advData));
        RequestBody2 body = new RequestBody2.Builder()
                .setMediaType("body_text").setContentType(postBody)
                .build();
        Headers2 headers = HttpHeaders.of(AppInfo.getHeaderInfo(context));
        RealRequest.Builder builder = new RealRequest.Builder();
        // advData must be non-null here, because its mid is read to build the tag outside any try.
        builder.post(body).setUrl(url).setTag("m-" + advData.mid + "-t-" + type).setHeaders(headers).setTimeout(30000);
        RealRequest request = builder.build();
        HttpRequestDispatcher.getInstance().dispatch(request, new NetworkApi.ResponseCallback() {

            @Override
            public void onSuccess(byte[] responseBody) {
                try {
                    String jsonStr = new String(responseBody, "UTF-8");
                    JSONObject jsonResult = new JSONObject(jsonStr);
                    int result = jsonResult.optInt("result");
                    if (result != 1) {
                        // Any result other than 1 keeps the event for the batch path.
                        AdvRecordDao.insertAdRecord(context, type, advData);
                    }
                } catch (Exception e) {
                    AdvRecordDao.insertAdRecord(context, type, advData);
                }
            }

            @Override
            public void onFailure(String errorMsg, int code) {
                AdvRecordDao.insertAdRecord(context, type, advData);
            }
        });
    }

    /**
     * 批量上报广告事件列表，超出限制的数据改为上报拦截日志
     *
     * @param context     上下文
     * @param type        事件类型
     * @param advDataList 广告数据列表
     */
    public void reportAdvList(final Context context, final int type, final List<AdvData> advDataList) {
        // Collects only the ads that pass the limit check; the rest are logged as errors instead
        // of being posted.
        List<AdvData> checkList = new ArrayList<>();
        for (final AdvData advData : advDataList) {
            // Only types 3 and 2 are handled; for any other type checkList stays empty and nothing
            // is sent.
            if (type == 3)
            {
                // For type 3, ads not over the click limit are kept. Those over it go to
                // reportAdvError with errorlog "2" and open=1.
                if (!AdvConfigManager.getInstance().isOverClickLimit(context, advData.mid, advData.pid, advData.sid)) {
                    checkList.add(advData);
                } else {
                    reportAdvError(context, LaunchType.Max.getValue(), String.valueOf(2), advData, 1);
                }
                // Runs for every type-3 ad, whether it was kept or rejected.
                ConfigCounter.recordAdvDataType4(context, advData);
            } else if (type == 2) {
                // For type 2, an ad is kept when isWithinLimits returns false, and reported with
                // errorlog "1" when it returns true.
                if (!AdvConfigManager.getInstance().isWithinLimits(context, advData.mid, advData.pid, advData.sid)) {
                    checkList.add(advData);
                } else {
                    reportAdvError(context, LaunchType.Max.getValue(), String.valueOf(1), advData, 1);
                }
                ConfigCounter.recordAdvDataType3(context, advData);
            }
        }
        // Skips the request entirely when every ad was filtered out or the list was empty.
        if (!checkList.isEmpty()) {
            uploadAdvList(context, type, checkList);
        }
    }

    /**
     * 批量上报广告数据，失败时存入本地记录
     */
    private void uploadAdvList(final Context context, final int type, final List<AdvData> advDataList) {
        String url = HostConfig.getLogAdHost() + "/statistics/?" + CommonParams.buildQuery(context);
        String postBody = "statdata=" + URLEncoder.encode(StatJsonBuilder.buildAdvListJson(type, advDataList));
        RequestBody2 body = new RequestBody2.Builder()
                .setMediaType("body_text").setContentType(postBody)
                .build();
        Headers2 headers = HttpHeaders.of(AppInfo.getHeaderInfo(context));
        RealRequest.Builder builder = new RealRequest.Builder();
        // The tag carries only the type, for example "mid=-3".
        builder.post(body).setUrl(url).setTag("mid=-" + type).setHeaders(headers).setTimeout(30000);
        RealRequest request = builder.build();
        HttpRequestDispatcher.getInstance().dispatch(request, new NetworkApi.ResponseCallback() {

            @Override
            public void onSuccess(byte[] responseBody) {
                try {
                    String jsonStr = new String(responseBody, "UTF-8");
                    JSONObject jsonResult = new JSONObject(jsonStr);
                    int result = jsonResult.optInt("result");
                    if (result != 1) {
                        // The whole filtered list is stored together, not single items.
                        AdvRecordDao.batchInsertRecords(context, type, advDataList);
                    }
                } catch (Exception e) {
                    AdvRecordDao.batchInsertRecords(context, type, advDataList);
                }
            }

            @Override
            public void onFailure(String errorMsg, int code) {
                AdvRecordDao.batchInsertRecords(context, type, advDataList);
            }
        });
    }

    /**
     * 上报广告处理错误（无效/拦截）
     *
     * @param context  上下文
     * @param type     事件类型
     * @param errorLog 错误日志
     * @param data     广告数据
     * @param open     是否打开
     */
    public void reportAdvError(Context context, int type, String errorLog, AdvData data, int open) {
        StringBuilder stringBuilder = new StringBuilder();
        // Builds a GET query by hand against the event host rather than the log host.
        String host = HostConfig.getEventAdHost();
        stringBuilder.append(host);
        stringBuilder.append("?type=");
        stringBuilder.append(type);
        stringBuilder.append("&mid=");
        stringBuilder.append(data.mid);
        stringBuilder.append("&pid=");
        stringBuilder.append(data.pid);
        stringBuilder.append("&aid=");
        stringBuilder.append(data.adid);
        stringBuilder.append("&errorlog=");
        // Only errorlog is URL-encoded; c1 to c3 are appended as they are, and StringBuilder
        // writes a null value as the text "null".
        stringBuilder.append(URLEncoder.encode(errorLog));
        stringBuilder.append("&c1=");
        stringBuilder.append(data.c1);
        stringBuilder.append("&c2=");
        stringBuilder.append(data.c2);
        stringBuilder.append("&c3=");
        stringBuilder.append(data.c3);
        stringBuilder.append("&open=");
        stringBuilder.append(open);
        stringBuilder.append("&period=");
        // Uses the device clock, unlike the POST paths, which take time from ServerSync.
        stringBuilder.append(System.currentTimeMillis());
        String urlMark = CommonParams.buildQuery(context);
        // Common parameters are appended only when non-empty, so no stray trailing "&" is added.
        if (!TextUtils.isEmpty(urlMark)) {
            stringBuilder.append("&");
            stringBuilder.append(urlMark);
        }
        sendInvalidUrl(context, stringBuilder.toString());
    }

    /** 发送无效URL日志 */
    private void sendInvalidUrl(Context context, String url) {
        RealRequest.Builder builder = new RealRequest.Builder();
        Headers2 headers = HttpHeaders.of(AppInfo.getHeaderInfo(context));
        // A GET request tagged "invalid_url" with the same headers and 30-second timeout.
        builder.get().setUrl(url).setTag("invalid_url").setHeaders(headers).setTimeout(30000);
        RealRequest request = builder.build();
        HttpRequestDispatcher.getInstance().dispatch(request, new NetworkApi.ResponseCallback() {

            @Override
            public void onSuccess(byte[] responseBody) {
                try {
                    // The reply is decoded and discarded, and onFailure does nothing, so these
                    // error logs are never stored for retry.
                    new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg, int code) {
            }
        });
    }

    // ==================== 定时上报 ====================

    /**
     * 定时上报（根据时间间隔判断是否需要执行）
     */
    public static void reportPeriodically(Context context) {
        // Types 0, 6, 7, 8 and 9 share a 600000 ms (10-minute) gate on last_install_report_time.
        if (TimeUtils.isTimeElapsed(context, "last_install_report_time", 600000L)) {
            reportByType(context, 0);
            reportByType(context, 6);
            reportByType(context, 7);
            reportByType(context, 8);
            reportByType(context, 9);
        }
        // Type 13 has its own 86400000 ms (24-hour) gate on sp_user_data_report_time.
        if (TimeUtils.isTimeElapsed(context, "sp_user_data_report_time", 86400000L)) {
            reportByType(context, 13);
        }
    }

    /**
     * 按类型上报统计记录
     */
    public static void reportByType(final Context context, final int type) {
        // A type still marked true has a batch in progress, so this call returns without doing
        // anything.
        Boolean isItemReporting = inFlight.get(type);
        if (isItemReporting != null && isItemReporting) {
            return;
        }
        // Set before querying, and every later exit path resets it to false: empty result,
        // success, parse error or failure.
        inFlight.put(type, true);
        // 类型 4、5 上报前先清理记录
        if (type == 4 || type == 5) {
            // Only types 4 and 5 prune expired records before the query.
            AdvRecordDao.deleteExpiredRecords(context, type);
        }

        final List<AdvRecord> records = AdvRecordDao.queryRecords(context, type);
        // With nothing stored, the flag is cleared and no request is made.
        if (records == null || records.isEmpty()) {
            inFlight.put(type, false);
            return;
        }

        String url = HostConfig.getLogAdHost() + "/statistics/?" + CommonParams.buildQuery(context);
        // The JSON layout for the stored records is chosen by type in
        // StatJsonBuilder.buildJsonByType.
        String postBody = "statdata=" + URLEncoder.encode(StatJsonBuilder.buildJsonByType(context, records, type));
        RequestBody2 body = new RequestBody2.Builder()
                .setMediaType("body_text").setContentType(postBody)
                .build();
        Headers2 headers = HttpHeaders.of(AppInfo.getHeaderInfo(context));
        RealRequest.Builder builder = new RealRequest.Builder();
        // The tag has the form "adv-report-<type>", for example "adv-report-7".
        builder.post(body).setUrl(url).setTag("adv-report-" + type).setHeaders(headers).setTimeout(30000);
        RealRequest request = builder.build();
        HttpRequestDispatcher.getInstance().dispatch(request, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(byte[] responseBody) {
                try {
                    String jsonStr = new String(responseBody, "UTF-8");
                    JSONObject jsonResult = new JSONObject(jsonStr);
                    int result = jsonResult.optInt("result");
                    // Only a result of 1 deletes the records; any other reply leaves them in place
                    // for the next round.
                    if (result == 1) {
                        if (type == 13) {
                            // Only a successful type-13 batch writes the daily key.
                            KeyValueStore.putLong(context, "sp_user_data_report_time", System.currentTimeMillis());
                        }
                        // Every successful batch writes this key, including type 13, so it moves
                        // the stored time that the 10-minute gate reads.
                        KeyValueStore.putLong(context, "last_install_report_time", System.currentTimeMillis());
                        // Deletes exactly the records that were sent, so records added while the
                        // request was in flight stay stored.
                        AdvRecordDao.batchDeleteRecords(context, records);
                    }
                } catch (Exception ignored) {
                }
                // Reached after success, a rejected result or a parse error, which frees this type
                // for the next call.
                inFlight.put(type, false);
            }

            @Override
            public void onFailure(String errorMsg, int code) {
                // The records stay stored, and clearing the flag lets the next reportByType for
                // this type try again.
                inFlight.put(type, false);
            }
        });
    }
}
