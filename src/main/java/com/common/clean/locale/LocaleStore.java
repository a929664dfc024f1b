package com.common.clean.locale;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's chosen language, kept in its own preferences file so that it can be read while the
 * application is still being attached (before any other store is ready).
 * An empty or missing value means "follow the system".
 */
public final class LocaleStore {

    static final String PREFS_NAME = "locale_store";
    static final String KEY_LANGUAGE = "key_language";

    private LocaleStore() {
    }

    static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveLanguage(Context context, String code) {
        prefs(context).edit().putString(KEY_LANGUAGE, code == null ? "" : code).apply();
    }

    /**
     * The saved code, or null when the system language is followed.
     */
    public static String getLanguage(Context context) {
        String code = prefs(context).getString(KEY_LANGUAGE, "");
        return code == null || code.isEmpty() ? null : code;
    }
}
