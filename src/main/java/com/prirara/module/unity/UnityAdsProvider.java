/*
 * Wraps the Unity Ads SDK behind INativeAdHelper as a single shared instance reached through
 * Companion.getInstance. setAdRequestInfo must run before initialize, because initialize does
 * nothing while no request is stored. On first initialize it builds the one UnityAdsListener from
 * that request, then starts the SDK with the app id from resources. After that, each new request
 * is passed to the listener, getNativeAd hands out an ad only when its placement is ready, and
 * showAd points the listener at the mid's request before showing.
 */
package com.prirara.module.unity;

import com.prirara.module.ads.R;
import android.app.Application;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.module.sdk.IBaseKit;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.keep.INativeAdHelper;
import com.prirara.module.sdk.sdk.entity.Source;
import com.unity3d.ads.UnityAds;

public final class UnityAdsProvider implements INativeAdHelper {
    public static final Companion Companion;
    private static final String TAG;
    private Context context;
    private AdRequestInfo<BaseNativeAd> requestInfo;
    private UnityAdsListener listener;

    private UnityAdsProvider() {
    }

    /**
     * Holds the instance in a nested class so it is built when the holder is first loaded.
     */
    private static final class SingletonHolder {
        public static final SingletonHolder INSTANCE = new SingletonHolder();
        private static final UnityAdsProvider instance;

        private SingletonHolder() {
        }

        public final UnityAdsProvider getInstance() {
            return instance;
        }

        static {
            instance = new UnityAdsProvider();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final UnityAdsProvider getInstance() {
            return SingletonHolder.INSTANCE.getInstance();
        }
    }

    @Override
    public void show(int mid, BaseNativeAd ad) {
        // An ad that is not a UnityNativeAd makes this cast throw ClassCastException.
        showAd(mid, (UnityNativeAd) ad);
    }

    @Override
    public void setAdRequestInfo(Context context, AdRequestInfo info) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(info, "info");
        this.context = context;
        this.requestInfo = info;
        // Before initialize no listener exists, so the request is only stored; afterwards it is
        // also registered with the listener.
        UnityAdsListener unityAdsListener = this.listener;
        if (unityAdsListener != null) {
            unityAdsListener.addRequest(info);
        }
    }

    @Override
    public void initialize(Application application) {
        if (!(application == null || this.requestInfo == null)) {
            this.context = (Context) application;
            // The listener is created once, so repeated initialize calls keep the requests it
            // already holds.
            if (this.listener == null) {
                Context context = this.context;
                Object obj = this.requestInfo;
                if (obj == null) {
                    Intrinsics.throwNpe();
                }
                this.listener = new UnityAdsListener(context, (AdRequestInfo) obj);
            }
            // Runs on every initialize call that passes the null checks, with the same listener.
            UnityAds.initialize(application, application.getString(R.string.unity_app_id), this.listener);
        }
    }

    public void showAd(int mid, UnityNativeAd nativeAd) {
        String key = null;
        // Readiness is checked on the ad's own placement key, so a null ad checks a null key.
        if (isAdReady(mid, nativeAd != null ? nativeAd.key : null)) {
            UnityAdsListener unityAdsListener = this.listener;
            if (unityAdsListener != null) {
                // Selecting first makes the start, click and finish callbacks of this show report
                // to this mid's request.
                unityAdsListener.selectRequest(mid);
            }
            UnityAds.show(this.context, nativeAd != null ? nativeAd.key : key);
        }
    }

    @Override
    public BaseNativeAd getNativeAd(int mid, Source source, BaseNativeAd nativeAd) {
        Intrinsics.checkParameterIsNotNull(source, "source");
        BaseNativeAd baseNativeAd = null;
        // An ad is returned only when the SDK is initialized and the placement is ready: the
        // caller's ad is reused, or a new one is made, and its key is set to the source key;
        // otherwise null is returned.
        if (isAdReady(mid, source.getKey())) {
            if (nativeAd == null) {
                nativeAd = (BaseNativeAd) new UnityNativeAd();
            }
            baseNativeAd = nativeAd;
        }
        if (baseNativeAd != null) {
            baseNativeAd.key = source.getKey();
        }
        return baseNativeAd;
    }

    private final boolean isAdReady(int mid, String key) {
        // Both calls run even when the SDK is not initialized.
        boolean inited = UnityAds.isInitialized();
        boolean ready = UnityAds.isReady(key);
        return inited && ready;
    }

    static {
        Companion = new Companion();
        TAG = IBaseKit.INativeAdRequest.TAG;
    }
}
