/*
 * Callback told whether Bluetooth is on after the adapter's state changes.
 */
package com.seltarix.lockscreen.status;

public interface BluetoothListener {
    void onBluetoothChanged(boolean hasDevices);
}
