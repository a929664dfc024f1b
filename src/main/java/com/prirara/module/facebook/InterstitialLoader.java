/*
 * Loads one Facebook Audience Network interstitial for an ad request and relays the SDK's
 * callbacks to the request's response listener. The constructor records the start time and reports
 * the request at once. loadAd then builds the SDK ad from the source key and registers this object
 * as its listener. Load, failure, click, display and dismissal callbacks all pass the same
 * NativeAdData, so the listener sees one holder for the whole life of the ad. Load and failure
 * also report the time elapsed since construction.
 */
package com.prirara.module.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;

public final class InterstitialLoader implements InterstitialAdListener {

    private final Context                                context;
    private final AdRequestInfo<BaseNativeAd>            info;
    private final NativeAdData                           nativeAdData;
    private final Source                                 source;
    /**
     * Wall-clock time of construction. Load and failure report now minus this, so a loader built
     * at 1000 ms that loads at 1850 ms reports 850 ms, including any delay before loadAd was
     * called.
     */
    private final long                                   startTime;
    private       InterstitialAd                         interstitialAd;


    public InterstitialLoader(Context context, AdRequestInfo<BaseNativeAd> info) {
        this.context = context;
        this.info = info;
        this.nativeAdData = new NativeAdData();
        source = info.getSource();
        startTime = System.currentTimeMillis();
        final INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onAdRequest(this.context, info);
        }
    }

    public final void loadAd() {
        // Each call builds a fresh SDK ad with the source key and replaces the field, which
        // onAdLoaded later hands to the holder.
        interstitialAd = new InterstitialAd(context, source.getKey());
        final InterstitialAd ad = this.interstitialAd;
        if (ad != null) {
            ad.setAdListener(this);
        }
        if (ad != null) {
            ad.loadAd();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        final INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onFailedToLoad(context, info, nativeAdData, adError.getErrorCode(), System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // responseTime is the absolute load time, while the last listener argument below is the
        // elapsed time.
        nativeAdData.responseTime = System.currentTimeMillis();
        nativeAdData.key = this.source.getKey();
        nativeAdData.setInterstitialAd(this.interstitialAd);
        final INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onAdLoaded(context, info, nativeAdData, System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        final INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onAdClicked(this.context, this.info, this.nativeAdData);
        }
    }

    /**
     * Impressions are not forwarded to the listener.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        final INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onAdDisplayed(this.context, this.info, this.nativeAdData);
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        final INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onAdClosed(this.context, this.info, this.nativeAdData);
        }
    }
}
