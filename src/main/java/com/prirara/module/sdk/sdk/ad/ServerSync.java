/*
 * Keeps two values from the backend in the key-value store, a clock offset and a region string.
 * syncServerTime and syncRegion send asynchronous GET requests through the shared dispatcher and
 * write the store only on success. getServerTimeMillis and getRegionParams read those values back,
 * falling back to zero and an empty region. The time request carries the stored region as a
 * header, so it sends an empty one until syncRegion has stored a value.
 */
package com.prirara.module.sdk.sdk.ad;

import android.content.Context;
import android.text.TextUtils;

import com.prirara.module.sdk.base.ModuleAdKit;
import com.prirara.module.sdk.request.HttpRequestDispatcher;
import com.prirara.module.sdk.request.api.NetworkApi;
import com.prirara.module.sdk.request.impl.HttpHeaders;
import com.prirara.module.sdk.request.impl.RealRequest;
import com.prirara.module.sdk.tools.common.KeyValueStore;
import com.meldabex.adv.help.init.MagicSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServerSync implements ModuleAdKit {

    private static final String TAG = ServerSync.class.getSimpleName();

    public static void syncServerTime(final Context context) {
        RealRequest.Builder builder = new RealRequest.Builder();
        builder.get()
                .setUrl(HostConfig.getPkgHost() + "/timestamp")
                .setTag("time_verify")
                .setHeaders(HttpHeaders.of(getRegionParams(context)));

        HttpRequestDispatcher.getInstance().dispatch(builder.build(), new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(byte[] response) {
                try {
                    // Any failure to decode or parse, including a missing milliseconds field, is
                    // swallowed and leaves the stored offset as it was; request failures are
                    // ignored too.
                    String result = new String(response, "UTF-8");
                    JSONObject jo = new JSONObject(result);
                    long millis = jo.getLong("milliseconds");
                    long seconds = jo.optLong("seconds");
                    // offset between server clock and local clock
                    long diffs = millis - System.currentTimeMillis();
                    // The offset is positive when the server is ahead: server 10,000 ms against
                    // local 9,400 ms stores 600.
                    KeyValueStore.putLong(context, "sp_time_verify_offset", diffs);
                } catch (Throwable ignore) {
                }
            }

            @Override
            public void onFailure(String message, int errorCode) {
            }
        });
    }

    public static long getServerTimeMillis() {
        Context context = MagicSdk.getAppContext();
        long diffs = 0;
        if (context != null) {
            diffs = KeyValueStore.getLong(context, "sp_time_verify_offset", 0L);
        }
        // Adds the stored offset to local time, so an offset of 600 at local 20,000 ms returns
        // 20,600. With no context or no stored offset it returns local time.
        return System.currentTimeMillis() + diffs;
    }

    public static void syncRegion(final Context context) {
        RealRequest.Builder builder = new RealRequest.Builder();
        builder.get()
                .setUrl(HostConfig.getWpHost() + "/data3.php")
                .setTag("region");

        HttpRequestDispatcher.getInstance().dispatch(builder.build(), new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(byte[] response) {
                try {
                    String result = new String(response, "UTF-8");
                    // An empty body keeps the previous region, but the sync time is recorded on
                    // every successful response.
                    if (!TextUtils.isEmpty(result)) {
                        KeyValueStore.putString(context, "sp_region", result);
                    }
                    KeyValueStore.putLong(context, "sp_region_time", System.currentTimeMillis());
                } catch (Throwable ignore) {
                }
            }

            @Override
            public void onFailure(String message, int errorCode) {
            }
        });
    }

    public static Map<String, String> getRegionParams(Context context) {
        String region = KeyValueStore.getString(context, "sp_region", "");
        Map<String, String> params = new HashMap<>();
        params.put("REGION", region);
        return params;
    }
}
