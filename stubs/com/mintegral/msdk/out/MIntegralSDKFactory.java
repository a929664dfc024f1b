// Stand-in for the Mintegral (Mobvista) ad SDK, which no public registry serves: it loads nothing and
// answers every load with its load-error callback.
package com.mintegral.msdk.out;

import com.mintegral.msdk.system.a_2;

public final class MIntegralSDKFactory {
    private static a_2 sdk;

    private MIntegralSDKFactory() {
    }

    public static synchronized a_2 getMIntegralSDK() {
        if (sdk == null) {
            sdk = new a_2();
        }
        return sdk;
    }
}
