/*
 * Puts each ad network module behind a static, package-private loader method. Each method forwards
 * the context and request info, plus build info for some formats, to that module's INSTANCE
 * singleton. Every method except loadWithConfig catches Throwable and drops it, so an exception or
 * Error inside one module never reaches NativeAdDispatcher. Sids 15 and 69 also pass through
 * initAdSdks for setup and getNativeAd for fetching the ad, and both switch on the sid again. The
 * class holds no state, so each call stands alone.
 */
package com.prirara.module.sdk.support.data;

import android.content.Context;

import com.prirara.module.admob.GoogleSdk;
import com.prirara.module.adtiming.AdtimingSdk;
import com.prirara.module.adx.AdxSdk;
import com.prirara.module.altamob.AltamobSdk;
import com.prirara.module.applovin.ApplovinSdk;
import com.prirara.module.appnext.AppnextSdk;
import com.prirara.module.batmobi.MntSdk;
import com.prirara.module.display.io.DisplaySdk;
import com.prirara.module.duapps.DuappSdk;
import com.prirara.module.facebook.FacebookSdk;
import com.prirara.module.flurry.FlurrySdk;
import com.prirara.module.gdt.GdtSdk;
import com.prirara.module.inneractive.InnerActiveSdk;
import com.prirara.module.intowow.IntowowSdk;
import com.prirara.module.mobpower.MobPowerSdk;
import com.prirara.module.mobvista.MobvistaSdk;
import com.prirara.module.mopub.MopubSdk;
import com.prirara.module.mssp.MsspSdk;
import com.prirara.module.parbat.ParbatSdk;
import com.prirara.module.parbat.data.ParbatDataSdk;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.bean.AdRequestConfig;
import com.prirara.module.sdk.keep.AdBuildInfo;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.keep.Banner;
import com.prirara.module.sdk.sdk.entity.Source;
import com.prirara.module.sdk.sdk.model.AdRequest2;
import com.prirara.module.sdk.support.data.realtime.AdRequestTracker;
import com.prirara.module.sdk.support.data.realtime.RealTimeAdLoader;
import com.prirara.module.sdk.support.data.realtime.WebViewAdLoader;
import com.prirara.module.ta.TaNsTmSdk;
import com.prirara.module.taboola.TaboolaSdk;
import com.prirara.module.ttad.TtadSdk;
import com.prirara.module.unity.UnitySdk;
import com.prirara.module.vk.VkSdk;
import com.meldabex.adv.help.init.MagicSdk;

/**
 * Package-private, so only classes in this package, such as NativeAdDispatcher, can call it.
 */
class SdkLoaderFacade {

