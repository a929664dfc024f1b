package com.prirara.module.sdk.tools.common;

import java.security.MessageDigest;

/**
 * Hex md5 of a text; "" for null or on failure.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    public static String md5(String text) {
        if (text == null) return "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
