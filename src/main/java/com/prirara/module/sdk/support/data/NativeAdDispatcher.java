/*
 * Routes native ad requests to per-network loaders and decides whether a cached ad may fill a
 * slot. NativeAdDispatcher is a lazily created singleton. onRequestEnd switches on the source's
 * sid and passes a request to a SdkLoaderFacade method. That request is built by the inherited
 * createRequest or getCachedRequest. tryFillAd takes a cached ad, runs it through
 * SdkLoaderFacade.getNativeAd and several filters, and attaches it to the config. isDuplicate
 * compares it with ads already attached to the other configs. canShow judges a cached ad by a sid
 * 1 type rule and by its age.
 */
package com.prirara.module.sdk.support.data;

import android.content.Context;
import android.text.TextUtils;

import com.prirara.module.sdk.base.BaseAdLoader;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.bean.AdRequestConfig;
import com.prirara.module.sdk.keep.AdBuildInfo;
import com.prirara.module.sdk.keep.china.AdRequestHolder;
import com.prirara.module.sdk.keep.china.AdRequestManager;
import com.prirara.module.sdk.report.store.AdvReportDao;
import com.prirara.module.sdk.sdk.entity.Source;

import java.util.List;

public final class NativeAdDispatcher extends BaseAdLoader<BaseNativeAd> {

    /**
     * Private, so the holder's instance is the only one and callers must go through getInstance.
     */
    private NativeAdDispatcher() {
    }

    /**
     * The holder class is initialised on the first call, so the instance is built lazily, and JVM
     * class initialisation creates it exactly once even with concurrent callers.
     */
    public static NativeAdDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void onRequestStart(Context context, int mid, Source source, int idx) {
        // Passes the arguments unchanged to the inherited requestAd; the per-network load itself
        // is started in onRequestEnd.
        requestAd(context, mid, source, idx);
    }

