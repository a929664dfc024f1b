/*
 * Contract returning SharedPreferences by name, or a default set.
 */
package com.qihoo360.mobilesafe.opti.i.plugins;

import android.content.SharedPreferences;

public interface PrefsProvider {
    public SharedPreferences getPrefs(String name);

    public SharedPreferences getDefaultPrefs();
}
