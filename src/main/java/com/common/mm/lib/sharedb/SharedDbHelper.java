package com.common.mm.lib.sharedb;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences store ("shared db"). All components run in the app's main
 * process, so one private preferences file serves them all.
 */
public final class SharedDbHelper {

    public static final String NAME = "shared_db";

    private SharedDbHelper() {
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
