/*
 * Adapts the Facebook ads SDK callbacks for one InterstitialAd to the module's request listener,
 * using one FacebookNativeAd created with the listener. Construction records the start time and
 * reports the request, and load and error then report the elapsed milliseconds since then. After a
 * load the ad object holds the interstitial, so that a later showAd on it can display it. Display
 * and dismissal come back as onAdDisplayed and onAdClosed.
 */
package com.prirara.module.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;

public final class FacebookInterstitialListener implements InterstitialAdListener {
    private final Context context;
    private final InterstitialAd interstitialAd;
    private final AdRequestInfo<BaseNativeAd> info;
    private final FacebookNativeAd ad = new FacebookNativeAd();
    private final Source source;
    private final long requestStartTime;

    public FacebookInterstitialListener(Context context, InterstitialAd interstitialAd, AdRequestInfo<BaseNativeAd> info) {
        super();
        this.context = context;
        this.interstitialAd = interstitialAd;
        this.info = info;
        source = info.getSource();
        requestStartTime = System.currentTimeMillis();
        if (info.getListener() != null) info.getListener().onAdRequest(context, info);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The Facebook error code is forwarded as is, and the elapsed time is measured from
        // construction.
        if (info.getListener() != null)
            info.getListener().onFailedToLoad(context, info, this.ad, adError.getErrorCode(), System.currentTimeMillis() - requestStartTime);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        this.ad.responseTime = System.currentTimeMillis();
        this.ad.key = source.getKey();
        // Storing the interstitial here is what lets FacebookNativeAd.showAd call show() and
        // destroyAd release it.
        this.ad.setInterstitialAd(interstitialAd);
        if (info.getListener() != null)
            info.getListener().onAdLoaded(context, info, this.ad, System.currentTimeMillis() - requestStartTime);
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (info.getListener() != null) info.getListener().onAdClicked(context, info, this.ad);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    /**
     * Display is reported from this callback, because onLoggingImpression does nothing in this
     * listener.
     */
    @Override
    public void onInterstitialDisplayed(Ad ad) {
        if (info.getListener() != null) info.getListener().onAdDisplayed(context, info, this.ad);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (info.getListener() != null) info.getListener().onAdClosed(context, info, this.ad);
    }
}
