/*
 * Callback for listeners that want battery updates from the status monitor.
 */
package com.seltarix.lockscreen.status;

public interface BatteryListener {

    void onBatteryChanged(SystemStatus charge);
}
