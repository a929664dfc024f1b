// Stand-in for the Mintegral (Mobvista) ad SDK, which no public registry serves: it loads nothing and
// answers every load with its load-error callback.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MtgNativeHandler {
    private NativeListener.NativeAdListener adListener;

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("unit_id", unitId);
        return map;
    }

    public void setAdListener(NativeListener.NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void setTrackingListener(NativeListener.NativeTrackingListener trackingListener) {
    }

    public void load() {
        final NativeListener.NativeAdListener listener = adListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadError("no fill");
            }
        });
    }

    public void registerView(View view, Campaign campaign) {
    }

    public void registerView(View view, List<View> views, Campaign campaign) {
    }

    public void unregisterView(View view, Campaign campaign) {
    }
}