    @Override
    public void onRequestEnd(Context context, int mid, Source source, int idx) {
        System.currentTimeMillis();
        // Each sid maps to one facade call, and several sids share a loader, for example 1, 32 and
        // 62, or 3, 30, 31 and 33. A sid listed here never reaches the default branch, so its
        // realTime config is not consulted.
        switch (source.getSid()) {
            case 1:
            case 32:
            case 62: {
                SdkLoaderFacade.loadFacebook(context, createRequest(mid, source, idx));
                break;
            }
            case 7: {
                SdkLoaderFacade.loadVk(context, createRequest(mid, source, idx));
                break;
            }
            case 8: {
                SdkLoaderFacade.loadFlurry(context, createRequest(mid, source, idx));
                break;
            }
            case 16: {
                SdkLoaderFacade.loadMobvista(context, createRequest(mid, source, idx));
                break;
            }
            case 27: {
                SdkLoaderFacade.loadMopubNative(context, createRequest(mid, source, idx));
                break;
            }
            case 47:
            case 59: {
                SdkLoaderFacade.loadMopubBanner(context, createRequest(mid, source, idx));
                break;
            }
            case 56: {
                SdkLoaderFacade.loadMopubInterstitial(context, createRequest(mid, source, idx));
                break;
            }
            case 3:
            case 30:
            case 31:
            case 33: {
                SdkLoaderFacade.loadGoogle(context, createRequest(mid, source, idx));
                break;
            }
            // Shares its loader with 3, 30, 31 and 33 but builds its request with getCachedRequest
            // instead of createRequest.
            case 53: {
                SdkLoaderFacade.loadGoogle(context, getCachedRequest(mid, source, idx));
                break;
            }
            case 29: {
                SdkLoaderFacade.loadParbat(context, createRequest(mid, source, idx));
                break;
            }
            case 34: {
                SdkLoaderFacade.loadParbatData(context, createRequest(mid, source, idx));
                break;
            }
            case 40: {
                SdkLoaderFacade.loadDuapps(context, createRequest(mid, source, idx));
                break;
            }
            case 41: {
                SdkLoaderFacade.loadAppnext(context, createRequest(mid, source, idx));
                break;
            }
            case 57: {
                SdkLoaderFacade.loadAppnextInterstitial(context, createRequest(mid, source, idx));
                break;
            }
            case 42: {
                SdkLoaderFacade.loadMnt(context, createRequest(mid, source, idx));
                break;
            }
            case 43: {
                SdkLoaderFacade.loadMobPower(context, createRequest(mid, source, idx));
                break;
            }
            case 46: {
                SdkLoaderFacade.loadInnerActiveInterstitial(context, createRequest(mid, source, idx));
                break;
            }
            case 54: {
                SdkLoaderFacade.loadTaboola(context, createRequest(mid, source, idx));
                break;
            }
            case 55: {
                SdkLoaderFacade.loadByKey(context, createRequest(mid, source, idx));
                break;
            }
            case 60: {
                SdkLoaderFacade.loadIntowow(context, createRequest(mid, source, idx));
                break;
            }
            case 58: {
                SdkLoaderFacade.loadApplovinInterstitial(context, createRequest(mid, source, idx));
                break;
            }
            case 64: {
                SdkLoaderFacade.loadAdtimingInterstitial(context, createRequest(mid, source, idx));
                break;
            }
            case 67: {
                SdkLoaderFacade.loadAltamobInterstitial(context, createRequest(mid, source, idx));
                break;
            }
            case 63: {
                SdkLoaderFacade.loadAdtimingNative(context, createRequest(mid, source, idx));
                break;
            }
            case 66: {
                SdkLoaderFacade.loadAltamobNative(context, createRequest(mid, source, idx));
                break;
            }
            case 68: {
                SdkLoaderFacade.loadAltamobBanner(context, createRequest(mid, source, idx));
                break;
            }
            // initAdSdks switches on the sid again and acts only for 15 and 69, so these two cases
            // and that method must stay in step.
            case 69: {
                SdkLoaderFacade.initAdSdks(context, getCachedRequest(mid, source, idx));
                break;
            }
            case 73: {
                // The build info carries mid, the source and idx as the pid, and is passed
                // alongside the request.
                final AdBuildInfo.Builder builder = new AdBuildInfo.Builder();
                builder.setMid(mid);
                builder.setSource(source);
                builder.setPid(idx);
                SdkLoaderFacade.loadTtad(context, builder.builder(), createRequest(mid, source, idx));
                break;
            }
            case 15: {
                SdkLoaderFacade.initAdSdks(context, getCachedRequest(mid, source, idx));
                break;
            }
            case 70: {
                // A holder registered for this mid in AdRequestManager takes priority: its stored
                // context, build info and listener are used, and the passed context is ignored.
                // Without a holder the call falls back to the plain native loader with the passed
                // context. Cases 71 and 72 repeat this pattern.
                AdRequestHolder holder = AdRequestManager.INSTANCE.getRequests().get(mid);
                if (holder != null) {
                    SdkLoaderFacade.loadGdt(holder.context, holder.buildInfo, createRequest(mid, source, idx, holder.listener));
                } else {
                    SdkLoaderFacade.loadGdtNative(context, createRequest(mid, source, idx));
                }
                break;
            }
            case 71: {
                AdRequestHolder holder = AdRequestManager.INSTANCE.getRequests().get(mid);
                if (holder != null) {
                    SdkLoaderFacade.loadMssp(holder.context, holder.buildInfo, createRequest(mid, source, idx, holder.listener));
                } else {
                    SdkLoaderFacade.loadMsspNative(context, createRequest(mid, source, idx));
                }
                break;
            }
            case 72: {
                AdRequestHolder holder = AdRequestManager.INSTANCE.getRequests().get(mid);
                if (holder != null) {
                    SdkLoaderFacade.loadTaNsTm(holder.context, holder.buildInfo, createRequest(mid, source, idx, holder.listener));
                } else {
                    SdkLoaderFacade.loadTaNsTmNative(context, createRequest(mid, source, idx));
                }
                break;
            }
            case 92: {
                SdkLoaderFacade.loadAdx(context, createRequest(mid, source, idx));
                break;
            }
            default: {
                // Any other sid loads only when the source carries a realTime config; with a null
                // realTime nothing is sent and the method simply returns.
                if (source.realTime != null)
                    SdkLoaderFacade.loadWithConfig(context, source.realTime, createRequest(mid, source, idx));
                break;
            }
        }
    }

