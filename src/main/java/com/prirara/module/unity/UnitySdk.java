/*
 * Serves as the single entry point for the Unity ad network: it forwards each INativeAdHelper call
 * to the UnityAdsProvider singleton and writes GDPR consent metadata to the SDK. sdkInit is meant
 * to run before initialize so the consent value is in place when ads start.
 */
package com.prirara.module.unity;

import android.app.Application;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.keep.INativeAdHelper;
import com.prirara.module.sdk.sdk.entity.Source;
import com.unity3d.ads.metadata.MetaData;

public final class UnitySdk implements INativeAdHelper<UnityNativeAd> {
    public static final UnitySdk INSTANCE = new UnitySdk();

    private UnitySdk() {
    }

    /**
     * Consent is granted unless the user is limited and service is not allowed: limited false
     * gives true, limited true with serviceAllowed true gives true, and limited true with
     * serviceAllowed false gives false.
     */
    public final void sdkInit(Application app, boolean limited, boolean serviceAllowed) {
        Intrinsics.checkParameterIsNotNull(app, "app");
        if (limited) {
            if (serviceAllowed) {
                setGdprConsent(app, true);
                return;
            } else {
                setGdprConsent(app, false);
                return;
            }
        }
        setGdprConsent(app, true);
    }

    private final void setGdprConsent(Application app, boolean serviceAllowed) {
        MetaData gdprConsentMetaData = new MetaData(app);
        // The value is stored under the SDK's "gdpr.consent" key and takes effect only after
        // commit.
        gdprConsentMetaData.set("gdpr.consent", Boolean.valueOf(serviceAllowed));
        gdprConsentMetaData.commit();
    }

    @Override
    public void initialize(Application application) {
        UnityAdsProvider.Companion.getInstance().initialize(application);
    }

    @Override
    public void setAdRequestInfo(Context context, AdRequestInfo<BaseNativeAd> info) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(info, "info");
        UnityAdsProvider.Companion.getInstance().setAdRequestInfo(context, info);
    }

    @Override
    public BaseNativeAd getNativeAd(int mid, Source source, BaseNativeAd nativeAd) {
        Intrinsics.checkParameterIsNotNull(source, "source");
        return UnityAdsProvider.Companion.getInstance().getNativeAd(mid, source, nativeAd);
    }

    @Override
    public void show(int mid, UnityNativeAd ad) {
        UnityAdsProvider.Companion.getInstance().showAd(mid, ad);
    }
}