    static void loadFacebook(Context context, AdRequestInfo<BaseNativeAd> info) {
        // Catching Throwable also swallows Errors such as NoClassDefFoundError, and the caller
        // gets no return value or exception that would show the load failed.
        try {
            FacebookSdk.INSTANCE.loadAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Shared by sids 3, 30, 31, 33 and 53; only sid 53's info comes from getCachedRequest.
     */
    static void loadGoogle(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            GoogleSdk.INSTANCE.loadAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadVk(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            VkSdk.INSTANCE.loadNativeAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadFlurry(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            FlurrySdk.INSTANCE.loadNativeAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadMobvista(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            MobvistaSdk.INSTANCE.loadNativeAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadMopubNative(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            MopubSdk.INSTANCE.loadNativeAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Used for sids 47 and 59.
     */
    static void loadMopubBanner(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            // The banner settings come from the AdRequestConfig on the source. With no config, a
            // null banner is passed and the load still goes ahead.
            AdRequestConfig requestConfig = info.getSource().getData();
            Banner banner = requestConfig != null ? requestConfig.banner : null;
            MopubSdk.INSTANCE.loadBannerAd(context, banner, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadMopubInterstitial(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            MopubSdk.INSTANCE.loadInterstitialAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadParbat(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            ParbatSdk.INSTANCE.loadNativeAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadParbatData(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            ParbatDataSdk.INSTANCE.loadNativeAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadDuapps(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            DuappSdk.INSTANCE.loadNativeAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadAppnext(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            AppnextSdk.INSTANCE.loadNativeAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadAppnextInterstitial(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            AppnextSdk.INSTANCE.loadInterstitialAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadMnt(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            MntSdk.INSTANCE.loadNativeAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadMobPower(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            MobPowerSdk.INSTANCE.loadNativeAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadInnerActiveInterstitial(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            InnerActiveSdk.INSTANCE.loadInterstitialAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadTaboola(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            TaboolaSdk.INSTANCE.loadNativeAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadIntowow(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            IntowowSdk.INSTANCE.loadNativeAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadByKey(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            // A new WebViewAdLoader is made for each call. Its listener, an AdRequestTracker over
            // the same context and info, is set before load so that this load's results reach it.
            // The string loaded is the source's key.
            WebViewAdLoader loader = new WebViewAdLoader();
            loader.setListener(new AdRequestTracker(context, info));
            loader.load(context, info.getSource().getKey());
        } catch (Throwable ignored) {
        }
    }

    static void loadApplovinInterstitial(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            ApplovinSdk.INSTANCE.loadInterstitialAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The only loader here without a try/catch. An exception from the RealTimeAdLoader constructor
     * or from sendRequest propagates out of onRequestEnd to its caller.
     */
    static void loadWithConfig(Context context, AdRequest2 request, AdRequestInfo<BaseNativeAd> info) {
        RealTimeAdLoader loader = new RealTimeAdLoader(context, request, info);
        loader.sendRequest();
    }

    static void loadAdtimingInterstitial(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            AdtimingSdk.INSTANCE.loadInterstitialAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadAdtimingNative(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            AdtimingSdk.INSTANCE.loadNativeAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadAltamobInterstitial(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            AltamobSdk.INSTANCE.loadInterstitialAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadAltamobNative(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            AltamobSdk.INSTANCE.loadNativeAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadAltamobBanner(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            AltamobSdk.INSTANCE.loadBannerAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Fallback for sid 70 when no AdRequestHolder is registered for the mid; loadGdt is used
     * otherwise.
     */
    static void loadGdtNative(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            GdtSdk.INSTANCE.loadNativeAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    /**
     * This and the other loaders that take AdBuildInfo pass it through unchanged. The dispatcher
     * takes it from a registered holder, or builds it itself for sid 73.
     */
    static void loadMssp(Context context, AdBuildInfo buildInfo,AdRequestInfo<BaseNativeAd> info) {
        try {
            MsspSdk.INSTANCE.loadAd(context,buildInfo, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadTaNsTm(Context context, AdBuildInfo buildInfo, AdRequestInfo<BaseNativeAd> info) {
        try {
            TaNsTmSdk.INSTANCE.loadAd(context, buildInfo, info);
        } catch (Throwable ignored) {
        }
    }

    static void loadGdt(Context context,AdBuildInfo buildInfo, AdRequestInfo<BaseNativeAd> info) {
        try {
            GdtSdk.INSTANCE.loadAd(context,buildInfo, info);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Fallback for sid 71 when no holder is registered for the mid.
     */
    static void loadMsspNative(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            MsspSdk.INSTANCE.loadNativeAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Fallback for sid 72 when no holder is registered for the mid.
     */
    static void loadTaNsTmNative(Context context, AdRequestInfo<BaseNativeAd> info) {
        try {
            TaNsTmSdk.INSTANCE.loadNativeAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reached only from sid 73, whose build info holds mid, source and idx as the pid.
     */
    static void loadTtad(Context context, AdBuildInfo buildInfo, AdRequestInfo<BaseNativeAd> info) {
        try {
            TtadSdk.INSTANCE.loadAd(context, buildInfo, info);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reached only from sid 92.
     */
    static void loadAdx(Context context,  AdRequestInfo<BaseNativeAd> info) {
        try {
            AdxSdk.INSTANCE.loadAd(context, info);
        } catch (Throwable ignored) {
        }
    }

    /**
     * For each supported sid, the request info is stored in the module before initialize runs. Sid
     * 15 initializes with MagicSdk.getApplication(), while sid 69 passes null. Any other sid falls
     * through the switch, so nothing happens and no error is raised.
     */
    static void initAdSdks(Context context, AdRequestInfo<BaseNativeAd> info){
        try {
            switch (info.getSource().getSid()) {
                case 15: {
                    UnitySdk.INSTANCE.setAdRequestInfo(context, info);
                    UnitySdk.INSTANCE.initialize(MagicSdk.getApplication());
                    break;
                }
                case 69: {
                    DisplaySdk.INSTANCE.setAdRequestInfo(context, info);
                    DisplaySdk.INSTANCE.initialize(null);
                    break;
                }
            }
        } catch (Throwable ignored) {
        }
    }


    /**
     * For sids 15 and 69 the module's return value replaces mCacheAd, even when it is null, and
     * tryFillAd then rejects the fill. If the module call throws, the catch leaves the switch and
     * the method falls through to return mCacheAd.
     */
    static BaseNativeAd getNativeAd(int mid, Source source, BaseNativeAd mCacheAd){
        try {
            switch (source.getSid()) {
                case 15:{
                    return UnitySdk.INSTANCE.getNativeAd(mid, source, mCacheAd);
                }
                case 69: {
                    return DisplaySdk.INSTANCE.getNativeAd(mid, source, mCacheAd);
                }
            }
        } catch (Throwable ignored) {
        }
        // Reached for every sid other than 15 and 69, and after any caught Throwable.
        return mCacheAd;
    }
}
