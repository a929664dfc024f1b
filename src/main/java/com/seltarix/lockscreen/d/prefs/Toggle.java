package com.seltarix.lockscreen.d.prefs;

/**
 * Exposes one flag. Implementations decide what makes an item active.
 */
public interface Toggle {

  /**
   * Returns if the item is active.
   *
   * @return Returns if item is active.
   */
  boolean isActive();

}
