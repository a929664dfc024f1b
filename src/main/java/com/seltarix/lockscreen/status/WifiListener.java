/*
 * Callback receiving a status copy after the Wi-Fi signal bucket is refreshed.
 */
package com.seltarix.lockscreen.status;

public interface WifiListener {
    void onWifiChanged(SystemStatus status);
}
