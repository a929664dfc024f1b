// Stand-in for the Mintegral (Mobvista) ad SDK, which no public registry serves: it loads nothing and
// answers every load with its load-error callback.
package com.mintegral.msdk.system;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The SDK's own implementation class behind MIntegralSDKFactory (named {@code system.a} there). */
public final class a_2 {
    public void setUserPrivateInfoType(Context context, String key, int status) {
    }

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context) {
    }
}
