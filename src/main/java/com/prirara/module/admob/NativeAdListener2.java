/*
 * Turns Google Mobile Ads callbacks for one native request into calls on the request's INativeAd
 * response listener. The constructor stamps the start time and reports the request at once. Each
 * app-install or content load copies the ad's text, rating and image URLs into a fresh
 * NativeAdHolder and reports it with the milliseconds since construction. Failure, open, close and
 * impression are forwarded with whichever holder was filled last, and every forward is skipped
 * when info has no listener.
 */
package com.prirara.module.admob;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;

public final class NativeAdListener2 extends AdListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener, NativeContentAd.OnContentAdLoadedListener {

    private final Context context;
    private final AdRequestInfo<BaseNativeAd> info;
    /**
     * Not final because it is replaced on every load; it starts as an empty holder, so a failure
     * before any load still has one to report.
     */
    private NativeAdHolder adData;
    private final Source source;

    private final long startTime;

    public NativeAdListener2(Context context, AdRequestInfo<BaseNativeAd> info) {
        this.context = context;
        this.info = info;
        this.adData = new NativeAdHolder(this.context);
        this.source = this.info.getSource();
        this.startTime = System.currentTimeMillis();

        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        if(listener != null) listener.onAdRequest(this.context, this.info);
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
        // Each load fills a new holder, so a holder delivered by an earlier load keeps its values.
        this.adData = new NativeAdHolder(this.context);
        this.adData.responseTime = System.currentTimeMillis();
        this.adData.key = this.source.getKey();

        this.adData.setNativeAd(ad);
        this.adData.title = ad == null ? null : ad.getHeadline() == null ? null : ad.getHeadline().toString();
        this.adData.desc = ad == null ? null : ad.getBody() == null ? null : ad.getBody().toString();
        // getStarRating gives a boxed number; a missing ad or rating gives 0, otherwise its float
        // value, e.g. 4.5 stays 4.5f.
        this.adData.rating = ad == null ? 0 : ad.getStarRating() == null ? 0 : ad.getStarRating().floatValue();
        this.adData.btnName = ad == null ? null : ad.getCallToAction() == null ? null : ad.getCallToAction().toString();
        this.adData.icon = NativeAdUtilsKt.getImageUrl(ad == null ? null : ad.getIcon());
        this.adData.creatives = NativeAdUtilsKt.getFirstImageUrl(ad == null ? null : ad.getImages());

        // type separates the two ad kinds: 1 here, 2 for content ads. Only this path sets pkg and
        // source.rt.
        this.adData.type = 1;
        this.adData.pkg = NativeAdUtilsKt.getAdIdFromAd(ad);
        this.source.rt = 1;

        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        // Elapsed time is measured from construction, e.g. constructed at 10000 ms and loaded at
        // 10420 ms reports 420.
        if(listener != null) listener.onAdLoaded(this.context, this.info, this.adData, System.currentTimeMillis() - this.startTime);
    }

    @Override
    public void onContentAdLoaded(NativeContentAd ad) {
        this.adData = new NativeAdHolder(this.context);
        this.adData.responseTime = System.currentTimeMillis();
        this.adData.key = this.source.getKey();

        this.adData.setNativeAd(ad);
        this.adData.title = ad == null ? null : ad.getHeadline() == null ? null : ad.getHeadline().toString();
        this.adData.desc = ad == null ? null : ad.getBody() == null ? null : ad.getBody().toString();
        this.adData.btnName = ad == null ? null : ad.getCallToAction() == null ? null : ad.getCallToAction().toString();
        // Content ads have no app icon here, so the icon URL comes from the logo; rating and pkg
        // are not assigned on this path.
        this.adData.icon = NativeAdUtilsKt.getImageUrl(ad == null ? null : ad.getLogo());
        this.adData.creatives = NativeAdUtilsKt.getFirstImageUrl(ad == null ? null : ad.getImages());

        this.adData.type = 2;

        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        if(listener != null) listener.onAdLoaded(this.context, this.info, this.adData, System.currentTimeMillis() - this.startTime);
    }

    /**
     * Left empty; loads are reported from the two typed callbacks, which carry the ad.
     */
    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        // adData is the holder from the latest load, or the initial empty one.
        if(listener != null) listener.onFailedToLoad(this.context, this.info, this.adData, errorCode, System.currentTimeMillis() - this.startTime);
    }

    /**
     * Opening the ad is forwarded as a click, while onAdClicked below does nothing.
     */
    @Override
    public void onAdOpened() {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        if(listener != null) listener.onAdClicked(this.context, this.info, this.adData);
    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdClosed() {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        if(listener != null) listener.onAdClosed(this.context, this.info, this.adData);
    }

    @Override
    public void onAdImpression() {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        if(listener != null) listener.onAdDisplayed(this.context, this.info, this.adData);
    }

    @Override
    public void onAdClicked() {

    }
}
