/*
 * Reads and writes key-value pairs of five types through the "magic-shared" router provider. Every
 * call, read or write, goes through querySharedValue, which sends the operation name (such as
 * "getLong" or "setFloat") as the inner action, the key, and one value converted to text. Getters
 * send their default as that value and return it when the response has no data, does not parse, or
 * routing throws; setters send the new value and ignore the response.
 */
package com.prirara.module.router2.provider;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.prirara.module.router2.Router;
import com.prirara.module.router2.RouterRequest;
import com.prirara.module.router2.RouterResponse;

public final class SharedProvider {
    public static final SharedProvider INSTANCE = new SharedProvider();

    private SharedProvider() {
    }

    public final int getInt(Context context, String key, int defValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            String data = querySharedValue(context, "getInt", key, String.valueOf(defValue)).getData();
            Integer parsed = data != null ? StringsKt.toIntOrNull(data) : null;
            return parsed != null ? parsed.intValue() : defValue;
        } catch (Throwable e) {
            return defValue;
        }
    }

    public final float getFloat(Context context, String key, float defValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            String data = querySharedValue(context, "getFloat", key, String.valueOf(defValue)).getData();
            // String.valueOf(1.5f) sends "1.5"; toFloatOrNull turns "2.25" into 2.25 and
            // non-numeric text into null, which falls back to defValue.
            Float parsed = data != null ? StringsKt.toFloatOrNull(data) : null;
            return parsed != null ? parsed.floatValue() : defValue;
        } catch (Throwable e) {
            return defValue;
        }
    }

    public final long getLong(Context context, String key, long defValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            String data = querySharedValue(context, "getLong", key, String.valueOf(defValue)).getData();
            // toLongOrNull covers the full long range, so a value above Integer.MAX_VALUE such as
            // "3000000000" still parses.
            Long parsed = data != null ? StringsKt.toLongOrNull(data) : null;
            return parsed != null ? parsed.longValue() : defValue;
        } catch (Throwable e) {
            return defValue;
        }
    }

    public final String getString(Context context, String key, String defValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            String data = querySharedValue(context, "getString", key, defValue).getData();
            return data != null ? data : defValue;
        } catch (Throwable e) {
            return defValue;
        }
    }

    public final boolean getBoolean(Context context, String key, boolean defValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            String data = querySharedValue(context, "getBoolean", key, String.valueOf(defValue)).getData();
            // A non-null response is parsed rather than checked, so any text other than "true" in
            // any letter case yields false regardless of defValue.
            return data != null ? Boolean.parseBoolean(data) : defValue;
        } catch (Throwable e) {
            return defValue;
        }
    }

    public final void setInt(Context context, String key, int value) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            // The RouterResponse is discarded and failures are swallowed, so callers of every
            // setter get no sign of whether the write took place.
            querySharedValue(context, "setInt", key, String.valueOf(value));
        } catch (Throwable unused) {
        }
    }

    public final void setFloat(Context context, String key, float value) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            querySharedValue(context, "setFloat", key, String.valueOf(value));
        } catch (Throwable unused) {
        }
    }

    public final void setLong(Context context, String key, long value) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            querySharedValue(context, "setLong", key, String.valueOf(value));
        } catch (Throwable unused) {
        }
    }

    public final void setString(Context context, String key, String value) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            // Unlike the other setters, the string is passed as given, with no String.valueOf
            // conversion.
            querySharedValue(context, "setString", key, value);
        } catch (Throwable unused) {
        }
    }

    public final void setBoolean(Context context, String key, boolean value) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            querySharedValue(context, "setBoolean", key, String.valueOf(value));
        } catch (Throwable unused) {
        }
    }

    private final RouterResponse querySharedValue(Context context, String action, String key, String value) {
        // Writes share the outer action "getSharedValue" with reads; only the inner "action" entry
        // tells a set from a get.
        return Router.Companion.getInstance().route(context, new RouterRequest.Builder().provider("magic-shared").action("getSharedValue").data("action", action).data("key", key).data("value", value).build());
    }
}
