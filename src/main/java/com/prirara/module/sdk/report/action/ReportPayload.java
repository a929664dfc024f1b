/*
 * Assembles the upload body from three parts: a dev object with device identifiers and hardware
 * details, an app object with package, version and channel ids, and a dot array holding each
 * record's JSON. Each part is built under its own catch, so a failure leaves that part partly
 * filled instead of stopping the upload.
 */
package com.prirara.module.sdk.report.action;

import android.content.Context;
import android.os.Build;

import com.prirara.module.sdk.base.ModuleAdKit;
import com.prirara.module.sdk.tools.AdIdProvider;
import com.prirara.module.sdk.tools.DeviceUtils;
import com.prirara.module.sdk.tools.MemoryUtils;
import com.prirara.module.sdk.tools.StorageUtils;
import com.prirara.module.sdk.tools.common.CryptoUtils;
import com.meldabex.adv.help.init.MagicSdk;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ReportPayload implements ModuleAdKit {
    private static final String TAG = "c";

    private static JSONObject deviceInfo(Context context) {
        JSONObject device = null;
        try {
            device = new JSONObject();
            device.put("gaid", AdIdProvider.getGaid());
            // The Android id is sent as its MD5 hash, not the raw value.
            device.put("aid", CryptoUtils.md5(AdIdProvider.getAndroidId()));
            device.put("imei", AdIdProvider.getImei());
            device.put("area", DeviceUtils.getArea(context));
            device.put("lang", DeviceUtils.getLanguage());
            device.put("sdk_ver", Build.VERSION.SDK_INT);
            device.put("model", Build.MODEL);
            device.put("manu", Build.MANUFACTURER);
            device.put("operator", DeviceUtils.getOperator(context));
            device.put("mcc", DeviceUtils.getMcc(context));
            device.put("reso", DeviceUtils.getScreenWidth(context) + "*" + DeviceUtils.getScreenHeight(context));
            // Total memory is divided by 1024 and raised to at least 1. For example, 3800000 gives
            // 3710, and anything under 1024 gives 1.
            long mem = MemoryUtils.getTotalMemory() / 1024;
            device.put("mem", mem < 1 ? 1L : mem);
            device.put("cpu_num", AdIdProvider.getCpuCount());

            long total = StorageUtils.getTotalSize(context);
            long avai = StorageUtils.getAvailableSize(context);
            // Percentage of storage in use, truncated toward zero. For example, total 64000 and
            // available 16000 give 48000 * 100 / 64000 = 75.
            int partition = (int) ((total - avai) * 100 / total);
            device.put("disk_use", partition);
            device.put("rom", Build.FINGERPRINT);


        } catch (Exception e) {
        }
        return device;
    }

    private static JSONObject appInfo(Context context) {
        JSONObject app = null;
        try {
            app = new JSONObject();
            app.put("pkg", MagicSdk.getPackageName());
            // The version name and code are joined with a dot, so 2.1 and 35 give 2.1.35.
            app.put("ver", MagicSdk.getVersionName(context) + "." + MagicSdk.getVersionCode(context));
            app.put("top_chl", MagicSdk.getInstance().getActiveCid());
            app.put("sub_chl", MagicSdk.getInstance().getSubCid());

        } catch (Throwable ignored) {
        }

        return app;
    }

    private static JSONArray recordsToJson(List<ActionRecord> records) {
        JSONArray ja = new JSONArray();
        for (ActionRecord record : records) {
            JSONObject jo = record.toJson();
            // Records whose toJson returned null are left out of the array.
            if (jo == null) continue;
            ja.put(jo);
        }
        return ja;
    }

    /**
     * If a put fails, later keys are missing, but the payload object itself is still returned.
     */
    static JSONObject build(Context context, List<ActionRecord> records) {
        JSONObject finalPayload = new JSONObject();
        try {
            finalPayload.put("dev", deviceInfo(context));
            finalPayload.put("app", appInfo(context));
            finalPayload.put("dot", recordsToJson(records));
        } catch (Throwable ignored) {
        }
        return finalPayload;
    }
}
