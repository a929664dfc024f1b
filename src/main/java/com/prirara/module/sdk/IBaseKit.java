/*
 * Groups marker interfaces extending ModuleKit; only the two native-ad ones carry a TAG, spelled
 * as outer and nested names joined by "$".
 */
package com.prirara.module.sdk;

import android.support.annotation.Keep;

import com.prirara.module.kit.ModuleKit;

public interface IBaseKit {
    @Keep
    public interface INativeAdConfig extends ModuleKit {
        public static final String TAG = "IBaseKit$INativeAdConfig";
    }

    @Keep
    public interface INativeAdRequest extends ModuleKit {
        /**
         * A method call is not a compile-time constant, so this TAG is read at runtime instead of
         * being inlined.
         */
        public static final String TAG = IBaseKit.INativeAdRequest.createTag();

        static String createTag() {
            return "IBaseKit$INativeAdRequest";
        }
    }

    /**
     * Marker of the listeners of the ad-group requests.
     */
    public interface AdListener extends ModuleKit {
    }

    public interface BaseKitExtensionOne extends ModuleKit {
    }

    public interface BaseKitExtensionTwo extends ModuleKit {
    }
}
