/*
 * Relays the banner callbacks from one AdView load to the request's response listener, and packs
 * the loaded view into a NativeAdHolder. GoogleSdk builds one instance for each banner request
 * before it calls loadAd. Because of that order, the onAdRequest notification sent from the
 * constructor comes before any load result, and the start time taken there covers the whole load.
 * Each callback reads the response listener from the info again and does nothing when it is null.
 */
package com.prirara.module.admob;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;

public final class BannerAdListener extends AdListener {

    private final Context context;
    private final AdView adView;
    private final AdRequestInfo<BaseNativeAd> info;
    /**
     * There is one holder per listener. It is passed to the failure and event callbacks as well,
     * but its key, response time and view are filled in only by onAdLoaded.
     */
    private final NativeAdHolder adData;
    private final Source source;
    private final long startTime;

    public BannerAdListener(Context context, AdView adView, AdRequestInfo<BaseNativeAd> info) {
        super();
        this.context = context;
        this.adView = adView;
        this.info = info;
        this.adData = new NativeAdHolder(this.context);
        this.source = info.getSource();
        this.startTime = System.currentTimeMillis();
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) listener.onAdRequest(context, info);
    }

    @Override
    public void onAdLoaded() {
        // Elapsed time is measured from construction. For example, a listener built at 1000 ms
        // that loads at 1450 ms reports 450.
        adData.responseTime = System.currentTimeMillis();
        adData.key = source.getKey();
        adData.setBannerAdView(adView);
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null)
            listener.onAdLoaded(context, info, adData, System.currentTimeMillis() - startTime);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onFailedToLoad(context, info, adData, errorCode, System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onAdOpened() {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) listener.onAdClicked(context, info, adData);
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClosed() {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) listener.onAdClosed(context, info, adData);
    }

    @Override
    public void onAdImpression() {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) listener.onAdDisplayed(context, info, adData);
    }

    @Override
    public void onAdClicked() {
    }
}
