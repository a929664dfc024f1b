/*
 * Entry point for Facebook Audience Network. It starts the SDK, sends each request to a loader
 * chosen by the source's sid, and picks a card holder from the runtime type of the loaded ad
 * object. Loaders report through the request's own listener, so nothing here keeps state between
 * calls.
 */
package com.prirara.module.facebook;

import android.app.Application;
import android.content.Context;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.prirara.module.ads.holder.AdBannerCardView;
import com.prirara.module.ads.holder.EmptyViewHolder;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.annotation.BannerSize;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.meldabex.adv.help.entity.AdvData;

public final class FacebookSdk {
    public static final FacebookSdk INSTANCE = new FacebookSdk();

    private FacebookSdk(){}

    public final void sdkInit(Application app,boolean isChildren,boolean isAgree){
        Intrinsics.checkParameterIsNotNull(app,"app");
        AudienceNetworkAds.initialize(app);
    }

    public final void loadAd(Context context, AdRequestInfo<BaseNativeAd> info) throws Throwable {
        Intrinsics.checkParameterIsNotNull(context,"context");
        Intrinsics.checkParameterIsNotNull(info,"info");
        int sid = info.getSource().getSid();
        // sid 1 is a native request, 62 a banner and 32 an interstitial; any other sid creates no
        // loader, so the listener hears nothing at all.
        switch (sid){
            case 1:
                // adType 1: banner style native ad
                if (info.getSource().adType == 1){
                    new NativeBannerAdLoader(context,info).loadAd();
                } else {
                    new NativeAdLoader(context,info).loadAd();
                }
                break;
            case 62:
                new FacebookBannerLoader(context,info).loadBanner();
                break;
            case 32:
                new InterstitialLoader(context,info).loadAd();
                break;

        }
    }

    public final IContract.IAdvView<AdvData,AdvCardConfig> getAdCardView(Context context, AdvData data, AdvCardConfig config, int imgCount) {
        Intrinsics.checkParameterIsNotNull(context,"context");
        Intrinsics.checkParameterIsNotNull(config,"config");
        // The native layout is inflated first and used by every holder except the banner card,
        // which inflates its own layout.
        View view = View.inflate(context, com.prirara.module.ads.R.layout.ads_card_layout_native,null);
        IContract.IAdvView<AdvData,AdvCardConfig> cardView = null;
        // The holder is chosen by the class of the wrapped ad object: a NativeBannerAd gets the
        // icon card and an AdView the banner layout. Null data or an unknown class returns null.
        Object nativeAd = data != null ? data.getNativeAd() : null;
        if (nativeAd instanceof NativeAd) {
            cardView = new FacebookMediaCardHolder(view,data,config,imgCount);
        } else if (nativeAd instanceof NativeBannerAd){
            cardView = new FacebookIconCardHolder(view,data,config,imgCount);
        } else if (nativeAd instanceof InterstitialAd){
            cardView = new EmptyViewHolder(view,data,config);
        } else if (nativeAd instanceof AdView){
            View bannerCard = View.inflate(context, com.prirara.module.ads.R.layout.ads_card_layout_banner,null);
            cardView = new AdBannerCardView(bannerCard,data,config);
        }
        return cardView;
    }

    public final AdSize getFbBannerSize$facebook_release(@BannerSize int bannerSizeType){
        // Sizes come from BannerSize: 0 gives the 250-high rectangle, 1 gives the 50-high banner,
        // and any other value falls back to the rectangle.
        switch (bannerSizeType){
            case BannerSize.BS_250:
                return AdSize.RECTANGLE_HEIGHT_250;
            case BannerSize.BS_50:
                return AdSize.BANNER_HEIGHT_50;
            default:
                return AdSize.RECTANGLE_HEIGHT_250;
        }
    }
}
