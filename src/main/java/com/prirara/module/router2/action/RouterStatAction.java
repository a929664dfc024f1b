/*
 * Turns a request into a call to one of five event-logging overloads supplied by a subclass. The
 * key entry is parsed as an int event id, and the action entry, dbLog-0 through dbLog-4, selects
 * the overload. The value1, value2 and value3 entries supply the extra arguments, parsed to long
 * where an overload needs one. Logging runs synchronously, and the result carries value1 back as
 * data.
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
 * 统计事件操作项。
 */
public abstract class RouterStatAction extends RouterAction {
    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");

        return false;
    }

    /**
     * 仅仅埋一个事件id，没有value
     */
    public abstract void dbLog(Context context, int key);

    /**
     * 埋一个事件id和一个long值。
     */
    public abstract void dbLog(Context context, int key, long value);

    /**
     * 埋一个事件id和两个字符串。
     */
    public abstract void dbLog(Context context, int key, String param1, String param2);

    /**
     * 埋一个事件id和三个字符串。
     */
    public abstract void dbLog(Context context, int key, String param1, String param2, String param3);


    /**
     * 埋一个事件id、两个字符串和一个long值。
     */
    public abstract void dbLog(Context context, int key, String param1, String param2, long param3);

    @Override
    public RouterActionResult invoke(Context context, RouterRequest request) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");

        Map<String, String> argsMap = request.getData();

        String action = argsMap.get("action");
        String keyText = argsMap.get("key");
        // A missing or non-numeric key leaves the id at 0.
        int    key    = 0;
        if (keyText != null) {
            Integer spec = StringsKt.toIntOrNull(keyText);
            if (spec != null) {
                key = spec;
            }
        }
        String value1 = argsMap.get("value1");
        String value2 = argsMap.get("value2");

        RouterActionResult.Builder builder = new RouterActionResult.Builder();

        // An id of 0 is rejected with code 1, so a key of "0", a key of "abc" and a missing key
        // all log nothing.
        if (key == 0) {
            return builder.code(1).build();
        }

        if (action != null) {
            switch (action) {
                case "dbLog-0": {
                    dbLog(context, key);
                    break;
                }

                case "dbLog-1": {
                    // value1 becomes the long argument; unparseable text logs 0.
                    long v = 0;
                    if (value1 != null) {
                        Long spec = StringsKt.toLongOrNull(value1);
                        if (spec != null) {
                            v = spec;
                        }
                    }
                    dbLog(context, key, v);
                    break;
                }
                case "dbLog-2": {
                    // value1 and value2 pass through as raw strings, which may be null.
                    dbLog(context, key, value1, value2);
                    break;
                }

                case "dbLog-3": {
                    long v = 0;
                    // value3 is read only by the two cases that take a third argument; here it is
                    // parsed to long, which selects the overload ending in a long.
                    String value3 = argsMap.get("value3");
                    if (value3 != null) {
                        Long spec = StringsKt.toLongOrNull(value3);
                        if (spec != null) {
                            v = spec;
                        }
                    }
                    dbLog(context, key, value1, value2, v);
                    break;
                }

                case "dbLog-4": {
                    // value3 stays a string, so the three-string overload is chosen.
                    String value3 = argsMap.get("value3");
                    dbLog(context, key, value1, value2, value3);
                    break;
                }
            }
        }

        // Data is value1 for every request past the key check, even when the action matched no
        // case and nothing was logged.
        return builder.data(value1).msg("success").build();
    }
}
