/*
 * Routes Unity Ads SDK callbacks to the listeners of this module's ad requests. The constructor
 * registers the first request, announces it through onAdRequest and stores it by mid. addRequest
 * stores later requests and restarts the load timer, and selectRequest picks the request that
 * start, click and finish callbacks report to. Ready callbacks find their request by placement
 * key, and errors go to the request added last. One UnityNativeAd instance is shared by every
 * callback.
 */
package com.prirara.module.unity;

import android.content.Context;
import android.util.SparseArray;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public final class UnityAdsListener implements IUnityAdsExtendedListener {
    private final Context context;
    /**
     * The request that start, click and finish callbacks report to; selectRequest replaces it, and
     * it stays unchanged when the mid is unknown.
     */
    private AdRequestInfo<BaseNativeAd> requestInfo;
    /**
     * The request added last, whose load a load error belongs to.
     */
    private AdRequestInfo<BaseNativeAd> loadingRequest;
    /**
     * Shared by all requests, so each ready callback overwrites its key and responseTime before
     * handing it out.
     */
    private final UnityNativeAd nativeAd = new UnityNativeAd();
    /**
     * Taken from the first request only; later requests do not change it.
     */
    private final Source source;
    /**
     * Set at construction and again when a request is added, so load times are measured from when
     * the latest request was registered.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Keyed by mid, so a request added with an existing mid replaces the earlier one.
     */
    private final SparseArray<AdRequestInfo<BaseNativeAd>> pendingRequests = new SparseArray();

    public UnityAdsListener(Context context, AdRequestInfo<BaseNativeAd> info) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(info, "info");
        this.context = context;
        this.requestInfo = info;
        this.loadingRequest = info;
        this.source = this.requestInfo.getSource();
        INativeAd.INativeAdResponse<BaseNativeAd> response = this.requestInfo.getListener();
        if (response != null) {
            response.onAdRequest(this.context, this.requestInfo);
        }
        // Only the first request gets an onAdRequest call; addRequest registers later ones
        // silently.
        this.pendingRequests.put(this.requestInfo.getMid(), this.requestInfo);
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        Intrinsics.checkParameterIsNotNull(placementId, "placementId");
        // The placementId picks the registered request whose source key matches it, falling back
        // to the current request.
        AdRequestInfo<BaseNativeAd> request = requestFor(placementId);
        this.nativeAd.responseTime = System.currentTimeMillis();
        this.nativeAd.key = request.getSource().getKey();
        INativeAd.INativeAdResponse<BaseNativeAd> response = request.getListener();
        if (response != null) {
            // The load time is measured from startTime; a request added at 1000 ms and ready at
            // 1800 ms reports 800.
            response.onAdLoaded(this.context, request, this.nativeAd, System.currentTimeMillis() - this.startTime);
        }
    }

    /**
     * Scans in SparseArray order, which is ascending mid, so the lowest mid whose source key
     * equals the placement wins; entries with no source are skipped, and with no match the current
     * request is returned.
     */
    private AdRequestInfo<BaseNativeAd> requestFor(String placementId) {
        for (int i = 0; i < this.pendingRequests.size(); i++) {
            AdRequestInfo<BaseNativeAd> request = this.pendingRequests.valueAt(i);
            if (request != null && request.getSource() != null && placementId.equals(request.getSource().getKey())) {
                return request;
            }
        }
        return this.requestInfo;
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        Intrinsics.checkParameterIsNotNull(placementId, "placementId");
        INativeAd.INativeAdResponse<BaseNativeAd> response = this.requestInfo.getListener();
        if (response != null) {
            response.onAdDisplayed(this.context, this.requestInfo, this.nativeAd);
        }
    }

    @Override
    public void onUnityAdsClick(String placementId) {
        Intrinsics.checkParameterIsNotNull(placementId, "placementId");
        INativeAd.INativeAdResponse<BaseNativeAd> response = this.requestInfo.getListener();
        if (response != null) {
            response.onAdClicked(this.context, this.requestInfo, this.nativeAd);
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        Intrinsics.checkParameterIsNotNull(placementId, "placementId");
        // A null or ERROR finish reports nothing, SKIPPED reports only onAdClosed, and COMPLETED
        // reports onRewarded and then onAdClosed.
        if (finishState != null && finishState != UnityAds.FinishState.ERROR) {
            INativeAd.INativeAdResponse<BaseNativeAd> response;
            if (finishState == UnityAds.FinishState.COMPLETED) {
                response = this.requestInfo.getListener();
                if (response != null) {
                    // The finish state's name and ordinal are passed as the reward's name and
                    // amount.
                    response.onRewarded((BaseNativeAd) this.nativeAd, finishState.name(), finishState.ordinal());
                }
            }
            response = this.requestInfo.getListener();
            if (response != null) {
                response.onAdClosed(this.context, this.requestInfo, this.nativeAd);
            }
        }
    }

    public void addRequest(AdRequestInfo<BaseNativeAd> info) {
        // A null request is ignored and leaves the timer and loadingRequest unchanged.
        if (info != null) {
            this.startTime = System.currentTimeMillis();
            this.loadingRequest = info;
            this.pendingRequests.put(info.getMid(), info);
        }
    }

    public void selectRequest(int mid) {
        AdRequestInfo<BaseNativeAd> request = this.pendingRequests.get(mid);
        // An unregistered mid keeps the current request instead of clearing it.
        if (request == null) {
            request = this.requestInfo;
        }
        this.requestInfo = request;
    }

    /**
     * Only validates its arguments; state changes trigger no callbacks.
     */
    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
        Intrinsics.checkParameterIsNotNull(placementId, "placementId");
        Intrinsics.checkParameterIsNotNull(oldState, "oldState");
        Intrinsics.checkParameterIsNotNull(newState, "newState");
    }

    /**
     * Reports the failure against the request added last, using the error's ordinal as the code.
     */
    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        Intrinsics.checkParameterIsNotNull(error, "error");
        Intrinsics.checkParameterIsNotNull(message, "message");
        INativeAd.INativeAdResponse<BaseNativeAd> response = this.loadingRequest.getListener();
        if (response != null) {
            // Elapsed time is counted from the latest addRequest, or from construction if none was
            // added.
            response.onFailedToLoad(this.context, this.loadingRequest, this.nativeAd, error.ordinal(), System.currentTimeMillis() - this.startTime);
        }
    }
}
