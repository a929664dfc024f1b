/*
 * Process-wide monitor that registers one broadcast receiver for battery, power, screen, time,
 * Bluetooth, Wi-Fi, phone and SIM events. Each event updates the shared SystemStatus where
 * relevant and is fanned out to every registered Observer that implements the matching listener
 * interface. Call register with a Context before events flow, and unregister to stop them.
 * Battery, time and Wi-Fi events are rate-limited through lastEventTimes. Listeners receive copies
 * from getStatus, so they cannot change the monitor's own status.
 */
package com.seltarix.lockscreen.status;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public enum  StatusMonitor {
    /**
     * The single enum constant makes the monitor a lazily created, JVM-guaranteed singleton.
     */
    getInstance;

    /**
     * Live status mutated by the dispatch methods. It is never handed out directly, only through
     * getStatus copies.
     */
    private SystemStatus status = new SystemStatus();
    private BroadcastReceiver receiver;
    private Context context;
    /**
     * Copy-on-write, so a listener may add or remove listeners during dispatch without a
     * ConcurrentModificationException. The loop iterates a snapshot taken when it started.
     */
    private Set<Observer> listeners = new CopyOnWriteArraySet<>();

    /**
     * Maps each throttled action to the time, in milliseconds, it was last let through. Only keys
     * present here can ever pass shouldDispatch.
     */
    private Map<String,Long> lastEventTimes = new ConcurrentHashMap<>();

    /**
     * Seeding the throttled keys with 0 lets the first occurrence of each pass, because the
     * current time is far more than any window past 0.
     */
    StatusMonitor() {
        // Throttled actions and the time they were last dispatched
        lastEventTimes.put(Intent.ACTION_BATTERY_CHANGED, 0L);
        lastEventTimes.put(Intent.ACTION_TIME_TICK, 0L);
        lastEventTimes.put(WifiManager.RSSI_CHANGED_ACTION, 0L);
        // Setup the receiver.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Guards against intents with no action, which would otherwise fail in the string
                // switch.
                if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                    return;
                }
                String action = intent.getAction();
                switch (action) {
                    case Intent.ACTION_BATTERY_CHANGED:
                        // Battery updates reach listeners at most once per 60 seconds. Battery
                        // intents arriving in between are dropped entirely, including their status
                        // update.
                        if (StatusMonitor.this.shouldDispatch(intent.getAction(), 60000L)) {
                            StatusMonitor.this.dispatchBatteryChanged(intent);
                        }
                        break;
                    case Intent.ACTION_TIME_TICK:
                        // Time ticks pass at most once per 5 seconds.
                        if (StatusMonitor.this.shouldDispatch(intent.getAction(), 5000L)) {
                            StatusMonitor.this.dispatchTimeTick(context);
                        }
                        break;
                    case Intent.ACTION_POWER_DISCONNECTED:
                        StatusMonitor.this.dispatchPowerDisconnected(context);
                        break;
                    case Intent.ACTION_POWER_CONNECTED:
                        StatusMonitor.this.dispatchPowerConnected(context);
                        break;

                    case Intent.ACTION_USER_PRESENT:
                        StatusMonitor.this.dispatchUserPresent();
                        break;
                    case Intent.ACTION_SCREEN_OFF:
                        StatusMonitor.this.dispatchScreenOff();
                        break;
                    case Intent.ACTION_SCREEN_ON:
                        StatusMonitor.this.dispatchScreenOn();
                        break;
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        StatusMonitor.this.dispatchBluetoothState(intent);
                        break;
                    case WifiManager.RSSI_CHANGED_ACTION:
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    case "android.net.wifi.CONFIGURED_NETWORKS_CHANGE":
                        // All three Wi-Fi actions share the RSSI key, so together they trigger at
                        // most one Wi-Fi refresh per 5 seconds.
                        if (StatusMonitor.this.shouldDispatch(WifiManager.RSSI_CHANGED_ACTION, 5000L)) {
                            StatusMonitor.this.dispatchWifiChanged(context);
                        }
                        break;
                    case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                        StatusMonitor.this.dispatchPhoneState();
                        break;
                    case "android.intent.action.SIM_STATE_CHANGED":
                        StatusMonitor.this.updateSimState(context);
                        break;
                }
            }
        };
    }

    /**
     * Returns true and records the time only when more than expirationTime has elapsed since the
     * last pass. For example, with a last pass at t=100000 and a 5000 ms window, t=105000 is
     * rejected (not strictly greater) and t=105001 passes. Unknown or empty actions always return
     * false.
     */
    private boolean shouldDispatch(String action, long expirationTime) {
        if (TextUtils.isEmpty(action) || !lastEventTimes.containsKey(action)) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastEventTimes.get(action)) > expirationTime) {
            lastEventTimes.put(action, currentTime);
            return true;
        }
        return false;
    }

    /**
     * Collapses the SIM state to two levels: 0 for unknown or absent, and 4 for any other state.
     */
    private void updateSimState(Context context) {
        TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyMgr.getSimState()) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
            case TelephonyManager.SIM_STATE_ABSENT:
                dispatchSimState(0);
                break;
            default:
                dispatchSimState(4);
                break;
        }
    }

    /**
     * The status is updated before the listener check, so getStatus stays current even with no
     * listeners. Each listener gets its own copy.
     */
    private void dispatchBatteryChanged(Intent intent) {
        status.updateBattery(intent);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (Observer observable : listeners) {
            if (observable == null) {
                continue;
            }
            if (observable instanceof BatteryListener) {
                // Battery listener exceptions are swallowed so one failing listener does not stop
                // the others. The other dispatch methods have no such guard.
                try {
                    ((BatteryListener) observable).onBatteryChanged(getStatus());
                } catch (Exception e) {
                }
            }
        }

    }

    private void dispatchBluetoothState(Intent intent) {
        // A missing extra defaults to ERROR. Every state except STATE_ON, including the turning-on
        // and turning-off transitions, reports Bluetooth as off.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                status.bluetoothOn = true;
                break;
            case BluetoothAdapter.STATE_OFF:
                status.bluetoothOn = false;
                break;
            default:
                status.bluetoothOn = false;
                break;
        }
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (Observer observable : listeners) {
            if (observable == null) {
                continue;
            }
            if (observable instanceof BluetoothListener) {
                ((BluetoothListener) observable).onBluetoothChanged(status.bluetoothOn);
            }
        }
    }

    private void dispatchWifiChanged(Context context) {
        status.updateWifiLevel(context);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (Observer observable : listeners) {
            if (observable == null) {
                continue;
            }
            if (observable instanceof WifiListener) {
                ((WifiListener) observable).onWifiChanged(getStatus());
            }
        }
    }

    /**
     * No status is stored for time. The strings are built once per tick and only when there are
     * listeners, then shared by all TimeListeners.
     */
    private void dispatchTimeTick(Context context) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        String[] date = DateTimeStrings.getDateTimeStrings(context);
        for (Observer observable : listeners) {
            if (observable == null) {
                continue;
            }
            if (observable instanceof TimeListener) {
                ((TimeListener) observable).onTimeChanged(date[0], date[1]);
            }
        }
    }

    private void dispatchPowerDisconnected(Context context) {
        // Rereads the battery from the sticky battery broadcast, because this path bypasses the
        // throttled battery handler.
        status.refreshBattery(context);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (Observer observable : listeners) {
            if (observable == null) {
                continue;
            }
            if (observable instanceof PowerListener) {
                ((PowerListener) observable).onPowerDisconnected(getStatus());
            }
        }
    }


    private void dispatchPowerConnected(Context context) {
        status.refreshBattery(context);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (Observer observable : listeners) {
            if (observable == null) {
                continue;
            }
            if (observable instanceof PowerListener) {
                ((PowerListener) observable).onPowerConnected(getStatus());
            }
        }
    }


    private void dispatchScreenOn() {
        // Recorded even with no listeners, so later status copies reflect it.
        status.screenOn = true;
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (Observer observable : listeners) {
            if (observable == null) {
                continue;
            }
            if (observable instanceof ScreenListener) {
                ((ScreenListener) observable).onScreenOn();
            }
        }
    }

    private void dispatchScreenOff() {
        status.screenOn = false;
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (Observer observable : listeners) {
            if (observable == null) {
                continue;
            }
            if (observable instanceof ScreenListener) {
                ((ScreenListener) observable).onScreenOff();
            }
        }
    }

    private void dispatchPhoneState() {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (Observer observable : listeners) {
            if (observable == null) {
                continue;
            }
            if (observable instanceof PhoneStateListener2) {
                ((PhoneStateListener2) observable).onPhoneStateChanged();
            }
        }
    }

    private void dispatchSimState(int simLevel) {
        // Recorded before notifying, so the copies that listeners receive already carry the new
        // level.
        status.setSimLevel(simLevel);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (Observer observable : listeners) {
            if (observable == null) {
                continue;
            }
            if (observable instanceof SimListener) {
                ((SimListener) observable).onSimStateChanged(getStatus());
            }
        }

    }


    private void dispatchUserPresent() {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (Observer observable : listeners) {
            if (observable == null) {
                continue;
            }
            if (observable instanceof UserPresentListener) {
                ((UserPresentListener) observable).onUserPresent();
            }
        }
    }

    /**
     * Calling unregister first keeps a repeated register from leaving the receiver registered
     * twice. Screen and Bluetooth state are seeded here, since their broadcasts only report later
     * changes.
     */
    public void register(Context context) {
        unregister();
        //READ DEFAULT STATUS
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        status.screenOn = powerManager.isScreenOn();
        if (null != BluetoothAdapter.getDefaultAdapter()) {
            status.bluetoothOn = BluetoothAdapter.getDefaultAdapter().isEnabled();
        }
        // Register the receivers.
        this.context = context;
        IntentFilter filters = new IntentFilter();

        // The battery action is sticky, so registering delivers the current battery intent at
        // once. The first delivery passes the throttle, which fills the battery status.
        filters.addAction(Intent.ACTION_BATTERY_CHANGED);
        filters.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filters.addAction(Intent.ACTION_POWER_CONNECTED);
        filters.addAction(Intent.ACTION_SCREEN_ON);
        filters.addAction(Intent.ACTION_SCREEN_OFF);
        filters.addAction(Intent.ACTION_TIME_TICK);
        filters.addAction(Intent.ACTION_USER_PRESENT);
        filters.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filters.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filters.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filters.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
        filters.addAction("android.intent.action.SIM_STATE_CHANGED");
        // Keeps this context because unregister must use the same one the receiver was registered
        // with.
        this.context.registerReceiver(receiver, filters);
    }

    /**
     * Exceptions, such as unregistering a receiver that is not registered, are ignored. Clearing
     * context makes any further unregister call do nothing.
     */
    public void unregister() {

        // Unregister the receivers.
        try {
            if (context != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }

        context = null;
    }

    /**
     * Adds listeners; each is notified through the listener interfaces it implements.
     *
     * @param listener
     */
    public void addListeners(Observer... listener) {
        // Null or empty input is ignored. Because listeners is a set, adding the same listener
        // twice keeps one entry.
        if (listener == null || listener.length <= 0) {
            return;
        }
        // A null element inside the varargs would be stored, which is why every dispatch loop
        // skips nulls.
        Collections.addAll(listeners, listener);
    }

    public void removeListeners(Observer... listener) {
        if (listener == null || listener.length <= 0) {
            return;
        }
        for (Observer observer : listener) {
            listeners.remove(observer);
        }
    }

    /**
     * Returns a fresh copy with its own BatteryStatus, so callers may keep or modify it without
     * affecting the monitor.
     */
    public SystemStatus getStatus() {
        return status.copy();
    }
}
