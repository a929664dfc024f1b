/*
 * Every callback is empty, so a subclass overrides only the events it wants; each callback also
 * receives the slot.
 */
package com.qihoo360.mobilesafe.listen;

import android.telephony.CellLocation;
import android.telephony.ServiceState;

public abstract class PhoneStateAdapter {
    public void onServiceState(ServiceState state, int slot) {
    }

    public void onCellLocation(CellLocation location, int slot) {
    }

    public void onCallState(int state, String inno, int slot) {
    }
}
