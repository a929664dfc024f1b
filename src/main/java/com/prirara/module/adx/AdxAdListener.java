/*
 * Forwards the callbacks of one ADX ad request to the listener stored in the AdRequestInfo,
 * reporting every event with a single AdxNativeAd that this object creates and keeps. The
 * constructor records the start time and reports the request, so it has to be created when loading
 * begins. Load and error reports then give the elapsed milliseconds since construction. A banner
 * load fills the ad with adType 1, and a native load fills it with adType 0 plus its text and
 * image fields. Each forward is skipped when the request has no listener.
 */
package com.prirara.module.adx;

import android.content.Context;

import com.prirara.adx.format.AdError;
import com.prirara.adx.format.AdListener;
import com.prirara.adx.format.AdView;
import com.prirara.adx.format.NativeAd;
import com.prirara.adx.format.OnAdViewLoadListener;
import com.prirara.adx.format.OnNativeAdLoadListener;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;

public final class AdxAdListener implements AdListener, OnAdViewLoadListener, OnNativeAdLoadListener {

    private final Context context;
    private final AdRequestInfo<BaseNativeAd> info;
    /**
     * The same instance is filled and passed by every callback, so the load, display, click and
     * close reports all refer to one object.
     */
    private final AdxNativeAd ad = new AdxNativeAd();
    private final Source source;
    private final long requestStartTime;

    public AdxAdListener(Context context, AdRequestInfo<BaseNativeAd> info) {
        super();
        this.context = context;
        this.info = info;
        source = info.getSource();
        // The start time is taken before onAdRequest is invoked, so the reported times include the
        // time that listener takes. For example, a load arriving 850 ms after construction reports
        // 850.
        requestStartTime = System.currentTimeMillis();
        if (info.getListener() != null) info.getListener().onAdRequest(context, info);
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdViewLoad(AdView adView) {
        ad.responseTime = System.currentTimeMillis();
        ad.key = source.getKey();
        ad.setAdView(adView);
        // adType 1 marks the banner form, and onNativeAdLoad sets 0 for the native form.
        ad.adType = 1;
        ad.networkId = adView.getNetworkId();
        ad.template = adView.getTemplate();
        if (info.getListener() != null) info.getListener().onAdLoaded(context, info, ad, System.currentTimeMillis() - requestStartTime);
    }

    @Override
    public void onNativeAdLoad(NativeAd ad) {
        this.ad.responseTime = System.currentTimeMillis();
        this.ad.key = source.getKey();
        this.ad.setNativeAd(ad);
        this.ad.adType = 0;
        this.ad.networkId = ad.getNetworkId();
        this.ad.template = ad.getTemplate();
        this.ad.title = ad.getTitle();
        this.ad.desc = ad.getDesc();
        this.ad.icon = ad.getIcon();
        this.ad.creatives = ad.getCreative();
        this.ad.btnName = ad.getBtnName();
        if (info.getListener() != null) info.getListener().onAdLoaded(context, info, this.ad, System.currentTimeMillis() - requestStartTime);
    }

    @Override
    public void onAdError(AdError adError) {
        // The ADX error code is passed on unchanged, together with the shared ad, which holds only
        // the fields that an earlier load set.
        if (info.getListener() != null) info.getListener().onFailedToLoad(context, info, ad, adError.getCode(), System.currentTimeMillis() - requestStartTime);
    }

    @Override
    public void onAdDisplayed() {
        if (info.getListener() != null) info.getListener().onAdDisplayed(context, info, ad);
    }

    @Override
    public void onAdClicked() {
        if (info.getListener() != null) info.getListener().onAdClicked(context, info, ad);
    }

    @Override
    public void onAdClosed() {
        if (info.getListener() != null) info.getListener().onAdClosed(context, info, ad);
    }
}
