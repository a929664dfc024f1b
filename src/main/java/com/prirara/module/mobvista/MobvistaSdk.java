/*
 * Stateless singleton, reached through INSTANCE, that drives the Mintegral SDK. sdkInit sets the
 * privacy flag and starts the SDK. loadNativeAd builds one request, attaches both listeners and
 * starts it. getNativeCardView wraps the loaded AdvData in a MobCardViewHolder.
 */
package com.prirara.module.mobvista;

import com.prirara.module.ads.R;
import android.content.Context;
import android.view.View;

import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.kit.tools.AppKit;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.meldabex.adv.help.entity.AdvData;

import java.util.Map;

public final class MobvistaSdk {

    public static final MobvistaSdk INSTANCE = new MobvistaSdk();

    private MobvistaSdk() {
    }

    /* 初始化 SDK */
    public final void sdkInit(Context context, boolean shouldRequestLocation, boolean canAccessLocation) {

        // 渠道 SDK 实例
        com.mintegral.msdk.system.a_2 integralSDK = MIntegralSDKFactory.getMIntegralSDK();

        // The flag is 0 only when location should be requested but cannot be accessed; both other
        // cases give 1.
        if (shouldRequestLocation) {
            if (canAccessLocation) {
                integralSDK.setUserPrivateInfoType(context, "authority_all_info", 1);
            } else {
                integralSDK.setUserPrivateInfoType(context, "authority_all_info", 0);
            }
        } else {
            integralSDK.setUserPrivateInfoType(context, "authority_all_info", 1);
        }

        // Init runs after the privacy flag is set, with the app id and key read from string
        // resources.
        integralSDK.init(integralSDK.getMTGConfigurationMap(context.getString(R.string.mv_app_id),
                context.getString(R.string.mv_app_key)), context);
    }

    /* 加载原生广告 */
    public final void loadNativeAd(Context context, AdRequestInfo<BaseNativeAd> info) throws Throwable {

        Source source = info.getSource();

        // 渠道广告 unitId
        Map<String, Object> properties = MtgNativeHandler.getNativeProperties(source.getKey());

        // 广告类型
        if (source.ft == 1) {
            // Only source.ft of 1 adds this category entry; other values leave it unset.
            properties.put("catetory", "1");
        }

        // Width is a fixed 720, while height goes through AppKit.dp2px, so their ratio depends on
        // the device.
        properties.put("native_video_width", 720);
        properties.put("native_video_height", AppKit.dp2px(180F));

        properties.put("videoSupport", true);

        // One ad per request, and MobNativeAdListener uses only the first campaign.
        properties.put("ad_num", 1);

        MtgNativeHandler nativeHandler = new MtgNativeHandler(properties, context);
        // Both listeners are attached before load so no callback is missed. Constructing
        // MobNativeAdListener also reports the request and starts its timer.
        nativeHandler.setAdListener(new MobNativeAdListener(context, nativeHandler, info));

        nativeHandler.setTrackingListener(new MobTrackingListener(context, info));

        nativeHandler.load();
    }

    /* 创建原生卡片控制器 */
    public final IContract.IAdvView<AdvData, AdvCardConfig> getNativeCardView(Context context, AdvData data,
            AdvCardConfig config, int layoutId) {

        IContract.IAdvView<AdvData, AdvCardConfig> holder = null;
        // Returns null when data is null or layoutId is 0, so the caller gets no card.
        if (data != null && layoutId != 0) {
            // The card frame comes from ads_card_layout_native, and the holder inflates layoutId
            // inside it.
            View itemView = View.inflate(context, R.layout.ads_card_layout_native, null);

            holder = new MobCardViewHolder(itemView, data, config, layoutId);
        }
        return holder;
    }
}
