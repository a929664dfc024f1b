/*
 * Fetches remotely configured int, string and boolean values by routing requests to the
 * "magic-cloud" provider, grouped by tag and key. Each typed getter sends its own default as text
 * in the request and also falls back to that default locally when the response has no data, cannot
 * be parsed, or routing throws. The shorter overloads fill in 0, "" or false.
 */
package com.prirara.module.router2.provider;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.prirara.module.router2.Router;
import com.prirara.module.router2.RouterRequest;
import com.prirara.module.router2.RouterResponse;

public final class CloudProvider {
    public static final CloudProvider INSTANCE = new CloudProvider();

    private CloudProvider() {
    }

    public final int getInt(Context context, String tag, String key) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return getInt(context, tag, key, 0);
    }

    public final int getInt(Context context, String tag, String key, int defValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            String data = queryCloudValue(context, "getInt", tag, key, String.valueOf(defValue)).getData();
            Integer parsed = data != null ? StringsKt.toIntOrNull(data) : null;
            // For defValue 5, a response of "12" yields 12, while "x" or null yields 5.
            return parsed != null ? parsed.intValue() : defValue;
        } catch (Throwable e) {
            return defValue;
        }
    }

    public final String getString(Context context, String tag, String key) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return getString(context, tag, key, "");
    }

    public final String getString(Context context, String tag, String key, String defValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            String data = queryCloudValue(context, "getString", tag, key, defValue).getData();
            return data != null ? data : defValue;
        } catch (Throwable e) {
            return defValue;
        }
    }

    public final boolean getBoolean(Context context, String tag, String key) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return getBoolean(context, tag, key, false);
    }

    public final boolean getBoolean(Context context, String tag, String key, boolean defValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            String data = queryCloudValue(context, "getBoolean", tag, key, String.valueOf(defValue)).getData();
            // Only a null response falls back to defValue; any other text goes through
            // parseBoolean, so "yes" gives false even when defValue is true.
            return data != null ? Boolean.parseBoolean(data) : defValue;
        } catch (Throwable e) {
            return defValue;
        }
    }

    /**
     * The inner "action" names the value type (getInt, getString or getBoolean) under the shared
     * outer action "getCloudValue".
     */
    private final RouterResponse queryCloudValue(Context context, String action, String tag, String key, String defValue) {
        return Router.Companion.getInstance().route(context, new RouterRequest.Builder().provider("magic-cloud").action("getCloudValue").data("action", action).data("tag", tag).data("key", key).data("defValue", defValue).build());
    }
}
