/*
 * Holds the preference key string used to cache the GAID value.
 */
package com.ralrobex.boost.file.base.prefs;

public class PrefKeys {

    //缓存GAID的key
    public static String KEY_GAID = "key_gaid";
}
