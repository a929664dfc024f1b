/*
 * Contract for a native ad SDK adapter. initialize sets up the SDK with the Application, and
 * setAdRequestInfo passes request settings. getNativeAd returns an ad for a module id and source,
 * given an existing ad, and show displays a typed ad for a module id.
 */
package com.prirara.module.sdk.keep;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import com.prirara.module.kit.ModuleKit;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.sdk.entity.Source;

@Keep
public interface INativeAdHelper<T extends BaseNativeAd> extends ModuleKit {

    /*
     * 初始化SDK
     * @param context
     */
    void initialize(Application context);

    /*
     * 对于广告的一些基础信息的设置
     * @param context
     */
    void setAdRequestInfo(Context context, AdRequestInfo<BaseNativeAd> adRequestInfo);

    //==========================================================================

    BaseNativeAd getNativeAd(int mid, Source source, BaseNativeAd nativeAd);

    void show(int mid, T t);
}