    /**
     * Sets the ad as the config's listener and returns true only when all four checks pass: an ad exists, its title
     * is not in AdvReportDao, its type fits ft for sid 1, and it is not a duplicate. For sids 15
     * and 69, getNativeAd may return a different ad than the cached one.
     */
    public boolean tryFillAd(Context context, int mid, Source source, AdRequestConfig requestConfig, List<AdRequestConfig> requestConfigList) {
        // If the module call inside getNativeAd throws, the cached ad itself is used.
        final BaseNativeAd ad = SdkLoaderFacade.getNativeAd(mid, source, getCachedAd(context, mid, source, requestConfig.getAdType()));
        if (ad == null) return false;

        if (AdvReportDao.exists(context, ad.title)) {
            return false;
        }

        if (source.getSid() == 1) {
            // Only ft 1 and 2 restrict the type; ft 0 or any other value accepts every type.
            // Example: ft 2 with ad.type 1 is rejected, while ft 3 with ad.type 1 passes.
            if ((source.ft == 1 || source.ft == 2) && source.ft != ad.type) {
                return false;
            }
        }
        if (isDuplicate(context, ad, requestConfigList)) {
            return false;
        }
        // The listener is set only after every check passes, so a rejected ad is never attached.
        // Once it is set, later isDuplicate calls over the same list see this ad's title.
        requestConfig.setListener(ad);
        return true;
    }

    /**
     * 当前的缓存数据是否其他source正在使用的数据
     *
     * @param context 上下文
     * @param ad      广告数据
     */
    public boolean isDuplicate(Context context, BaseNativeAd ad, List<AdRequestConfig> configList) {
        // Only listeners that are non-null and report isNativeAd take part. TextUtils.equals
        // treats two null titles as equal, so an ad with a null title matches such a listener
        // whose title is also null.
        for (AdRequestConfig requestConfig : configList) {
            final INativeAd.INativeAdData nativeAdData = requestConfig.getListener();
            if (nativeAdData != null && nativeAdData.isNativeAd() && TextUtils.equals(ad.title, nativeAdData.getTitle())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canShow(int mid, BaseNativeAd ad, Source source) {
        // Returns true when there is no ad, when an unclicked sid 1 ad has the wrong type, or when
        // the ad is older than the allowed time.
        if (ad == null) return true;
        // This check is looser than tryFillAd's: any nonzero ft counts, but a clicked ad skips it.
        // Example: ft 3, type 1, not clicked returns true here, while tryFillAd would accept the
        // same ad.
        if (source.getSid() == 1) {
            if (!ad.isAdClicked && source.ft != 0 && source.ft != ad.type) {
                return true;
            }
        }
        // Age since responseTime is measured in milliseconds. It is compared with a threshold that
        // CachePolicy derives from the sid and the ad's cache time. When isSpareAllowed(mid)
        // holds, the threshold doubles. With a 30 minute threshold, an ad 45 minutes old gives
        // false for such a mid and true otherwise. Equal age and threshold give false.
        final long interval = System.currentTimeMillis() - ad.responseTime;
        final long threshold = CachePolicy.getCacheDuration(source.getSid(), ad.getCacheTime());
        return interval > (AdSourceUtilsKt.isSpareAllowed(mid) ? (threshold * 2L) : threshold);
    }

    /**
     * The nested class is not initialised until getInstance first reads its field.
     */
    private static class SingletonHolder {
        public static final NativeAdDispatcher instance = new NativeAdDispatcher();
    }
}
