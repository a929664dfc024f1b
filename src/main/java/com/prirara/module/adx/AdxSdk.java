/*
 * Entry point for the Adx network. It sets consent and starts the SDK, issues one load per request
 * through a single listener, and picks the card view that shows a loaded ad by its adType. The
 * singleton keeps no fields beyond its own instance.
 */
package com.prirara.module.adx;

import com.prirara.module.ads.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.adx.AdLoader;
import com.prirara.adx.Adx;
import com.prirara.adx.AdxConfig;
import com.prirara.module.ads.holder.AdBannerCardView;
import com.prirara.module.ads.holder.NativeCardView;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.meldabex.adv.help.entity.AdvData;

public final class AdxSdk {
    public static final AdxSdk INSTANCE = new AdxSdk();

    private AdxSdk(){}

    public final void sdkInit(Context context,AdxConfig config,boolean isChildren,boolean isAgree){
        Intrinsics.checkParameterIsNotNull(context,"context");
        // The consent string comes from both flags: children with agreement gives "0", children
        // without it give "1", and any non-children call gives "2" whatever isAgree says.
        if (isChildren){
            if (isAgree){
                Adx.INSTANCE.setConsent(context,"0");
            } else{
                Adx.INSTANCE.setConsent(context,"1");
            }
        } else {
            Adx.INSTANCE.setConsent(context,"2");
        }
        // A null config is replaced by the Adx builder's defaults.
        Adx.INSTANCE.sdkInit(context,config == null ? new AdxConfig.Builder().builder() : config);
    }

    public final void loadAd(Context context,AdRequestInfo<BaseNativeAd> info) throws Throwable {
        Intrinsics.checkParameterIsNotNull(context,"context");
        Intrinsics.checkParameterIsNotNull(info,"info");
        AdxAdLoadListener loadListener = new AdxAdLoadListener(context, info);
        AdLoader.Builder builder = new AdLoader.Builder(context, info.getSource().getKey());
        // One listener serves banner, native and event callbacks, so whichever format the network
        // returns reaches the same shared response.
        builder.forAdView(loadListener)
                .forNativeAd(loadListener)
                .withAdListener(loadListener);
        builder.builder().loadAd();
    }

    @SuppressLint("SwitchIntDef")
    public final IContract.IAdvView<AdvData,AdvCardConfig> getAdCardView(Context context, AdvData data, AdvCardConfig config, int imgCount) {
        Intrinsics.checkParameterIsNotNull(context,"context");
        Intrinsics.checkParameterIsNotNull(config,"config");
        View view = View.inflate(context, R.layout.ads_card_layout_native,null);
        IContract.IAdvView<AdvData,AdvCardConfig> cardView = null;
        // adType 0 selects the native card built on the layout inflated above, and 1 inflates the
        // banner layout instead; null data, a null type or any other value returns null.
        Integer adType = data != null ? data.adType : null;
        if (adType != null) {
            switch (adType.intValue()) {
                case 0:
                    cardView = new NativeCardView(view,data,config,imgCount);
                    break;
                case 1:
                    View bannerCard = View.inflate(context, R.layout.ads_card_layout_banner,null);
                    cardView = new AdBannerCardView(bannerCard,data,config);
                    break;
            }
        }
        return cardView;
    }
}
