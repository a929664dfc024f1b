/*
 * Turns view-level events of one displayed ad into statistics, tracking calls and AdListener
 * callbacks. bind must supply the listener and parsed result before events arrive; until then
 * listener calls are skipped and a null result is passed on as it is. Atomic flags let the
 * impression work and the click statistic happen once per instance. Click handling and onAdClicked
 * repeat on every click.
 */
package com.prirara.adx.action;

import android.content.Context;

import com.prirara.adx.a.omsdk.BaseAdSessionTracker;
import com.prirara.adx.format.AdError;
import com.prirara.adx.format.AdListener;
import com.prirara.adx.room.AdStatReporter;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AdEventDispatcher implements AdInteractionCallback {

  private final Context context;
  private final String adUnitId;
  private final BaseAdSessionTracker callback;
  private final AtomicBoolean shown;
  private final AtomicBoolean clicked;

  private AdListener listener;
  private AdResult result;

  public AdEventDispatcher(Context context, String adUnitId, BaseAdSessionTracker callback) {
    this.context = context;
    this.adUnitId = adUnitId;
    this.callback = callback;
    shown = new AtomicBoolean(false);
    clicked = new AtomicBoolean(false);
  }

  @Override
  public void bind(AdListener listener, AdResult result) {
    this.listener = listener;
    this.result = result;
  }

  @Override
  public void onAdShown() {
    // Only the first show wins the compare-and-set. It evicts the cached response for this unit so
    // the next load fetches again, saves the stat, calls reportWinUrl and trackImpressions with
    // the first item, notifies the listener and records the impression on the session tracker.
    if (shown.compareAndSet(false, true)) {
      AdxRequestManager.Companion.getInstance().evictCache(adUnitId);
      AdStatReporter.INSTANCE.saveImpressionStat(context, result);
      AdClickHandler.reportWinUrl(context,
          result != null && result.getItems() != null ? kotlin.collections.CollectionsKt.firstOrNull(result.getItems()) : null);
      AdClickHandler.trackImpressions(context,
          result != null && result.getItems() != null ? kotlin.collections.CollectionsKt.firstOrNull(result.getItems()) : null);
      if (listener != null) {
        listener.onAdDisplayed();
      }
      if (callback != null) {
        callback.recordImpression();
      }
    }
  }

  @Override
  public void onLoaded() {
    if (listener != null) {
      listener.onAdLoaded();
    }
  }

  @Override
  public void onError(AdError adError) {
    if (listener != null) {
      listener.onAdError(adError);
    }
  }

  @Override
  public void onClick(String clkUrl) {
    if (clicked.compareAndSet(false, true)) {
      AdStatReporter.INSTANCE.saveClickStat(context, result);
    }
    AdData data = result != null && result.getItems() != null ? kotlin.collections.CollectionsKt.firstOrNull(result.getItems()) : null;
    // A non-empty click URL replaces the first item's open URL before the click is handled.
    // ClickTracker passes an empty string, so on that path the item keeps its own URL.
    if (!(clkUrl == null || clkUrl.length() == 0)) {
      if (data != null) {
        data.setOpenUrl(clkUrl);
      }
    }
    AdClickHandler.handleAdClick(context, data);
    if (listener != null) {
      listener.onAdClicked();
    }
  }
}
