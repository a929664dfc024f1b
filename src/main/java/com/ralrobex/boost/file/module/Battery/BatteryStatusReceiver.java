/*
 * Forwards five battery and power broadcast actions to one BatteryListener callback each. It
 * ignores any other action and does nothing when no listener was given. register subscribes this
 * receiver to the same five actions, and unregister detaches it. Both swallow any exception, so
 * failures such as unregistering a receiver that was never registered are dropped silently.
 */
package com.ralrobex.boost.file.module.Battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BatteryStatusReceiver extends BroadcastReceiver {
    private BatteryListener listener;

    public BatteryStatusReceiver(BatteryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Each case returns right after its callback, so one broadcast fires at most one listener
        // method; unmatched actions fall through to default.
        switch (action) {
            case "android.intent.action.BATTERY_CHANGED":
                if (listener != null) {
                    listener.onBatteryChanged();
                    return;
                }
                return;
            case "android.intent.action.BATTERY_LOW":
                if (listener != null) {
                    listener.onBatteryLow();
                    return;
                }
                return;
            case "android.intent.action.BATTERY_OKAY":
                if (listener != null) {
                    listener.onBatteryOkay();
                    return;
                }
                return;
            case "android.intent.action.ACTION_POWER_CONNECTED":
                if (listener != null) {
                    listener.onPowerConnected();
                    return;
                }
                return;
            case "android.intent.action.ACTION_POWER_DISCONNECTED":
                if (listener != null) {
                    listener.onPowerDisconnected();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void register(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.BATTERY_LOW");
            filter.addAction("android.intent.action.BATTERY_CHANGED");
            filter.addAction("android.intent.action.BATTERY_OKAY");
            filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
            // A priority of 999 puts this receiver early among receivers of ordered broadcasts
            // that match the filter.
            filter.setPriority(999);
            // Because BATTERY_CHANGED is sticky, Android delivers its current value to a newly
            // registered receiver, so onBatteryChanged fires right after registration.
            context.registerReceiver(this, filter);
        } catch (Exception e) {
        }
    }

    public void unregister(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
        }
    }

    /**
     * The callbacks carry no data, so an implementer must read the battery state again itself.
     */
    public interface BatteryListener {
        void onBatteryChanged();

        void onBatteryLow();

        void onBatteryOkay();

        void onPowerConnected();

        void onPowerDisconnected();
    }
}
