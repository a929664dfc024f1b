// Stand-in for Google Mobile Ads (play-services-ads), which no public registry serves: it loads nothing
// and answers every load with its no-fill error callback.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.OnPublisherAdViewLoadedListener;
import com.google.android.gms.ads.formats.PublisherAdViewOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {
    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is ignored, whereas the real loader sends it to fetch an ad.
     */
    public void loadAd(AdRequest request) {
        NoFill.post(adListener);
    }

    public void loadAds(AdRequest request, int count) {
        NoFill.post(adListener);
    }

    public static final class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        /**
         * Every builder method but withAdListener drops its argument, whereas the real builder
         * keeps each option and listener.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            return this;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withPublisherAdViewOptions(PublisherAdViewOptions options) {
            return this;
        }

        public Builder forPublisherAdView(OnPublisherAdViewLoadedListener listener, AdSize... sizes) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
