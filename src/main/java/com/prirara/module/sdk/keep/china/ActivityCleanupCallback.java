/*
 * Lifecycle callback that, when an activity is destroyed, drops every pending ad request started
 * from that activity.
 */
package com.prirara.module.sdk.keep.china;

import android.app.Activity;

import com.prirara.module.sdk.keep.ProxyLifecycleCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 页面销毁时移除该页面发起的广告请求
 */
public final class ActivityCleanupCallback extends ProxyLifecycleCallback {

    ActivityCleanupCallback() {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        if (AdRequestManager.INSTANCE.getRequests().size() > 0) {
            // Matching module ids are collected first and removed afterwards. removeAd deletes
            // from the same map, and removing while iterating its entry set would break the
            // iterator.
            List<Integer> list = new ArrayList<>();
            Iterator<Map.Entry<Integer, AdRequestHolder>> iterator = AdRequestManager.INSTANCE.getRequests().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, AdRequestHolder> next = iterator.next();
                // Holders are matched by equals on the stored context; a null context matches only
                // a null activity.
                if (next.getValue().context == null ? activity == null : next.getValue().context.equals(activity)) {
                    list.add(next.getKey());
                }
            }

            if (list.size() > 0) {
                for (int mid : list) {
                    AdRequestManager.INSTANCE.removeAd(mid);
                }
            }
        }
    }
}
