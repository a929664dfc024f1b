/*
 * PrefsReader stub that ignores key and defaultValue, always returning false or 0.
 */
package com.seltarix.lockscreen.d.prefs;

public class DefaultPrefsReader implements PrefsReader {
  @Override
  public boolean getBoolean(final String key, final boolean defaultValue) {

    return false;
  }

  @Override
  public int getInt(final String key, int defaultValue) {

    return 0;
  }
}
