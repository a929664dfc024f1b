// Stand-in for the Unity Ads SDK, which no public registry serves: it never gets ready, shows nothing and
// answers each placement with its not-ready error callback.
package com.unity3d.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public final class UnityAds {
    private static boolean initialized;
    private static IUnityAdsExtendedListener listener;

    private UnityAds() {
    }

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum PlacementState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, VIDEO_PLAYER_ERROR, INIT_SANITY_CHECK_FAIL,
        AD_BLOCKER_DETECTED, FILE_IO_ERROR, DEVICE_ID_ERROR, SHOW_ERROR, INTERNAL_ERROR
    }

    public static void initialize(Context context, String gameId, IUnityAdsExtendedListener l) {
        initialized = true;
        listener = l;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    /** No placement is ever ready: the listener hears the same error the SDK gives then. */
    public static void show(Context context, final String placementId) {
        final IUnityAdsExtendedListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
            }
        });
    }
}
