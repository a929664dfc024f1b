/*
 * Mutable description of one ad request: the ad unit id plus optional native, banner and general
 * listeners. AdLoader.Builder fills it, AdxRequestManager checks the id, and AdResponseHandler
 * reads the listeners. Each listener is null-checked before use, so any of them may be left unset.
 */
package com.prirara.adx.action;

import com.prirara.adx.format.AdListener;
import com.prirara.adx.format.OnAdViewLoadListener;
import com.prirara.adx.format.OnNativeAdLoadListener;

public final class AdRequestSpec {

  private String adUnitId;
  private OnNativeAdLoadListener nativeListener;
  private OnAdViewLoadListener adViewListener;
  private AdListener adListener;

  public AdRequestSpec(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public String getAdUnitId() {
    return adUnitId;
  }

  public OnNativeAdLoadListener getNativeListener() {
    return nativeListener;
  }

  public void setNativeListener(OnNativeAdLoadListener listener) {
    this.nativeListener = listener;
  }

  public void setAdViewListener(OnAdViewLoadListener listener) {
    this.adViewListener = listener;
  }

  public OnAdViewLoadListener getAdViewListener() {
    return adViewListener;
  }

  public void setAdListener(AdListener listener) {
    this.adListener = listener;
  }

  public AdListener getAdListener() {
    return adListener;
  }
}
