/*
 * Backs the lock screen library's preference store with the app's PrefsHelper, forwarding each
 * long, boolean and string get or put under the same key. The Context argument is ignored, so
 * every call shares PrefsHelper's storage whatever Context the library passes.
 */
package com.ralrobex.boost.file.lockscreen;

import android.content.Context;

import com.seltarix.lockscreen.d.prefs.PrefsStore;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;

public class LockScreenPreferenceWriter implements PrefsStore {
    @Override
    public void putLong(Context context, String key, long value) {
        PrefsHelper.putLong(key, value);
    }

    @Override
    public long getLong(Context context, String key, long defaultValue) {
        return PrefsHelper.getLong(key, defaultValue);
    }


    @Override
    public void putBoolean(Context context, String key, boolean value) {
        PrefsHelper.putBoolean(key, value);
    }

    @Override
    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PrefsHelper.getBoolean(key, defaultValue);
    }

    @Override
    public String getString(Context context, String key, String defaultValue) {
        return PrefsHelper.getString(key, defaultValue);
    }

    @Override
    public void putString(Context context, String key, String value) {
        PrefsHelper.putString(key, value);
    }
}
