/*
 * Callbacks fired when the screen turns off or on.
 */
package com.seltarix.lockscreen.status;

@SuppressWarnings("InterfaceMayBeAnnotatedFunctional")
public interface ScreenListener {
    void onScreenOff();

    void onScreenOn();
}
