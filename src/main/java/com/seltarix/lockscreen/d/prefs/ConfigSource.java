package com.seltarix.lockscreen.d.prefs;

import com.seltarix.lockscreen.DisplayMode;

/**
 * Provides configuration values for an item.
 */
public interface ConfigSource {

  /**
   * Returns if the item is enabled.
   */
  boolean isEnabled();

  /**
   * Returns the title.
   */
  String getTitle();

  /**
   * Returns the summary text.
   */
  String getSummary();

  /**
   * Returns the main interaction for the user.
   * @see com.seltarix.lockscreen.DisplayMode
   */
  DisplayMode getPrimaryAction();

  /**
   * Returns the secondary interaction with the user.
   * @see com.seltarix.lockscreen.DisplayMode
   */
  DisplayMode getSecondaryAction();

  /**
   * Returns the display label.
   */
  String getLabel();

  /**
   * Returns the package name.
   */
  String getPackageName();


  /**
   * Returns if the item is locked.
   */
  boolean isLocked();

  /**
   * Returns the key associated with this item.
   */
  String getKey();

  /**
   * Returns if this item is visible.
   */
  boolean isVisible();

  /**
   * Returns the URL.
   */
  String getUrl();
}
