/*
 * Relays the callbacks from one NativeExpressAdView load to the request's response listener, and
 * stores the loaded view in a holder kept for that request. The constructor announces the request
 * and records the start time, and GoogleSdk builds it before calling loadAd. Each callback does
 * nothing when the info holds no response listener.
 */
package com.prirara.module.admob;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;

public final class NativeExpressAdListener extends AdListener {

    private final Context context;
    private final NativeExpressAdView adView;
    private final AdRequestInfo<BaseNativeAd> info;
    private final NativeAdHolder adData;
    private final Source source;
    private final long startTime;

    public NativeExpressAdListener(Context context, NativeExpressAdView adView,
                                   AdRequestInfo<BaseNativeAd> info) {
        super();
        this.context = context;
        this.adView = adView;
        this.info = info;
        this.adData = new NativeAdHolder(this.context);
        this.source = info.getSource();
        this.startTime = System.currentTimeMillis();
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) listener.onAdRequest(this.context, info);
    }

    @Override
    public void onAdLoaded() {
        // The holder gets its key, response time and view only when the load succeeds. Elapsed
        // time counts from construction: for example, 1200 ms to 1500 ms reports 300.
        adData.responseTime = System.currentTimeMillis();
        adData.key = source.getKey();
        adData.setExpressAdView(adView);
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) listener.onAdLoaded(context, info, adData, System.currentTimeMillis() - startTime);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onFailedToLoad(context, info, adData, errorCode,System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Opening the ad is reported as a click. Leaving the app is ignored, and with no impression
     * override no display event is ever sent.
     */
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
}
