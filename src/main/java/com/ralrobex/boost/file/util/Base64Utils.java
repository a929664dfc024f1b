/*
 * Encodes a byte array as one Base64 string with no line breaks (NO_WRAP), so the result can go
 * straight into a header or a single-line value.
 */
package com.ralrobex.boost.file.util;

import android.util.Base64;

public class Base64Utils {

    public static String encodeToBase64(byte[] src) {
        return Base64.encodeToString(src, Base64.NO_WRAP);
    }
}
