/*
 * Callback fired when the user unlocks the device.
 */
package com.seltarix.lockscreen.status;

@SuppressWarnings("InterfaceMayBeAnnotatedFunctional")
public interface UserPresentListener {
    void onUserPresent();
}
