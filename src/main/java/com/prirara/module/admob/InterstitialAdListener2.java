/*
 * Relays the load and display callbacks of one InterstitialAd to the request's response listener,
 * using a new NativeAdHolder that receives the ad object once it loads. The constructor announces
 * the request and starts the clock, and GoogleSdk builds the listener before it calls loadAd. Each
 * callback reads the response listener from the info again and does nothing when it is null.
 */
package com.prirara.module.admob;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;

public final class InterstitialAdListener2 extends AdListener {

    private final Context context;
    private final InterstitialAd interstitialAd;
    private final AdRequestInfo<BaseNativeAd> info;
    private final NativeAdHolder adData;
    private final Source source;
    private final long startTime;

    public InterstitialAdListener2(Context context, InterstitialAd interstitialAd,
                                   AdRequestInfo<BaseNativeAd> info) {
        super();
        this.context = context;
        this.interstitialAd = interstitialAd;
        this.info = info;
        this.adData = new NativeAdHolder(this.context);
        this.source = info.getSource();
        this.startTime = System.currentTimeMillis();
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) listener.onAdRequest(context, info);
    }

    @Override
    public void onAdLoaded() {
        // Key and response time are set only here, so a failure callback receives a holder without
        // them. Elapsed time counts from construction: for example, built at 2000 ms and loaded at
        // 2600 ms reports 600.
        adData.responseTime = System.currentTimeMillis();
        adData.key = source.getKey();
        adData.setInterstitialAd(interstitialAd);
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) listener.onAdLoaded(context, info, adData, System.currentTimeMillis() - startTime);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onFailedToLoad(context, info, adData, errorCode, System.currentTimeMillis() - startTime);
        }
    }

    /**
     * For interstitials, opening the full-screen ad counts as the display, and leaving the app
     * counts as the click.
     */
    @Override
    public void onAdOpened() {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) listener.onAdDisplayed(context, info, adData);
    }

    @Override
    public void onAdLeftApplication() {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) listener.onAdClicked(context, info, adData);
    }

    @Override
    public void onAdClosed() {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) listener.onAdClosed(context, info, adData);
    }
}
