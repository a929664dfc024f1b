/*
 * PrefsStore stub with no storage: every put method does nothing and every get ignores its key and
 * defaultValue, returning null, 0 or false. A value written through it can never be read back, so
 * reads always see those constants.
 */
package com.seltarix.lockscreen.d.prefs;

import android.content.Context;

public class DefaultPrefsStore implements PrefsStore {

  @Override
  public String getString(
      final Context context, final String key, final String defaultValue) {
    return null;
  }

  @Override
  public void putLong(final Context context, final String key, final long value) {

  }

  @Override
  public void putBoolean(
      final Context context, final String key, final boolean value) {

  }

  @Override
  public long getLong(final Context context, final String key, long defaultValue) {

    return 0;
  }

  @Override
  public void putString(final Context context, final String key, final String value) {

  }

  @Override
  public boolean getBoolean(final Context context, final String key, final boolean defaultValue) {
    return false;
  }
}
