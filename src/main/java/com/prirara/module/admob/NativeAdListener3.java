/*
 * Tracks one ad load through the Google Mobile Ads callback interfaces and reports its life cycle
 * to the listener held by AdRequestInfo. Construction stamps the start time and reports
 * onAdRequest at once, so an instance should be created just before the load is started. A unified
 * native load or a publisher view load fills the single NativeAdHolder built in the constructor,
 * then reports onAdLoaded with the elapsed milliseconds. Impression, open, close and failure map
 * to the displayed, clicked, closed and failed callbacks, all passing that same holder.
 */
package com.prirara.module.admob;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.OnPublisherAdViewLoadedListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;

public final class NativeAdListener3 extends AdListener implements AppEventListener, OnPublisherAdViewLoadedListener, UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    private final NativeAdHolder holder;
    /**
     * This is the baseline for the elapsed-time values passed to onAdLoaded and onFailedToLoad.
     */
    private final long startTime;
    private final Source source;
    private final Context context;
    private final AdRequestInfo<BaseNativeAd> info;

    public NativeAdListener3(Context context, AdRequestInfo<BaseNativeAd> info) {
        super();
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(info, "info");
        this.context = context;
        this.info = info;
        context = this.context;
        this.holder = new NativeAdHolder(context);
        this.source = info.getSource();
        this.startTime = System.currentTimeMillis();
        // The listener may be null, so every callback checks it before reporting.
        INativeAd.INativeAdResponse<BaseNativeAd> response = this.info.getListener();
        if (response != null) {
            response.onAdRequest(this.context, this.info);
        }

    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        // responseTime is an absolute timestamp, while onAdLoaded below receives the elapsed time
        // since construction.
        this.holder.responseTime = System.currentTimeMillis();
        this.holder.key = this.source.getKey();
        this.holder.setUnifiedNativeAd(nativeAd);
        NativeAdHolder adHolder = this.holder;
        // A null ad leaves title, desc and btnName null and rating at 0, while icon and creatives
        // become "" through NativeAdUtilsKt.
        adHolder.title = (String) (nativeAd != null ? nativeAd.getHeadline() : null);
        adHolder = this.holder;
        adHolder.desc = (String) (nativeAd != null ? nativeAd.getBody() : null);
        NativeAdHolder ratedHolder = this.holder;
        Double starRating = nativeAd != null ? nativeAd.getStarRating() : null;
        float rating;
        // A missing star rating becomes 0.0F; a rating of 4.5 becomes 4.5F.
        if (starRating != null) {
            rating = (float) starRating.doubleValue();
        } else {
            rating = 0.0F;
        }

        ratedHolder.rating = rating;
        adHolder = this.holder;
        adHolder.btnName = (String) (nativeAd != null ? nativeAd.getCallToAction() : null);
        this.holder.icon = NativeAdUtilsKt.getImageUrl(nativeAd != null ? nativeAd.getIcon() : null);
        this.holder.creatives = NativeAdUtilsKt.getFirstImageUrl(nativeAd != null ? nativeAd.getImages() : null);
        INativeAd.INativeAdResponse<BaseNativeAd> response = this.info.getListener();
        if (response != null) {
            response.onAdLoaded(this.context, this.info, this.holder, System.currentTimeMillis() - this.startTime);
        }

    }

    @Override
    public void onPublisherAdViewLoaded(PublisherAdView publisherAdView) {
        this.holder.responseTime = System.currentTimeMillis();
        this.holder.key = this.source.getKey();
        this.holder.setPublisherAdView(publisherAdView);
        INativeAd.INativeAdResponse<BaseNativeAd> response = this.info.getListener();
        if (response != null) {
            response.onAdLoaded(this.context, this.info, this.holder, System.currentTimeMillis() - this.startTime);
        }

    }

    @Override
    public void onAppEvent(String s, String s1) {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdImpression() {
        INativeAd.INativeAdResponse<BaseNativeAd> response = this.info.getListener();
        if (response != null) {
            response.onAdDisplayed(this.context, this.info, this.holder);
        }

    }

    @Override
    public void onAdOpened() {
        INativeAd.INativeAdResponse<BaseNativeAd> response = this.info.getListener();
        if (response != null) {
            response.onAdClicked(this.context, this.info, this.holder);
        }

    }

    @Override
    public void onAdClosed() {
        INativeAd.INativeAdResponse<BaseNativeAd> response = this.info.getListener();
        if (response != null) {
            response.onAdClosed(this.context, this.info, this.holder);
        }

    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The SDK error code is forwarded unchanged, together with the time elapsed since
        // construction.
        INativeAd.INativeAdResponse<BaseNativeAd> response = this.info.getListener();
        if (response != null) {
            response.onFailedToLoad(this.context, this.info, this.holder, errorCode, System.currentTimeMillis() - this.startTime);
        }

    }
}
