/*
 * Reads advertising settings for a given Context by sending router requests to the "magic-ads"
 * provider and turning each response into a plain value. Every public getter checks the context,
 * then calls queryAdValue (or queryAdValueByKey for getMid) with a field name and reads getData()
 * from the response. Any Throwable thrown while routing or converting is caught, so callers get ""
 * for strings, 0 for ints or false for isVip instead of an exception. The class keeps no state
 * besides its single INSTANCE.
 */
package com.prirara.module.router2.provider;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.prirara.module.router2.Router;
import com.prirara.module.router2.RouterRequest;
import com.prirara.module.router2.RouterResponse;

public final class AdProvider {
    public static final AdProvider INSTANCE = new AdProvider();

    private AdProvider() {
    }

    public final String getMagicAppId(Context context) {
        // The null check sits before the try, so a null context throws to the caller rather than
        // yielding the fallback "".
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            // getData() is returned as is; only a thrown failure maps to "", so a null data value
            // would reach the caller unchanged.
            return queryAdValue(context, "app_id").getData();
        } catch (Throwable e) {
            return "";
        }
    }

    public final String getMagicAppKey(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            return queryAdValue(context, "app_key").getData();
        } catch (Throwable e) {
            return "";
        }
    }

    public final String getActiveCid(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            return queryAdValue(context, "active_id").getData();
        } catch (Throwable e) {
            return "";
        }
    }

    public final String getCid(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            return queryAdValue(context, "cid").getData();
        } catch (Throwable e) {
            return "";
        }
    }

    public final String getSubCid(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            return queryAdValue(context, "sub_cid").getData();
        } catch (Throwable e) {
            return "";
        }
    }

    public final int getSpareMid(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            String data = queryAdValue(context, "spare_mid").getData();
            // toIntOrNull turns text that is not a decimal int into null, so "42" gives 42 while
            // "abc" or a null value fall back to 0.
            Integer parsed = data != null ? StringsKt.toIntOrNull(data) : null;
            return parsed != null ? parsed.intValue() : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    public final int getAdConfigXml(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            String data = queryAdValue(context, "ad_config_xml").getData();
            Integer parsed = data != null ? StringsKt.toIntOrNull(data) : null;
            return parsed != null ? parsed.intValue() : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    public final String getConsentStatus(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            return queryAdValue(context, "consent_status").getData();
        } catch (Throwable e) {
            return "";
        }
    }

    public final String getUniqueId(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            return queryAdValue(context, "unique_id").getData();
        } catch (Throwable e) {
            return "";
        }
    }

    public final String getGaid(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            return queryAdValue(context, "gaid").getData();
        } catch (Throwable e) {
            return "";
        }
    }

    public final boolean isVip(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            String data = queryAdValue(context, "vip").getData();
            // Boolean.parseBoolean accepts only "true" in any letter case, so "TRUE" gives true
            // but "1" or "yes" give false.
            return data != null && Boolean.parseBoolean(data);
        } catch (Throwable e) {
            return false;
        }
    }

    public final int getMid(Context context, String key) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(key, "key");
        try {
            String data = queryAdValueByKey(context, "mid", key).getData();
            // Integer.parseInt throws on non-numeric text such as "abc"; the catch below turns
            // that into 0, matching the toIntOrNull getters.
            return data != null ? Integer.parseInt(data) : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Builds one request to provider "magic-ads" with action "getAdValue", passing the wanted
     * field under the data key "action"; every getter except getMid goes through here.
     */
    private final RouterResponse queryAdValue(Context context, String action) {
        return Router.Companion.getInstance().route(context, new RouterRequest.Builder().provider("magic-ads").action("getAdValue").data("action", action).build());
    }

    /**
     * Same request as queryAdValue plus a "key" entry, letting getMid ask for the "mid" field of a
     * particular key.
     */
    private final RouterResponse queryAdValueByKey(Context context, String action, String key) {
        return Router.Companion.getInstance().route(context, new RouterRequest.Builder().provider("magic-ads").action("getAdValue").data("action", action).data("key", key).build());
    }
}
