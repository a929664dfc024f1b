package com.seltarix.lockscreen.d.prefs;

import android.content.Context;

/**
 * Provides access to read and write data.
 */
public interface PrefsStore {

  /**
   * Get the value of a String preference.
   *
   * @param key The key to use to retrieve the value.
   * @param defaultValue The default value.
   * @return String preference.
   */
  String getString(
      Context context,
      String key,
      String defaultValue
  );

  /**
   * Stores a long value in preferences.
   *
   * @param key The key.
   * @param value The value to store.
   */
  void putLong(Context context, String key, long value);

  /**
   * Store a boolean value.
   */
  void putBoolean(Context context, String key, boolean value);

  /**
   * Reads a long preference written by putLong, with defaultValue as the fallback. Like every
   * method here it takes a Context, unlike PrefsReader, so callers need one at hand.
   */
  long getLong(Context context, String key, long defaultValue);


  /**
   * Stores a string in preferences.
   *
   * @param key The key used to store the value.
   * @param value The value to store.
   */
  void putString(Context context, String key, String value);

  /**
   * Read a boolean value.
   *
   * @param key The key to retrieve.
   * @param defaultValue The default value.
   * @return The associated value.
   */
  boolean getBoolean(Context context, String key, boolean defaultValue);
}
