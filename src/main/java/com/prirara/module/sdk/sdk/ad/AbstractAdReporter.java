/*
 * Turns ad lifecycle callbacks into reports, all sent with the context given at construction. A
 * request is counted and also triggers a user data upload. A load sends show requests for the
 * loaded group's items. Clicks and failures report a result code with the time since requestTime,
 * and impressions report nothing.
 */
package com.prirara.module.sdk.sdk.ad;

import android.content.Context;

import com.prirara.module.sdk.IBaseKit;
import com.prirara.module.sdk.report.action.AdReportHelper;
import com.prirara.module.sdk.sdk.entity.AdGroup;
import com.prirara.module.sdk.support.data.AdSourceUtilsKt;
import com.prirara.module.sdk.support.mopub.UserDataReporter;

public abstract class AbstractAdReporter implements IBaseKit.AdListener, AdReportListener {

    private final Context context;

    public AbstractAdReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onAdRequested(int placementId, long requestTime, int count) {
        AdReportHelper.reportAdRequest(context, placementId, count);
        UserDataReporter.Companion.getLazyInstance().uploadUserData(context);
    }

    @Override
    public void onAdLoaded(final AdvResponse advResponse, int placementId, long requestTime) {
        // A null response or a response without a group sends nothing.
        if (advResponse != null && advResponse.advGroup != null) {
            AdGroup ad = advResponse.advGroup.copy();
            AppInfo.attachAppInfo(ad);
            AdSourceUtilsKt.sendShowRequests(context, ad.getItems(), placementId);
        }
    }

    @Override
    public void onAdClicked(final AdvResponse advResponse, int placementId, long requestTime) {
        if (advResponse != null) {
            final int source = advResponse.source;
            final long clickTime = System.currentTimeMillis();
            // Result 1 with the response source marks a click. A request at 1000 ms clicked at
            // 4500 ms reports 3500.
            AdReportHelper.reportAdResult(context, placementId, 1, source, clickTime - requestTime);
        }
    }

    @Override
    public void onAdImpressed(AdvResponse advResponse, int placementId, long requestTime) {
    }

    @Override
    public void onAdFailed(int placementId, long requestTime, int errorCode) {
        final long loadTime = System.currentTimeMillis();
        // Result 0 marks a failure, with errorCode where a click passes the source.
        AdReportHelper.reportAdResult(context, placementId, 0, errorCode, loadTime - requestTime);
    }
}
