package com.prirara.module.kit;

/**
 * Log helper of the kit modules.
 */
public final class Log {

    private Log() {
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
