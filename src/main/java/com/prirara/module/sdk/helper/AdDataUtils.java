/*
 * Answers questions about an ad group that AdDispatcher finds by id. checkSources tells whether
 * every request config in the group that has a non-zero count has an ad ready or on its way.
 * buildAdvData finds the config whose source matches a finished request, writes that request's
 * details into it, and passes it to AdvDataBuilder.
 */
package com.prirara.module.sdk.helper;

import android.content.Context;

import com.prirara.module.kit.tools.NetworkUtils;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.bean.AdRequestConfig;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.ad.AdDispatcher;
import com.prirara.module.sdk.sdk.ad.AdvDataBuilder;
import com.prirara.module.sdk.sdk.entity.AdGroup;
import com.prirara.module.sdk.sdk.entity.Source;
import com.prirara.module.sdk.support.data.AdSourceUtilsKt;
import com.prirara.module.sdk.support.data.NativeAdDispatcher;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;

public final class AdDataUtils {
    private static final String TAG = AdvDataHelper.class.getSimpleName();

    /**
     * Returns false for an unknown mid; a group whose items all have count zero passes.
     */
    public static final boolean checkSources(Context context, int mid) {
        AdGroup adGroup = AdDispatcher.getInstance().getAdGroup(mid);
        if (adGroup != null) {
            for (AdRequestConfig data : adGroup.getItems()) {
                if (data.getCount() == 0) continue;

                // The first source that is invalid, or has no ad ready and no pending request, fails the group
                boolean flag = false;
                // Traces: [invalid A] breaks with flag false; [valid A, nothing cached but
                // pending, banner B] skips A and succeeds on B; [valid A, nothing cached, nothing
                // pending] breaks and fails.
                for (Source source : data.getSources()) {
                    if (AdSourceUtilsKt.isSourceValid(mid, source)) {
                        // A source is ready if it carries advExt, is a banner type, or already has
                        // a cached native ad for this config's ad type.
                        if (source.advExt != null || AdSourceUtilsKt.isBannerAdType(source.getSid()) ||
                                NativeAdDispatcher.getInstance().getCachedAd(context, mid, source, data.getAdType()) != null) {
                            flag = true;
                            break;
                        }
                        if (NativeAdDispatcher.getInstance().hasPendingRequest(source.getKey())) {
                            continue;
                        }
                    }
                    // Reached for an invalid source, or a valid one with nothing ready and no
                    // pending request.
                    break;
                }

                if (!flag) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null only when no group is found; otherwise the result comes from AdvDataBuilder.
     */
    public static final <T extends BaseNativeAd> AdvData buildAdvData(Context context, AdRequestInfo<T> info, T t) {
        AdGroup adGroup = AdDispatcher.getInstance().findAdGroup(info.getMid());
        if (adGroup != null) {
            // The network type is read once and used for every source.
            int netWorkType = NetworkUtils.getNetWorkType(context);
            AdRequestConfig requestData = null;
            for (AdRequestConfig data : adGroup.getItems()) {
                if (data.getCount() == 0) continue;

                // Every visited config is given the "beginTime-endTime" string, even when none of
                // its sources match.
                data.setPageUrl(adGroup.getBeginTime() + "-" + adGroup.getEndTime());
                for (Source source : data.getSources()) {
                    if (!source.isNetworkMatch(context, netWorkType)) continue;

                    if (!AdSourceUtilsKt.isSourceValid(info.getMid(), source)) continue;

                    if (source.isSourceMatch(info.getSource())) {
                        // These values come from the request's own source, not from the iterated
                        // one.
                        data.setSortOrder(info.getSource().getSid());
                        data.setExpireTime(info.getSource().adType);
                        data.setSource(info.getSource());
                        // t must implement NativeAdListener, or this cast throws
                        // ClassCastException.
                        data.setListener((INativeAd.NativeAdListener) t);
                        requestData = data;
                        return AdvDataBuilder.buildAdvData(info.getMid(), requestData);
                    }
                }
            }
            // Only reached when no source matched, so requestData is still null here.
            return AdvDataBuilder.buildAdvData(info.getMid(), requestData);
        }

        return null;
    }
}
