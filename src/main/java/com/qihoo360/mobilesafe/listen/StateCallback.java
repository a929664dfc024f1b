/*
 * Reports an adapter's new listen flags; PhoneStateManager implements it and re-registers.
 */
package com.qihoo360.mobilesafe.listen;

public interface StateCallback {
    void onStateChanged(PhoneStateAdapter o, int flags);
}
