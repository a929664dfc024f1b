/*
 * Base for native ad event handlers. getAdRequestInfo builds an AdRequestInfo for a module id,
 * source and placement, always at index 0, and attaches a new MagicAdListener. That listener lets
 * NativeAdHandler handle a load result first. It then calls the subclass's checkRefresh with 1 on
 * success or 0 on failure, so subclasses decide refresh behaviour from the outcome.
 */
package com.prirara.module.sdk.keep;

import android.content.Context;
import android.support.annotation.Keep;

import com.prirara.module.sdk.IBaseKit;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.NativeAdHandler;
import com.prirara.module.sdk.report.clicks.AdvRecordDao;
import com.prirara.module.sdk.sdk.entity.Source;

@Keep
public abstract class INativeAdEvent<T extends BaseNativeAd> implements IBaseKit.INativeAdConfig {

    //==========================================================================

    @Keep
    private final class MagicAdListener extends NativeAdHandler<T> {

        @Override
        public void onAdLoaded(Context context, AdRequestInfo<T> adRequestInfo, T nativeAd, long costTime) {
            super.onAdLoaded(context, adRequestInfo, nativeAd, costTime);

            checkRefresh(1);
        }

        @Override
        public void onFailedToLoad(Context context, AdRequestInfo<T> adRequestInfo, T nativeAd, int errorCode, long costTime) {
            super.onFailedToLoad(context, adRequestInfo, nativeAd, errorCode, costTime);

            checkRefresh(0);
        }
    }
    //==========================================================================

    protected final void logUserDataAction(Context context, UserData userData) {
        // Stores the user data through AdvRecordDao under the fixed record type 13.
        AdvRecordDao.saveUserRecord(context, 13, userData);
    }

    public abstract void checkRefresh(int isSucc);

    protected final AdRequestInfo<T> getAdRequestInfo(int mid, Source source, int pid) {
        AdRequestInfo.Builder<T> info = new AdRequestInfo.Builder<>();
        info.setMid(mid)
                .setSource(source)
                .setPid(pid)
                .setIndex(0);
        // Each built request gets its own listener instance, bound to this handler object through
        // the inner class.
        info.setListener(new MagicAdListener());
        return info.build();
    }
    //==========================================================================
}
