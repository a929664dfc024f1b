/*
 * Exposes a subclass's typed key-value store through string requests. The action entry picks a
 * getter or setter, key names the entry, and value is the default for a get or the new value for a
 * set. Numeric and boolean text is parsed before the call, and missing or unparseable text becomes
 * 0, 0f or false. Each typed result is returned in its string form, and every call runs
 * synchronously, as isAsync reports false.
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
 * 基础操作项。
 */
public abstract class RouterSharedAction extends RouterAction {
    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");

        return false;
    }

    /**
     * Get a integer corresponding to the key.
     */
    public abstract int getInt(Context context, String key, int defValue);

    /**
     * Get a long corresponding to the key.
     */
    public abstract long getLong(Context context, String key, long defValue);

    /**
     * Get a string corresponding to the key.
     */
    public abstract String getString(Context context, String key, String defValue);


    /**
     * Get a float corresponding to the key.
     */
    public abstract float getFloat(Context context, String key, float defValue);

    /**
     * Get a boolean corresponding to the key.
     */
    public abstract boolean getBoolean(Context context, String key, boolean defValue);

    /**
     * Set an integer to {@code key}.
     */
    public abstract void setInt(Context context, String key, int value);

    /**
     * Set an long to {@code key}.
     */
    public abstract void setLong(Context context, String key, long value);

    /**
     * Set an string to {@code key}.
     */
    public abstract void setString(Context context, String key, String value);

    /**
     * Set an float to {@code key}.
     */
    public abstract void setFloat(Context context, String key, float value);

    /**
     * Set an boolean to {@code key}.
     */
    public abstract void setBoolean(Context context, String key, boolean value);

    @Override
    public RouterActionResult invoke(Context context, RouterRequest request) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");

        Map<String, String> argsMap = request.getData();

        String action = argsMap.get("action");
        String key = argsMap.get("key");
        String value = argsMap.get("value");
        String data = null;

        RouterActionResult.Builder builder = new RouterActionResult.Builder();

        // Every action needs a key; without one, the result has code 1 and no data, whatever the
        // action is.
        if (key == null) {
            return builder.code(1).build();
        }

        // setters echo the given value back as data
        if (action != null) {
            switch (action) {
                case "getInt": {
                    // For getters, the value entry is the default: value "7" asks getInt for the
                    // stored int or 7, while value "abc" uses 0.
                    int v = 0;
                    if (value != null) {
                        Integer spec = StringsKt.toIntOrNull(value);
                        if (spec != null) {
                            v = spec;
                        }
                    }
                    data = String.valueOf(getInt(context, key, v));
                    break;
                }
                case "getLong": {
                    long v = 0;
                    if (value != null) {
                        // toLongOrNull also yields null for numbers beyond the long range, which
                        // then default to 0.
                        Long spec = StringsKt.toLongOrNull(value);
                        if (spec != null) {
                            v = spec;
                        }
                    }
                    data = String.valueOf(getLong(context, key, v));
                    break;
                }

                case "getString": {
                    // The raw value, possibly null, is the default handed to the string getter.
                    data = getString(context, key, value);
                    break;
                }

                case "getFloat": {
                    float v = 0f;
                    if (value != null) {
                        // Float text such as "1.5" parses to 1.5f; anything unparseable becomes
                        // 0f.
                        Float spec = StringsKt.toFloatOrNull(value);
                        if (spec != null) {
                            v = spec;
                        }
                    }
                    data = String.valueOf(getFloat(context, key, v));
                    break;
                }

                case "getBoolean": {
                    boolean v = false;
                    if (value != null) {
                        // Only "true" in any letter case gives true; other text, such as "1",
                        // gives false.
                        v = Boolean.parseBoolean(value);
                    }
                    data = String.valueOf(getBoolean(context, key, v));
                    break;
                }

                case "setInt": {
                    int v = 0;
                    if (value != null) {
                        Integer spec = StringsKt.toIntOrNull(value);
                        if (spec != null) {
                            v = spec;
                        }
                    }
                    setInt(context, key, v);
                    // Data is the raw text, not the parsed number, so value "12x" stores 0 yet
                    // returns "12x".
                    data = value;
                    break;
                }


                case "setLong": {
                    long v = 0;
                    if (value != null) {
                        Long spec = StringsKt.toLongOrNull(value);
                        if (spec != null) {
                            v = spec;
                        }
                    }
                    setLong(context, key, v);
                    data = value;
                    break;
                }

                case "setString": {
                    // A null value is passed straight to setString and returned as null data.
                    setString(context, key, value);
                    data = value;
                    break;
                }

                case "setFloat": {
                    float v = 0f;
                    if (value != null) {
                        Float spec = StringsKt.toFloatOrNull(value);
                        if (spec != null) {
                            v = spec;
                        }
                    }
                    setFloat(context, key, v);
                    data = value;
                    break;
                }

                case "setBoolean": {
                    boolean v = false;
                    if (value != null) {
                        v = Boolean.parseBoolean(value);
                    }
                    setBoolean(context, key, v);
                    data = value;
                    break;
                }
            }
        }

        // Unknown actions store nothing and return null data with the success message.
        return builder.data(data).msg("success").build();
    }
}
