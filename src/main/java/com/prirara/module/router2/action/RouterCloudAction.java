/*
 * Routes a request's action name to one of three typed lookups supplied by a subclass, each
 * addressed by the tag and key entries of the request data, and returns the typed result as a
 * string. A default arrives as text in defValue and is parsed to the lookup's type first. Every
 * call is answered synchronously, since isAsync returns false.
 */
package com.prirara.module.router2.action;

import android.content.Context;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.prirara.module.router2.RouterAction;
import com.prirara.module.router2.RouterActionResult;
import com.prirara.module.router2.RouterRequest;

/**
 * Get the data of the cloud module.
 */
public abstract class RouterCloudAction extends RouterAction {
    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");
        return false;
    }

    /**
     * Get a string corresponding to the key.
     */
    public abstract String getString(Context context, String paramsKey, String key, String defValue);

    /**
     * Get a int corresponding to the key.
     */
    public abstract int getInt(Context context, String paramsKey, String key, int defValue);

    /**
     * Get a boolean corresponding to the key.
     */
    public abstract boolean getBoolean(Context context, String paramsKey, String key, boolean defValue);

    @Override
    public RouterActionResult invoke(Context context, RouterRequest request) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");

        Map<String, String> argsMap = request.getData();

        String action = argsMap.get("action");
        String paramsKey = argsMap.get("tag");
        String key       = argsMap.get("key");
        String defValue  = argsMap.get("defValue");

        String data = null;
        RouterActionResult.Builder builder = new RouterActionResult.Builder();

        // Both tag and key are required; if either is missing, the result has code 1 and no data,
        // and the action is never read.
        if (paramsKey == null || key == null) {
            return builder.code(1).build();
        }

        if (action != null) {
            switch (action) {
                case "getInt": {
                    int v = 0;
                    if (defValue != null) {
                        // Text that is not a valid int, including numbers out of int range, falls
                        // back to 0: "42" gives 42, while "4x" gives 0.
                        Integer spec = StringsKt.toIntOrNull(defValue);
                        if (spec != null) {
                            v = spec;
                        }
                    }
                    data = String.valueOf(getInt(context, paramsKey, key, v));
                    break;
                }
                case "getString": {
                    // defValue goes through unparsed and may be null, so the subclass decides what
                    // a missing default means.
                    data = getString(context, paramsKey, key, defValue);
                    break;
                }
                case "getBoolean": {
                    boolean v = false;
                    if (defValue != null) {
                        // parseBoolean gives true only for "true" in any letter case, so "yes" or
                        // "1" become false.
                        v = Boolean.parseBoolean(defValue);
                    }
                    data = String.valueOf(getBoolean(context, paramsKey, key, v));
                    break;
                }
            }
        }

        // A null or unrecognised action still reports success, with null data.
        return builder.data(data).msg("success").build();
    }
}
