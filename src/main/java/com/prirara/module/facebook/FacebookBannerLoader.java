/*
 * Loads one Facebook Audience Network banner and reports its life cycle to the request's listener.
 * Construction fires onAdRequest and starts the clock, loadBanner builds the AdView and starts
 * loading, and the SDK then calls back here. A successful load stores the AdView in a single
 * shared NativeAdData, which every later callback passes on; failures carry Facebook's error code.
 */
package com.prirara.module.facebook;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;

public final class FacebookBannerLoader implements AdListener {
    private final Context context;
    private AdView adView;
    private final AdRequestInfo<BaseNativeAd> info;
    private final NativeAdData response;
    private final Source source;
    /**
     * Set at construction, so the reported load time also covers any delay before loadBanner is
     * called.
     */
    private final long startTime;

    public FacebookBannerLoader(Context context, AdRequestInfo<BaseNativeAd> info) {
        this.context = context;
        this.info = info;
        response = new NativeAdData();
        source = info.getSource();
        startTime = System.currentTimeMillis();
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onAdRequest(context, info);
        }
    }

    public final void loadBanner() {
        // The source's size type is mapped through FacebookSdk, and an unknown type gets the
        // 250-high rectangle.
        AdSize fbSize = FacebookSdk.INSTANCE.getFbBannerSize$facebook_release(source.getAdSizeType());
        adView = new AdView(context, source.getKey(), fbSize);
        AdView fbAdView = this.adView;
        if (fbAdView != null) {
            // The listener is attached before loadAd so that the load's callbacks reach this
            // object.
            fbAdView.setAdListener(this);
        }
        AdView adView2 = this.adView;
        if (adView2 != null) {
            adView2.loadAd();
        }
    }


    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        Intrinsics.checkParameterIsNotNull(ad,"ad");
        response.responseTime = System.currentTimeMillis();
        response.key = source.getKey();
        // Only the view is stored; no text or image fields are filled for a banner.
        response.setAdView(adView);
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onAdLoaded(context,info,response, System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onError(com.facebook.ads.Ad ad, AdError adError) {
        Intrinsics.checkParameterIsNotNull(ad,"ad");
        Intrinsics.checkParameterIsNotNull(adError,"adError");
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            // Elapsed time is measured the same way as on success: a start at 2000 ms and an error
            // at 2600 ms report 600.
            listener.onFailedToLoad(context,info,response,adError.getErrorCode(), System.currentTimeMillis() - startTime);
        }
    }


    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
        Intrinsics.checkParameterIsNotNull(ad,"ad");
        INativeAd.INativeAdResponse<BaseNativeAd> response = info.getListener();
        if (response != null) {
            response.onAdClicked(context,info,this.response);
        }
    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {
        Intrinsics.checkParameterIsNotNull(ad,"ad");
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            // Facebook's impression log is what this module reports as the ad being displayed.
            listener.onAdDisplayed(context,info,response);
        }
    }
}
