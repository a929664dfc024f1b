/*
 * Callbacks for charger connect and disconnect, each given a fresh status copy with the battery
 * just reread.
 */
package com.seltarix.lockscreen.status;

@SuppressWarnings("InterfaceMayBeAnnotatedFunctional")
public interface PowerListener {
    void onPowerDisconnected(SystemStatus status);

    void onPowerConnected(SystemStatus status);
}
