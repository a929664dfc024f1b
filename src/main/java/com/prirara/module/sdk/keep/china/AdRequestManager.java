/*
 * Process-wide registry of in-flight ad requests keyed by module id. loadAd replaces any earlier
 * request with the same id and records the activity, build info and listener. It registers
 * ActivityCleanupCallback once, then starts the request through AdvDataHelper. removeAd forgets a
 * request and clears its ad container; both loadAd and the callback call it when an activity is
 * destroyed.
 */
package com.prirara.module.sdk.keep.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.prirara.module.sdk.AdListener;
import com.prirara.module.sdk.IBaseKit;
import com.prirara.module.sdk.keep.AdBuildInfo;
import com.prirara.module.sdk.keep.ProxyLifecycleCallback;
import com.meldabex.adv.help.AdvDataHelper;

import java.util.HashMap;

public final class AdRequestManager implements IBaseKit.INativeAdRequest {
    public static final AdRequestManager INSTANCE = new AdRequestManager();
    @SuppressLint("UseSparseArrays")
    private static final HashMap<Integer, AdRequestHolder> requests = new HashMap<>();
    private static ProxyLifecycleCallback lifecycleCallback;

    private AdRequestManager() {
    }

    public final void loadAd(Activity activity, AdBuildInfo buildInfo, final AdListener listener) {
        // Module ids of zero or less, and activities already finishing, start nothing and leave
        // the map unchanged.
        if (buildInfo.getMid() <= 0) {
            return;
        }
        if (activity.isFinishing()) return;
        removeAd(buildInfo.getMid());
        AdRequestManager.requests.put(buildInfo.getMid(), new AdRequestHolder(activity, buildInfo, listener));
        // Because the field is static, the callback is registered only on the first load; nothing
        // here resets it.
        if (lifecycleCallback == null) {
            lifecycleCallback = new ActivityCleanupCallback();
            activity.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) lifecycleCallback);
        }
        AdvDataHelper.getInstance().beginRequestAdvGroup(buildInfo.getMid());
    }

    public final void removeAd(int mid) {
        if (AdRequestManager.requests.containsKey(mid)) {
            AdRequestHolder holder = AdRequestManager.requests.remove(mid);
            if (holder != null) {
                holder.listener = null;
            }
            if (holder != null) {
                AdBuildInfo buildInfo = holder.buildInfo;
                if (buildInfo != null) {
                    ViewGroup adContainer = buildInfo.getAdContainer();
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }
                }
            }
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect the registry directly.
     */
    public final HashMap<Integer, AdRequestHolder> getRequests() {
        return requests;
    }
}
