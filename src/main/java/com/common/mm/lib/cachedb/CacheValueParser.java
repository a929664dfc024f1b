/*
 * Converts a stored text value into the requested type, substituting the caller's default when
 * parseValue returns null. parseValue yields null for a null or empty value, for text the target
 * type cannot parse, and for any class other than the five it handles.
 */
package com.common.mm.lib.cachedb;

import android.text.TextUtils;

class CacheValueParser {

    public static String getString(String value, String defaultValue){

        // An empty stored string counts as absent, so getString returns the default for it.
        String ret = parseValue(value, String.class);
        if (ret == null) {
            return defaultValue;
        }
        return ret;

    }

    public static int getInt(String value, int defaultValue){
        Integer ret = parseValue(value, Integer.class);
        if (ret == null) {
            return defaultValue;
        }
        return ret;
    }

    public static long getLong(String value, long defaultValue){
        Long ret = parseValue(value, Long.class);
        if (ret == null) {
            return defaultValue;
        }
        return ret;
    }

    public static float getFloat(String value, float defaultValue){
        Float ret = parseValue(value, Float.class);
        if (ret == null) {
            return defaultValue;
        }
        return ret;
    }

    public static boolean getBoolean(String value, boolean defaultValue){
        Boolean ret = parseValue(value, Boolean.class);
        if (ret == null) {
            return defaultValue;
        }
        return ret;
    }

   @SuppressWarnings("unchecked")
   private static <T> T parseValue(String value, Class<T> clazz){

        T ret = null;
        if (!TextUtils.isEmpty(value)) {

            try {
                if (Integer.class.equals(clazz)) {
                    // Parse errors land in the catch below and leave ret null; for example, "12.5"
                    // read as an int falls back to the default.
                    ret = clazz.cast(Integer.parseInt(value));
                } else if (Long.class.equals(clazz)) {
                    ret = clazz.cast(Long.parseLong(value));
                } else if (Float.class.equals(clazz)) {
                    ret = clazz.cast(Float.parseFloat(value));
                } else if (Boolean.class.equals(clazz)) {
                    // parseBoolean never throws: "true" in any letter case gives true, and any
                    // other non-empty text, such as "yes", gives false rather than the default.
                    ret = clazz.cast(Boolean.parseBoolean(value));
                } else if (String.class.equals(clazz)) {
                    ret = clazz.cast(value);
                }
            } catch (Exception e) {
            }

        }
        return ret;

    }

}
