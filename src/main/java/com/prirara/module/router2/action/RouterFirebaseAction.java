package com.prirara.module.router2.action;

import android.content.Context;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.module.router2.RouterAction;
import com.prirara.module.router2.RouterActionResult;
import com.prirara.module.router2.RouterRequest;

/**
 * Firebase's data provider。
 */
public abstract class RouterFirebaseAction extends RouterAction {
    /**
     * Always synchronous. Values come straight from the abstract getters.
     */
    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");
        return false;
    }

    /**
     * Get a string corresponding to the key from Firebase.
     */
    public abstract String getString(String key);

    /**
     * Get a byte array corresponding to the key from Firebase.
     */
    public abstract byte[] getByteArray(String key);

    /**
     * Get a long corresponding to the key from Firebase.
     */
    public abstract long getLong(String key);

    /**
     * Get a double corresponding to the key from Firebase.
     */
    public abstract double getDouble(String key);

    /**
     * Get a boolean corresponding to the key from Firebase.
     */
    public abstract boolean getBoolean(String key);

    @Override
    public RouterActionResult invoke(Context context, RouterRequest request) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");

        Map<String, String> argsMap = request.getData();

        String data = null;
        String action = argsMap.get("action");
        // key is null when the request lacks it, and it is passed to the getters unchecked.
        String key = argsMap.get("key");

        RouterActionResult.Builder builder = new RouterActionResult.Builder();

        // A missing or unknown action still returns success with null data.
        if (action != null) {
            switch (action) {
                case "getString": {
                    data = getString(key);
                    break;
                }

                case "getByteArray": {
                    data = String.valueOf(getByteArray(key));
                    break;
                }

                case "getLong": {
                    // Numbers and booleans are returned as text. For example, a long of 42 becomes
                    // "42" and a double of 2.5 becomes "2.5".
                    data = String.valueOf(getLong(key));
                    break;
                }

                case "getDouble": {
                    data = String.valueOf(getDouble(key));
                    break;
                }

                case "getBoolean": {
                    data = String.valueOf(getBoolean(key));
                    break;
                }
            }
        }

        return builder.data(data).msg("success").build();
    }
}
