/*
 * Turns ad statistics into JSON array strings for the statistics endpoint. The live builders wrap
 * one event in a one-element array stamped with the server-synced clock. buildAdvListJson instead
 * emits one element per ad and writes that same timestamp back onto each AdvData. buildJsonByType
 * serves batch resends: it picks a list builder by record type, maps the generic AdvRecord columns
 * back to the keys the live builders use, and keeps each record's stored period. Any element whose
 * fields throw while being put is dropped silently, so the output may be shorter than the input or
 * just "[]".
 */
package com.prirara.module.sdk.report.clicks;

import android.content.Context;

import com.prirara.module.sdk.permission.PermissionChecker2;
import com.prirara.module.sdk.sdk.ad.ServerSync;
import com.prirara.module.sdk.sdk.entity.Source;
import com.meldabex.adv.help.entity.AdvData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告统计 JSON 构建工具
 * <p>
 * 负责将各种广告数据对象转换为服务端所需的 JSON 格式。
 * </p>
 */
public class StatJsonBuilder {

    private static final String TAG = "c";

    // ==================== 实时数据上报 ====================

    /** 构建错误代码 JSON */
    public static String buildErrorJson(int mid, int type, int errorCode) {
        // Holds at most one element; if reading a field throws, the catch leaves it empty and the
        // result is "[]".
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject object = new JSONObject();
            object.put("type", type);
            object.put("mid", mid);
            object.put("error_code", errorCode);
            // Period comes from ServerSync's server-synced time rather than the device clock, as
            // in every live builder here.
            object.put("period", ServerSync.getServerTimeMillis());
            jsonArray.put(object);
        } catch (Exception ignored) {}
        return jsonArray.toString();
    }

    /** 构建来源杂项 JSON */
    public static String buildSourceJson(int mid, int type, Source source) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject object = new JSONObject();
            object.put("type", type);
            object.put("mid", mid);
            // pid, p1 and p2 come from source.getData(); a null source or null data throws inside
            // the try and yields "[]".
            object.put("pid", source.getData().getAdType());
            object.put("sid", source.getSid());
            object.put("p1", source.getData().getAdTitle());
            object.put("p2", source.getData().getAdDescription());
            // fn, rn, ft and rt are read from Source's own fields; buildSourceList replays them
            // from value0, line, value1 and adType, so the two mappings must stay in step.
            object.put("fn", source.fn);
            object.put("rn", source.rn);
            object.put("ft", source.ft);
            object.put("rt", source.rt);
            object.put("period", ServerSync.getServerTimeMillis());
            jsonArray.put(object);
        } catch (Exception ignored) {}
        return jsonArray.toString();
    }

    /** 构建广告列表 JSON，并为每条数据写入当前时间 */
    public static String buildAdvListJson(int type, List<AdvData> advDataList) {
        JSONArray jsonArray = new JSONArray();
        // Read once so every element and every AdvData in this call share one identical period.
        long currentTime = ServerSync.getServerTimeMillis();

        // The loop sits outside the try, so advDataList must be non-null; only per-item failures
        // are swallowed.
        for (AdvData advItem : advDataList) {
            try {
                // Writes into the caller's object before the JSON is built, so the item keeps the
                // new period even if a later put fails. StatReporter.uploadAdvList hands these
                // same objects to AdvRecordDao.batchInsertRecords when the upload fails.
                advItem.period = currentTime;
                JSONObject object = new JSONObject();
                object.put("type", type);
                object.put("adid", advItem.adid);
                object.put("mid", advItem.mid);
                object.put("pid", advItem.pid);
                object.put("pkg", advItem.pkg);
                object.put("p1", advItem.p1);
                object.put("p2", advItem.p2);
                // c1 defaults to "1" only when sid is 1 and c1 is null. For example, sid=1 and
                // c1=null gives "1", while sid=2 and c1=null passes null, and put with null leaves
                // the key out.
                object.put("c1", (advItem.sid == 1 && advItem.c1 == null) ? "1" : advItem.c1);
                object.put("c2", advItem.c2);
                object.put("c3", advItem.c3);
                // The boolean goes out as the string "1" or "0", whereas buildAllList sends the
                // stored cache column as is.
                object.put("cache", advItem.isCache ? "1" : "0");
                object.put("period", currentTime);
                object.put("tp", advItem.tp);
                object.put("ptype", advItem.parserType);
                object.put("sid", advItem.sid);
                object.put("key", advItem.key);
                object.put("adtype", advItem.type);
                object.put("title", advItem.title);
                object.put("uniqueId", advItem.getUniqueId());
                object.put("ct", advItem.ct);
                object.put("from", advItem.from);
                object.put("backup", advItem.backup);
                object.put("cct", advItem.cct);
                object.put("sidType", advItem.adType);
                jsonArray.put(object);
            } catch (Exception ignored) {}
        }
        return jsonArray.toString();
    }

    /** 构建单个广告 JSON */
    static String buildAdvJson(int type, AdvData advData) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject object = new JSONObject();
            object.put("type", type);
            object.put("adid", advData.adid);
            object.put("mid", advData.mid);
            object.put("pid", advData.pid);
            object.put("pkg", advData.pkg);
            object.put("p1", advData.p1);
            object.put("p2", advData.p2);
            object.put("c1", advData.c1);
            object.put("c2", advData.c2);
            object.put("c3", advData.c3);
            object.put("ct", advData.ct);
            object.put("period", ServerSync.getServerTimeMillis());
            jsonArray.put(object);
        } catch (Exception ignored) {}
        return jsonArray.toString();
    }

    // ==================== 批量数据上报（定时上报走） ====================

    /**
     * 根据类型构建对应的 JSON 上报数据
     *
     * @param context 上下文
     * @param records 待上报的记录列表
     * @param type    记录类型
     * @return 构建好的 JSON 字符串
     */
    public static String buildJsonByType(Context context, List<AdvRecord> records, int type) {
        // Type codes pick the layout: 6 errors, 7 sources, 8 clicks, 9 ad detail, 13 user data.
        // Any other type, including the 0 that reportPeriodically passes, falls through to
        // buildAllList.
        if (type == 6) {
            return buildErrorList(records);
        } else if (type == 7) {
            return buildSourceList(records);
        } else if (type == 8) {
            return buildClickList(records);
        } else if (type == 9) {
            return buildAdvDetailList(records);
        } else if (type == 13) {
            return buildUserDataList(records);
        } else {
            return buildAllList(context, records);
        }
    }

    // ---- 构建列表 ----

    private static String buildErrorList(List<AdvRecord> list) {
        // Each list builder keeps the try inside the loop, so one bad record is skipped and the
        // rest are still sent.
        JSONArray jsonArray = new JSONArray();
        for (AdvRecord item : list) {
            try {
                JSONObject object = new JSONObject();
                object.put("type", item.type);
                object.put("mid", item.mediaId);
                // The error code is stored in the value1 column, and period keeps the record's
                // original time rather than the send time.
                object.put("error_code", item.value1);
                object.put("period", item.period);
                jsonArray.put(object);
            } catch (Exception ignored) {}
        }
        return jsonArray.toString();
    }

    private static String buildSourceList(List<AdvRecord> list) {
        JSONArray jsonArray = new JSONArray();
        for (AdvRecord item : list) {
            try {
                JSONObject object = new JSONObject();
                object.put("type", item.type);
                object.put("period", item.period);
                object.put("mid", item.mediaId);
                object.put("pid", item.placementId);
                object.put("p1", item.param1);
                object.put("p2", item.param2);
                // sid lives in extra3, and fn, rn, ft and rt are unpacked from value0, line,
                // value1 and adType, mirroring buildSourceJson.
                object.put("sid", item.extra3);
                object.put("fn", item.value0);
                object.put("rn", item.line);
                object.put("ft", item.value1);
                object.put("rt", item.adType);
                jsonArray.put(object);
            } catch (Exception ignored) {}
        }
        return jsonArray.toString();
    }

    private static String buildClickList(List<AdvRecord> list) {
        JSONArray jsonArray = new JSONArray();
        for (AdvRecord item : list) {
            try {
                JSONObject object = new JSONObject();
                object.put("type", item.type);
                // Only the click layout sends refer, taken from str2, and ct from int1.
                object.put("ct", item.int1);
                object.put("adid", item.adId);
                object.put("c1", item.custom1);
                object.put("c2", item.custom2);
                object.put("c3", item.custom3);
                object.put("pkg", item.pkgName);
                object.put("refer", item.str2);
                object.put("period", item.period);
                jsonArray.put(object);
            } catch (Exception ignored) {}
        }
        return jsonArray.toString();
    }

    private static String buildAllList(Context context, List<AdvRecord> list) {
        JSONArray jsonArray = new JSONArray();
        // Both the suspicious check and the clock are read once per batch, not once per record.
        boolean notSuspicious = !PermissionChecker2.isSuspicious(context);
        long currentTime = ServerSync.getServerTimeMillis();

        for (AdvRecord item : list) {
            try {
                JSONObject object = new JSONObject();
                object.put("type", item.type);
                object.put("pkg", item.pkgName);
                object.put("period", item.period);
                object.put("spid", item.value0);
                object.put("mid", item.mediaId);
                object.put("pid", item.placementId);
                object.put("adid", item.adId);
                object.put("c1", item.custom1);
                object.put("c2", item.custom2);
                object.put("c3", item.custom3);
                object.put("p1", item.param1);
                object.put("p2", item.param2);
                object.put("cache", item.cache);

                // 类型 10 上报检测标记，类型 11 上报距记录时间的小时数
                if (item.type == 10) {
                    // For type 10, co is 1 when PermissionChecker2.isSuspicious returned false for
                    // this context, and 0 otherwise.
                    object.put("co", notSuspicious ? 1 : 0);
                } else if (item.type == 11) {
                    // Whole hours since the record time, truncated by integer division. For
                    // example, a record 5,400,000 ms old (1.5 h) gives 5,400,000 / 3,600,000 = 1.
                    object.put("co", (currentTime - item.period) / (60 * 60 * 1000L));
                }

                // extra1 to extra5 map to tp, ptype, sid, key and uniqueId, the same keys
                // buildAdvListJson uses, so stored rows replay in the live list format.
                object.put("tp", item.extra1);
                object.put("ptype", item.extra2);
                object.put("sid", item.extra3);
                object.put("key", item.extra4);
                object.put("uniqueId", item.extra5);
                object.put("adtype", item.adType);
                object.put("title", item.title);
                object.put("ct", item.int1);
                object.put("from", item.str1);
                object.put("backup", item.int2);
                object.put("cct", item.int3);
                object.put("sidType", item.memo3);
                jsonArray.put(object);
            } catch (Exception ignored) {}
        }
        return jsonArray.toString();
    }

    /**
     * Same key set as buildAdvJson, but period is the stored record time.
     */
    private static String buildAdvDetailList(List<AdvRecord> list) {
        JSONArray jsonArray = new JSONArray();
        for (AdvRecord item : list) {
            try {
                JSONObject object = new JSONObject();
                object.put("type", item.type);
                object.put("adid", item.adId);
                object.put("mid", item.mediaId);
                object.put("pid", item.placementId);
                object.put("pkg", item.pkgName);
                object.put("p1", item.param1);
                object.put("p2", item.param2);
                object.put("c1", item.custom1);
                object.put("c2", item.custom2);
                object.put("c3", item.custom3);
                object.put("ct", item.int1);
                object.put("period", item.period);
                jsonArray.put(object);
            } catch (Exception ignored) {}
        }
        return jsonArray.toString();
    }

    private static String buildUserDataList(List<AdvRecord> list) {
        JSONArray jsonArray = new JSONArray();
        for (AdvRecord item : list) {
            try {
                JSONObject object = new JSONObject();
                object.put("type", item.type);
                object.put("period", item.period);
                object.put("mid", item.mediaId);
                object.put("key", item.extra4);
                // udid is read from extra5, result from value1 and num from line.
                object.put("udid", item.extra5);
                object.put("result", item.value1);
                object.put("num", item.line);
                jsonArray.put(object);
            } catch (Exception ignored) {}
        }
        return jsonArray.toString();
    }
}
