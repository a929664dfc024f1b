/*
 * Callback fired on SIM state changes with a status copy holding the new SIM level.
 */
package com.seltarix.lockscreen.status;

public interface SimListener {
    void onSimStateChanged(SystemStatus status);
}
