package com.seltarix.lockscreen.d.prefs;

/**
 * Reads values by key.
 */
public interface PrefsReader {

  /**
   * Read a boolean value.
   *
   * @param key The key to retrieve.
   * @param defaultValue The default value.
   * @return The associated value.
   */
  boolean getBoolean(String key, boolean defaultValue);

  /**
   * Reads an integer preference.
   *
   * @param key The key.
   * @param defaultValue Default value.
   * @return Value associated with the key.
   */
  int getInt(String key, int defaultValue);
}
