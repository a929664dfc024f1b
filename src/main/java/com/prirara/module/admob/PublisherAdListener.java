/*
 * Forwards Google Mobile Ads callbacks for one request that can return an app-install ad, a
 * content ad or a PublisherAdView to the request's INativeAd response listener. One NativeAdHolder
 * is created in the constructor and refilled by every load, so the object already handed to the
 * listener changes when a later load arrives. The constructor reports the request at once, and
 * each result reports the milliseconds since construction. Failure, open, close and impression
 * forward that same holder.
 */
package com.prirara.module.admob;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.OnPublisherAdViewLoadedListener;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;

public final class PublisherAdListener extends AdListener implements AppEventListener, NativeAppInstallAd.OnAppInstallAdLoadedListener, NativeContentAd.OnContentAdLoadedListener, OnPublisherAdViewLoadedListener {

    private final Context context;
    private final AdRequestInfo<BaseNativeAd> info;
    /**
     * Final and shared by every callback; a failure before any load reports it unfilled.
     */
    private final NativeAdHolder adData;
    private final Source source;

    private final long startTime;

    public PublisherAdListener(Context context, AdRequestInfo<BaseNativeAd> info) {
        this.context = context;
        this.info = info;
        this.adData = new NativeAdHolder(this.context);
        this.source = this.info.getSource();
        this.startTime = System.currentTimeMillis();

        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        if(listener != null) listener.onAdRequest(this.context, this.info);
    }

    /**
     * No-op; results arrive through the typed callbacks.
     */
    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
        this.adData.responseTime = System.currentTimeMillis();
        this.adData.key = this.source.getKey();

        this.adData.setNativeAd(ad);
        this.adData.title = ad == null ? null : ad.getHeadline() == null ? null : ad.getHeadline().toString();
        this.adData.desc = ad == null ? null : ad.getBody() == null ? null : ad.getBody().toString();
        // A missing ad or star rating gives 0; otherwise the boxed number is converted, e.g. 3.0
        // becomes 3.0f.
        this.adData.rating = ad == null ? 0 : ad.getStarRating() == null ? 0 : ad.getStarRating().floatValue();
        this.adData.btnName = ad == null ? null : ad.getCallToAction() == null ? null : ad.getCallToAction().toString();
        this.adData.icon = NativeAdUtilsKt.getImageUrl(ad == null ? null : ad.getIcon());
        this.adData.creatives = NativeAdUtilsKt.getFirstImageUrl(ad == null ? null : ad.getImages());

        this.adData.type = 1;
        // pkg and source.rt are set only for app-install ads; type 1 marks this kind.
        this.adData.pkg = NativeAdUtilsKt.getAdIdFromAd(ad);
        this.source.rt = 1;

        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        if(listener != null) listener.onAdLoaded(this.context, this.info, this.adData, System.currentTimeMillis() - this.startTime);
    }

    @Override
    public void onContentAdLoaded(NativeContentAd ad) {
        this.adData.responseTime = System.currentTimeMillis();
        this.adData.key = this.source.getKey();

        this.adData.setNativeAd(ad);
        this.adData.title = ad == null ? null : ad.getHeadline() == null ? null : ad.getHeadline().toString();
        this.adData.desc = ad == null ? null : ad.getBody() == null ? null : ad.getBody().toString();
        // rating and pkg are not assigned here, so after an earlier app-install load on this
        // listener the holder still carries those values.
        this.adData.btnName = ad == null ? null : ad.getCallToAction() == null ? null : ad.getCallToAction().toString();
        this.adData.icon = NativeAdUtilsKt.getImageUrl(ad == null ? null : ad.getLogo());
        this.adData.creatives = NativeAdUtilsKt.getFirstImageUrl(ad == null ? null : ad.getImages());

        // type 2 marks a content ad; a view loaded later through onPublisherAdViewLoaded leaves
        // this value in place.
        this.adData.type = 2;

        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        if(listener != null) listener.onAdLoaded(this.context, this.info, this.adData, System.currentTimeMillis() - this.startTime);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        if(listener != null) listener.onFailedToLoad(this.context, this.info, this.adData, errorCode, System.currentTimeMillis() - this.startTime);
    }

    /**
     * Opening the ad is reported as a click; onAdClicked itself is a no-op.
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

    /**
     * App events are received but not forwarded.
     */
    @Override
    public void onAppEvent(String name, String info) {

    }

    @Override
    public void onPublisherAdViewLoaded(PublisherAdView adView) {
        // Only the timing, key and view are set; title, type and the other fields keep whatever an
        // earlier native load put there.
        this.adData.responseTime = System.currentTimeMillis();
        this.adData.key = this.source.getKey();

        this.adData.setPublisherAdView(adView);

        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        // Elapsed time counts from construction, e.g. created at 5000 ms and loaded at 5900 ms
        // gives 900.
        if(listener != null) listener.onAdLoaded(this.context, this.info, this.adData, System.currentTimeMillis() - this.startTime);
    }
}
