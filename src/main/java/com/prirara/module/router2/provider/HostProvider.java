/*
 * Looks up host-side values, a product version number and two stat host strings, by routing
 * requests to the "magic-host" provider through queryHostValue. Failures are caught and turned
 * into 0 or "", and the version falls back to 0 when the data is null or not a decimal int.
 */
package com.prirara.module.router2.provider;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.prirara.module.router2.Router;
import com.prirara.module.router2.RouterRequest;
import com.prirara.module.router2.RouterResponse;

public final class HostProvider {
    public static final HostProvider INSTANCE = new HostProvider();

    private HostProvider() {
    }

    public final int getProductVersion(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            String data = queryHostValue(context, "getProductVersion").getData();
            Integer parsed = data != null ? StringsKt.toIntOrNull(data) : null;
            // toIntOrNull makes "7" give 7 and text such as "7.1" give null, hence 0.
            return parsed != null ? parsed.intValue() : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    public final String getStatRegisterHost(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            return queryHostValue(context, "getStatRegisterHost").getData();
        } catch (Throwable e) {
            return "";
        }
    }

    public final String getStatReportHost(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            return queryHostValue(context, "getStatReportHost").getData();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Each getter passes a string equal to its own method name as the inner "action" value.
     */
    private final RouterResponse queryHostValue(Context context, String action) {
        return Router.Companion.getInstance().route(context, new RouterRequest.Builder().provider("magic-host").action("getHostValue").data("action", action).build());
    }
}
