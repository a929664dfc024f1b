/*
 * Cryptographic helpers. desEncrypt encrypts bytes with a DES key built from a string. getMd5Hex
 * and getMd5HexBytes pass data through digest into toHexString, producing a lowercase hex MD5
 * string. Every public method reports failure by returning null instead of throwing.
 */
package com.ralrobex.boost.file.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class CryptoUtils {
    /**
     * The lowercase table means toHexString output uses a-f.
     */
    private final static char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * DES加密
     */
    public static byte[] desEncrypt(byte[] src, String key) {
        // Stays null if key setup or encryption throws, so callers must check the result for null.
        byte[] cipherText = null;
        try {
            SecureRandom sr = new SecureRandom();
            // The key bytes come from the platform default charset. DESKeySpec reads the first 8
            // bytes and throws for shorter keys; that exception is caught and the method returns
            // null.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            javax.crypto.SecretKey skey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, skey, sr);
            cipherText = cipher.doFinal(src);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cipherText;
    }

    /**
     * 获取一个字符串的MD5摘要的HEX值
     *
     * @param text 要摘要的字符串 输入字符串
     * @return 该字符串的MD5摘要的HEX值 输出的该子串的MD5摘要结果的HEX值
     */
    public static String getMd5Hex(String text) {
        // Uses the default charset. An empty string reaches digest as zero bytes and ends up as a
        // null result.
        return getMd5HexBytes(text.getBytes());
    }

    /**
     * 获取一个字节数组的MD5值的HEX值
     *
     * @param bytes 要摘要的字节数组 输入字节数组
     * @return 该字节数组的MD5摘要的HEX值 输出该字节数组的MD5摘要的HEX值
     */
    public static String getMd5HexBytes(byte[] bytes) {
        return toHexString(getMd5(bytes));
    }

    /**
     * 获取一个字节数组的MD5值
     *
     * @param bytes 要摘要的字节数组 输入字节数组
     * @return 该字节数组的MD5摘要 输出该字节数组的MD5摘要字节数组
     */

    public static byte[] getMd5(byte[] bytes) {
        return digest(bytes, "MD5");
    }

    /**
     * 获取一个字节数组的摘要
     *
     * @param bytes     要摘要的字节数组 输入字节数组
     * @param algorithm 摘要算法的名称 摘要算法的名称
     * @return 该字节数组的摘要 输出该字节数组按照某一种哈希算法的摘要
     */
    private static byte[] digest(byte[] bytes, String algorithm) {
        // Null or empty input returns null rather than the digest of nothing, and toHexString
        // passes that null through.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(bytes);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取字节数组的字符串表示值
     *
     * @param bytes 字节数组 输入的字节数组
     * @return 该字节数组的字符串表示值 输出的该字节数组的字符串表示值
     */
    public static String toHexString(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        int len = bytes.length;
        if (len <= 0) {
            return null;
        }
        // Each byte becomes exactly two characters, so the output length is double the input
        // length.
        char[] chars = new char[len << 1];
        // 用移位的方式提高性能
        for (int j = 0, i = 0; i < len; i++) {
            // For the byte 0xA7 (-89), the value shifted right by 4 and masked with 0x0F is 10,
            // giving 'a', and the low nibble 7 gives '7'. The mask removes the sign-extended bits.
            chars[j++] = HEX_DIGITS[(bytes[i] >>> 4) & 0x0F];
            chars[j++] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }
}
