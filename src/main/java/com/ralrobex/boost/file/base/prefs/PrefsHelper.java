/*
 * Static reads and writes of single values in the SharedPreferences that SharedDbHelper returns
 * for the application context. Each put method opens an editor, writes one key and calls commit,
 * so it blocks until the write is stored and returns whether storing succeeded. Each read returns
 * the stored value or the given default. The names without a trailing 2 only forward to the
 * matching readers with a 2, so both spellings read the same store.
 */
package com.ralrobex.boost.file.base.prefs;

import android.content.SharedPreferences;

import com.ralrobex.boost.file.app.App;
import com.common.mm.lib.sharedb.SharedDbHelper;

public final class PrefsHelper {


    public static boolean putString(String key, String value) {
        // The preferences object is looked up again on each call instead of being cached in a
        // field.
        SharedPreferences sp = SharedDbHelper.getSharedPreferences(App.getAppContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread and returns false if storing failed;
        // apply would give no result to return.
        return editor.commit();
    }

    public static String getString2(String key, String defaultValue) {
        SharedPreferences sp = SharedDbHelper.getSharedPreferences(App.getAppContext());
        // The default comes back when the key is absent; a key stored as another type makes
        // SharedPreferences throw ClassCastException.
        return sp.getString(key, defaultValue);
    }

    public static boolean putBoolean(String key, boolean value) {
        SharedPreferences sp = SharedDbHelper.getSharedPreferences(App.getAppContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean getBoolean2(String key, boolean defaultValue) {
        SharedPreferences sp = SharedDbHelper.getSharedPreferences(App.getAppContext());
        return sp.getBoolean(key, defaultValue);
    }

    public static boolean putInt(String key, int value) {
        SharedPreferences sp = SharedDbHelper.getSharedPreferences(App.getAppContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static int getInt2(String key, int defaultValue) {
        SharedPreferences sp = SharedDbHelper.getSharedPreferences(App.getAppContext());
        return sp.getInt(key, defaultValue);
    }

    public static boolean putLong(String key, long value) {
        SharedPreferences sp = SharedDbHelper.getSharedPreferences(App.getAppContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static long getLong2(String key, long defaultValue) {
        SharedPreferences sp = SharedDbHelper.getSharedPreferences(App.getAppContext());
        return sp.getLong(key, defaultValue);
    }

    public static boolean putFloat(String key, float value) {
        SharedPreferences sp = SharedDbHelper.getSharedPreferences(App.getAppContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public static float getFloat2(String key, float defaultValue) {
        SharedPreferences sp = SharedDbHelper.getSharedPreferences(App.getAppContext());
        return sp.getFloat(key, defaultValue);
    }

    // The names most callers use for the readers above.
    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean2(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getInt2(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return getLong2(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getString2(key, defaultValue);
    }
}
