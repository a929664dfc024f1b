/*
 * Callback for phone call state changes; it carries no data, so implementers must query the state
 * themselves.
 */
package com.seltarix.lockscreen.status;

public interface PhoneStateListener2 {
    void onPhoneStateChanged();
}
