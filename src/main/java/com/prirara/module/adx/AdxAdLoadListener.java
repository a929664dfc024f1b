/*
 * Bridges one Adx ad request to the module's response listener. The constructor stamps the start
 * time and fires onAdRequest, so it has to be built right before the load starts; AdxSdk.loadAd
 * then registers the same instance for banner views, native ads and ad events. Each load callback
 * copies the ad's fields into the single shared AdxNativeAd and reports it with the milliseconds
 * since construction. Errors, displays, clicks and closes all pass that same object, even when no
 * load has filled it.
 */
package com.prirara.module.adx;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.adx.format.AdError;
import com.prirara.adx.format.AdListener;
import com.prirara.adx.format.AdView;
import com.prirara.adx.format.NativeAd;
import com.prirara.adx.format.OnAdViewLoadListener;
import com.prirara.adx.format.OnNativeAdLoadListener;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;

public final class AdxAdLoadListener implements AdListener, OnAdViewLoadListener, OnNativeAdLoadListener {
    private final Context context;
    private final AdRequestInfo<BaseNativeAd> info;
    /**
     * Created once per listener and passed to every callback, so load, display, click and close
     * all refer to the same object.
     */
    private final AdxNativeAd response;
    private final Source source;
    /**
     * Wall-clock start in ms that every loaded or failed report subtracts; a start of 1000 and a
     * load at 1450 report 450.
     */
    private final long startTime;

    public AdxAdLoadListener(Context context, AdRequestInfo<BaseNativeAd> info) {
        Intrinsics.checkParameterIsNotNull(context,"context");
        Intrinsics.checkParameterIsNotNull(info,"info");
        this.context = context;
        this.info = info;
        response = new AdxNativeAd();
        source = this.info.getSource();
        startTime = System.currentTimeMillis();

        // The listener may be absent; each callback checks for null and then reports nothing.
        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        if (listener != null) {
            listener.onAdRequest(this.context, this.info);
        }
    }

    @Override
    public void onAdViewLoad(AdView view) {
        Intrinsics.checkParameterIsNotNull(view,"adView");
        response.responseTime = System.currentTimeMillis();
        response.key = source.getKey();
        response.setAdView2(view);
        // 1: banner
        response.adType = 1;
        // Banner loads fill only the network id and template; the text, icon, creative and rating
        // fields keep their defaults.
        response.networkId = view.getNetworkId();
        response.template = view.getTemplate();
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onAdLoaded(context,info,response, System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onNativeAdLoad(NativeAd nativeAd) {
        Intrinsics.checkParameterIsNotNull(nativeAd,"ad");
        response.responseTime = System.currentTimeMillis();
        response.key = source.getKey();
        response.setNativeAd(nativeAd);
        // 0: native
        response.adType = 0;
        response.networkId = nativeAd.getNetworkId();
        response.template = nativeAd.getTemplate();
        response.title = nativeAd.getTitle();
        response.desc = nativeAd.getDesc();
        response.icon = nativeAd.getIcon();
        response.creatives = nativeAd.getCreative();
        response.btnName = nativeAd.getBtnName();
        response.rating = nativeAd.getRating();
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onAdLoaded(context,info,response, System.currentTimeMillis() - startTime);
        }
    }



    /**
     * Success is reported from onAdViewLoad and onNativeAdLoad with the filled response, so this
     * generic callback has nothing to add.
     */
    @Override
    public void onAdLoaded() {
    }


    @Override
    public void onAdError(AdError adError) {
        Intrinsics.checkParameterIsNotNull(adError,"adError");
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {

            // The response is passed as it is; if no load callback ran, it still holds only its
            // default fields.
            listener.onFailedToLoad(context,info,response,adError.getCode(), System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onAdDisplayed() {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onAdDisplayed(context,info,response);
        }
    }

    @Override
    public void onAdClicked() {
        INativeAd.INativeAdResponse<BaseNativeAd> response = info.getListener();
        if (response != null) {
            response.onAdClicked(context,info,this.response);
        }
    }

    @Override
    public void onAdClosed() {
        INativeAd.INativeAdResponse<BaseNativeAd> response = info.getListener();
        if (response != null) {
            response.onAdClosed(context,info,this.response);
        }
    }
}
