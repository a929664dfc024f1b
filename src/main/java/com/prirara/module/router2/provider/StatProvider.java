/*
 * Sends statistics log events to the "magic-log" router provider with action "dbLog". Each dbLog
 * overload tags its argument shape with an inner action from "dbLog-0" to "dbLog-4" and forwards
 * an int key plus zero to three extra values, with longs turned into text first. Errors are
 * swallowed, so logging does not throw back to callers except on a null context.
 */
package com.prirara.module.router2.provider;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.module.router2.Router;
import com.prirara.module.router2.RouterRequest;
import com.prirara.module.router2.RouterResponse;

public final class StatProvider {
    public static final StatProvider INSTANCE = new StatProvider();

    private StatProvider() {
    }

    public final void dbLog(Context context, int key) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            routeDbLog(context, "dbLog-0", key);
        } catch (Throwable unused) {
        }
    }

    public final void dbLog(Context context, int key, long value) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            // The suffix, not the value count, separates shapes: "dbLog-3" and "dbLog-4" both
            // carry three values but differ in whether the third began as a long.
            routeDbLog(context, "dbLog-1", key, String.valueOf(value));
        } catch (Throwable unused) {
        }
    }

    public final void dbLog(Context context, int key, String value1, String value2) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            routeDbLog(context, "dbLog-2", key, value1, value2);
        } catch (Throwable unused) {
        }
    }

    public final void dbLog(Context context, int key, String value1, String value2, long value3) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            routeDbLog(context, "dbLog-3", key, value1, value2, String.valueOf(value3));
        } catch (Throwable unused) {
        }
    }

    public final void dbLog(Context context, int key, String value1, String value2, String value3) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            routeDbLog(context, "dbLog-4", key, value1, value2, value3);
        } catch (Throwable unused) {
        }
    }

    /**
     * Takes the extra values as varargs so one builder routine serves all five overloads; with
     * none, only action and key are sent.
     */
    private final RouterResponse routeDbLog(Context context, String action, int key, String... values) {
        RouterRequest.Builder builder = new RouterRequest.Builder();
        builder.provider("magic-log");
        builder.action("dbLog");
        builder.data("action", action);
        builder.data("key", String.valueOf(key));
        int length = values.length;
        int index = 0;
        // values are sent as value1, value2, ...
        while (index < length) {
            String value = values[index];
            // Incrementing before building the name is what makes the first entry value1 rather
            // than value0.
            index++;
            builder.data("value" + index, value);
        }
        return Router.Companion.getInstance().route(context, builder.build());
    }
}
