package com.prirara.module.sdk.sdk.ad;

/**
 * A listener of ad that will report some value of callback processes.
 */

public interface AdReportListener {

    /**
     * requestTime is in epoch milliseconds. Implementations subtract it from
     * System.currentTimeMillis() to get elapsed time.
     */
    void onAdRequested(int placementId, long requestTime, int source);

    void onAdLoaded(AdvResponse advResponse, int placementId, long requestTime);

    void onAdFailed(int placementId, long requestTime, int errorCode);

    void onAdClicked(AdvResponse advResponse, int placementId, long requestTime);

    void onAdImpressed(AdvResponse advResponse, int placementId, long requestTime);
}
