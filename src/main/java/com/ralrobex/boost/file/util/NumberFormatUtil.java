package com.ralrobex.boost.file.util;

public final class NumberFormatUtil {

    private NumberFormatUtil() {
    }

    /**
     * value as text; above max, max followed by suffix ("999+").
     */
    public static String formatWithMax(int value, int max, String suffix) {
        if (value > max) {
            return max + (suffix == null ? "" : suffix);
        }
        return String.valueOf(value);
    }
}
