/*
 * Fallback ConfigSource that gives a fixed empty answer to every query: false from each boolean
 * method, and null from each String and DisplayMode method. Callers that use its values must
 * handle null, because nothing here reads any stored configuration.
 */
package com.seltarix.lockscreen.d.prefs;

import com.seltarix.lockscreen.DisplayMode;

public class DefaultConfigSource implements ConfigSource {

  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  public String getTitle() {
    return null;
  }

  @Override
  public String getSummary() {
    return null;
  }

  @Override
  public DisplayMode getPrimaryAction() {
    return null;
  }

  @Override
  public DisplayMode getSecondaryAction() {
    return null;
  }

  @Override
  public String getLabel() {
    return null;
  }

  @Override
  public String getPackageName() {
    return null;
  }

  @Override
  public boolean isLocked() {
    return false;
  }

  @Override
  public String getKey() {
    return null;
  }

  @Override
  public boolean isVisible() {
    return false;
  }

  @Override
  public String getUrl() {
    return null;
  }
}
