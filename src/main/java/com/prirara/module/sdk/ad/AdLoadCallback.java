/*
 * Base callback whose load, failure and click hooks do nothing; subclasses override only the
 * events they need.
 */
package com.prirara.module.sdk.ad;

public abstract class AdLoadCallback {

    public void onLoaded() {
    }

    public void onFailed(int errCode, String errMsg) {
    }

    public void onClicked() {
    }

}
