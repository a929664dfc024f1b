package com.prirara.module.sdk.base;

import android.content.Context;
import android.view.View;

import com.prirara.module.sdk.AdListener;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.keep.INativeAction;
import com.meldabex.adv.help.entity.AdvData;

import java.util.List;

/**
 * The contracts between the ad loaders, the loaded ads and the ad records handed to the screens.
 */
public interface INativeAd {

    /**
     * Events of one ad request, sent by the network loaders.
     */
    interface INativeAdResponse<T extends BaseNativeAd> {

        void onAdRequest(Context context, AdRequestInfo<T> info);

        void onAdObtain(Context context, AdRequestInfo<T> info, T t);

        void onAdLoaded(Context context, AdRequestInfo<T> info, T nativeAd, long loadTime);

        void onFailedToLoad(Context context, AdRequestInfo<T> info, T nativeAd, int errorCode, long loadTime);

        void onAdContentLoad(Context context, AdRequestInfo<T> info, int flag, int error, int contentLength, long loadTime);

        void onAdDisplayed(Context context, AdRequestInfo<T> info, T nativeAd);

        void onAdClicked(Context context, AdRequestInfo<T> info, T nativeAd);

        void onAdClosed(Context context, AdRequestInfo<T> info, T nativeAd);

        void onRewarded(T nativeAd, String type, int amount);

        void onAdTick(T nativeAd, AdRequestInfo<T> info, long millisUntilFinished);

        void onAdRequestRemove(Context context, AdRequestInfo<T> info);
    }

    /**
     * A loaded ad of a network, as the ad records use it.
     */
    interface INativeAdData extends INativeAction.INativeAdDisplay {

        void registerView(View view, List<? extends View> clickableViews);

        void unregisterView(View view);

        Object getNativeAd();

        View getAdView();

        View getAdIconView();

        void setAdView(View adView);

        void setAdListener(AdListener adListener);

        void handleClick(View view);

        boolean isBannerAd();

        boolean isNativeAd();

        String getTitle();

        /**
         * Copies the ad's texts and links into the record.
         */
        void convert(AdvData data);
    }

    /**
     * The loaded ad as a listener slot of a request config.
     */
    interface NativeAdListener extends INativeAdData {
    }

    /**
     * An ad record that forwards to its loaded ad.
     */
    interface INativeDataAd extends INativeAction.INativeDataDisplay, INativeAction.INativeSharedRegister {

        Object getNativeAd();

        View getAdView();

        View getAdIconView();

        void setAdView(View adView);

        void setAdListener(AdListener adListener);

        void handleClick(View view);

        boolean isBannerAd();
    }
}
