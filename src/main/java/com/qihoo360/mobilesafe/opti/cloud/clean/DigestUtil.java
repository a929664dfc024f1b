/*
 * Returns a device id: the lowercase hex MD5 of a fixed string, so the value is the same on every
 * call. It is cached in a static field that getDeviceId reads without locking, and the
 * synchronized computeDeviceId fills it once. md5Hex returns "" if MD5 fails.
 */
package com.qihoo360.mobilesafe.opti.cloud.clean;

import android.content.Context;

import java.security.MessageDigest;

class DigestUtil {

    private static String imei;
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String getDeviceId(Context context) {
        return imei != null ? imei : computeDeviceId(context);
    }

    public static String md5Hex(byte[] bArr) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bArr);
            return toHex(messageDigest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static synchronized String computeDeviceId(Context context) {
        if (imei != null) {
            return imei;
        }
        imei = md5Hex("DEFAULT_IMEI".getBytes());
        return imei;
    }

    /**
     * Emits two characters per byte, high nibble first; for example, byte -1 masks to 0xFF and
     * becomes "ff", so a 16-byte digest yields 32 characters.
     */
    public static String toHex(byte[] bArr) {
        char[] cArr = new char[bArr.length * 2];
        for (int i = 0; i < bArr.length; i++) {
            int i2 = bArr[i] & 255;
            cArr[i * 2] = HEX_DIGITS[i2 >>> 4];
            cArr[(i * 2) + 1] = HEX_DIGITS[i2 & 15];
        }
        return new String(cArr);
    }
}
