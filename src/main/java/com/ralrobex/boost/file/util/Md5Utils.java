package com.ralrobex.boost.file.util;

/**
 * MD5 in hex, under the names the callers use (see {@link CryptoUtils#getMd5Hex(String)}).
 */
public final class Md5Utils {

    private Md5Utils() {
    }

    public static String md5(String text) {
        return CryptoUtils.getMd5Hex(text);
    }

    public static String encode(String text) {
        return CryptoUtils.getMd5Hex(text);
    }
}
