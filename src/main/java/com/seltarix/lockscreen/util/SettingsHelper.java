/*
 * Static pass-throughs for long, boolean and string values in the PrefsStore that AppContext
 * returns from getConfig. Each call fetches the store again, so it uses whatever AppContext holds
 * at that moment. The key and default are handed to the store unchanged.
 */
package com.seltarix.lockscreen.util;

import android.content.Context;

import com.seltarix.lockscreen.controller.AppContext;
import com.seltarix.lockscreen.d.prefs.PrefsStore;

public class SettingsHelper {

    public static final PrefsStore getPrefs() {
        return AppContext.getInstance().getConfig();
    }

    public static final void putLong(Context context, String key, long value) {
        getPrefs().putLong(context, key,value);
    }
    public static final long getLong(Context context, String key, long def) {
        return getPrefs().getLong(context, key,def);
    }

    public static final void putBoolean(Context context, String key, boolean value) {
        getPrefs().putBoolean(context, key,value);
    }

    public static final boolean getBoolean(Context context, String key, boolean def) {
        return getPrefs().getBoolean(context, key,def);
    }

    public static final String getString(Context context,String key, String def){
        return getPrefs().getString(context, key,def);
    }
    public static final void putString(Context context,String key, String value){
        getPrefs().putString(context, key,value);
    }
}
