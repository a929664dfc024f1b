/*
 * Turns a request outcome into a rendered ad and listener calls. A response with at least one item
 * is rendered from its first item according to that item's ad type. A response without items, or
 * any load failure, is reported through the spec's AdListener instead.
 */
package com.prirara.adx.action;

import android.content.Context;

import com.prirara.adx.AdType;
import com.prirara.adx.a.omsdk.OmidAdSession;
import com.prirara.adx.a.omsdk.OmidSessionTracker;
import com.prirara.adx.format.AdError;
import com.prirara.adx.format.AdView;
import com.prirara.adx.format.NativeAd;

public final class AdResponseHandler implements AdLoadCallback {

  private final Context context;
  private final AdRequestSpec factory;

  public AdResponseHandler(Context context, AdRequestSpec factory) {
    this.context = context;
    this.factory = factory;
  }

  @Override
  public void onResult(AdxResult adxResult) {
    AdResult response = adxResult.getResult();
    AdData adData = response != null && response.getItems() != null ? kotlin.collections.CollectionsKt.firstOrNull(response.getItems()) : null;
    if (adData == null) {
      // This path is also reached when result or items are null, because the manager delivers
      // those as success; the error is then built from ret, which the manager lets through only as
      // 0.
      if (factory.getAdListener() != null) {
        factory.getAdListener().onAdError(AdError.Companion.getAdError(adxResult.getRet(), ""));
      }
    } else {
      this.renderAd(response, adData);
    }
  }

  @Override
  public void onError(AdError adError) {

    if (factory.getAdListener() != null) {
      factory.getAdListener().onAdError(adError);
    }
  }

  private void renderAd(AdResult result, AdData adData) {

    switch (adData.getAdType()) {
      case AdType.NATIVE:

        NativeAd ad = new NativeAd(context, factory.getAdUnitId() != null ? factory.getAdUnitId() : "", new OmidAdSession());
        ad.setListener(factory.getAdListener());
        ad.onAdxResult(result, adData);
        if (factory.getNativeListener() != null) {
          factory.getNativeListener().onNativeAdLoad(ad);
        }
        break;
      case AdType.BANNER:
        AdView adView = new AdView(context, factory.getAdUnitId() != null ? factory.getAdUnitId() : "", new OmidSessionTracker());
        adView.setListener(factory.getAdListener());
        adView.onAdxResult(result, adData);
        if (factory.getAdViewListener() != null) {
          factory.getAdViewListener().onAdViewLoad(adView);
        }
        break;
      // Video and unknown types create nothing and call no listener, so the caller gets neither a
      // load callback nor an error callback.
      default:

        break;
    }
  }
}
