/*
 * Contract for an ad object that can release itself through destoryAd.
 */
package com.prirara.module.sdk.keep;

import android.support.annotation.Keep;

@Keep
public interface IAdSDKInterface {

    void destoryAd();
}
