/*
 * Callbacks reporting an ad's load, error, display, click and close events.
 */
package com.prirara.adx.format;

/**
 * The AdListener interface.
 *
 */
public interface AdListener {
  void onAdLoaded();
  void onAdError(AdError error);
  void onAdDisplayed();
  void onAdClicked();
  void onAdClosed();
}
