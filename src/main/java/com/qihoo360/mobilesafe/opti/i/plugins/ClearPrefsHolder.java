/*
 * Wraps a Context to fetch the private "sp_clear_sdk" preferences through SharePrefProvider.
 */
package com.qihoo360.mobilesafe.opti.i.plugins;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.mm.lib.sharepre.SharePrefProvider;

public class ClearPrefsHolder {
    private final Context context;

    public ClearPrefsHolder(Context context) {
        this.context = context;
    }
    
    /**
     * Asks SharePrefProvider on each call; this class keeps no reference to the result.
     */
    public SharedPreferences getPrefs() {
        return SharePrefProvider.getSharedPreferences(context, "sp_clear_sdk", android.content.Context.MODE_PRIVATE );
    }
}
