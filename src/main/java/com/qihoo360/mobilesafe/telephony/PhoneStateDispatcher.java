/*
 * Receives the system's phone-state callbacks for one slot and passes each one to every adapter
 * whose registered mask has the matching LISTEN bit, along with the slot. The map comes from
 * PhoneStateManager and is read afresh on each callback, so mask updates there apply without a new
 * dispatcher.
 */
package com.qihoo360.mobilesafe.telephony;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.qihoo360.mobilesafe.listen.PhoneStateAdapter;

import java.util.Iterator;
import java.util.Map;

/**
 * 把通话、基站位置、服务状态的变化分发给注册了对应标志的 PhoneStateAdapter
 */
public class PhoneStateDispatcher extends PhoneStateListener {

    /**
     * Holds the same map object the manager updates; the constructor stores it without copying it.
     */
    private Map<PhoneStateAdapter, Integer> observers = null;
    private int slot;

    public PhoneStateDispatcher(Map<PhoneStateAdapter, Integer> observers, int position) {
        super();
        this.observers = observers;
        this.slot = position;
    }

    /**
     * 通话状态更新
     */
    @Override
    public void onCallStateChanged(int state, String inno) {
        Iterator<Map.Entry<PhoneStateAdapter, Integer>> iter = observers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<PhoneStateAdapter, Integer> entry = iter.next();
            int flag = entry.getValue();
            // Example: an adapter registered with LISTEN_CALL_STATE | LISTEN_SERVICE_STATE gets
            // call and service-state updates but not cell-location ones.
            if ((flag & PhoneStateListener.LISTEN_CALL_STATE) != 0) {
                entry.getKey().onCallState(state, inno, slot);
            }
        }
    }

    /**
     * 基站位置更新
     */
    @Override
    public void onCellLocationChanged(CellLocation location) {
        Iterator<Map.Entry<PhoneStateAdapter, Integer>> iter = observers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<PhoneStateAdapter, Integer> entry = iter.next();
            final int flag = entry.getValue();
            if ((flag & PhoneStateListener.LISTEN_CELL_LOCATION) != 0) {
                // The same CellLocation object is handed to each matching adapter in turn.
                entry.getKey().onCellLocation(location, slot);
            }
        }
    }

    /**
     * 服务状态更新
     */
    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        Iterator<Map.Entry<PhoneStateAdapter, Integer>> iter = observers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<PhoneStateAdapter, Integer> entry = iter.next();
            int flag = entry.getValue();
            if ((flag & PhoneStateListener.LISTEN_SERVICE_STATE) != 0) {
                // The loop order follows the map's iteration order, which for a HashMap is not
                // registration order.
                entry.getKey().onServiceState(serviceState, slot);
            }
        }
    }

}
