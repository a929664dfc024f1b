/*
 * Singleton that refreshes a shared ChargeState from the sticky battery-changed intent and keeps
 * the time the battery last became full, both in a field and in preferences. The state changes
 * only in refresh, so callers refresh before calling getTimeLeft. updateState derives the charge
 * fraction, the charging flag and the plug type, then acts on the change in the full flag.
 * Becoming full records now unless a stored time from the last 3 hours exists. Leaving full, or
 * staying not full, clears the stored time to 0. Staying full replaces a missing or future time.
 */
package com.ralrobex.boost.file.module.Battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;

public class ChargeTimeTracker {

    private static ChargeTimeTracker instance = null;
    /**
     * Public and shared; ChargeMonitor reads it only through getTimeLeft after a refresh.
     */
    public ChargeState chargeState = new ChargeState();
    /**
     * -1 means not yet loaded; getLastFullTime loads it from preferences once and caches it.
     */
    private long lastFullTime = -1;
    private Context context = null;

    private ChargeTimeTracker() {
        context = App.getAppContext();
    }

    public static synchronized ChargeTimeTracker getInstance() {
        if (instance == null) {
            instance = new ChargeTimeTracker();
        }
        return instance;
    }


    public void refresh() {
        readBatteryState(context, chargeState);
    }

    private void readBatteryState(Context context, ChargeState charge) {
        Intent intent = null;
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        try {
            // Any exception is treated like a missing intent, which leaves the state unchanged.
            intent = context.registerReceiver(null, batteryFilter);
        } catch (Exception e) {
            intent = null;
        }

        if (intent == null) {
            return;
        }

        updateState(intent, charge);
    }

    private void updateState(Intent batteryChangedIntent, ChargeState state) {
        boolean hasValidLevel;
        float chargingValue;
        int currentLevel = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int maxLevel = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // For example, level 40 on scale 100 gives 0.4, while a value outside 0 to 1, such as -1 /
        // 100, is replaced by 0.5 and marked invalid.
        Float newCharge = (float) currentLevel / (float) maxLevel;

        if (newCharge < 0 || newCharge > 1) {
            chargingValue = 0.5f;
            hasValidLevel = false;
        } else {
            chargingValue = newCharge.floatValue();
            hasValidLevel = true;
        }

        boolean isFull = false;
        boolean isCharging = false;
        int status = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        isFull = (status == BatteryManager.BATTERY_STATUS_FULL);

        // A full status counts as charging.
        isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || isFull);

        ChargeState.PlugType ptype = null;
        int plugged = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Any other plugged value, including -1 when the extra is missing, leaves ptype null.
        if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
            ptype = ChargeState.PlugType.USB;
        } else if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
            ptype = ChargeState.PlugType.AC;
        }

        // Charging is true when the status says so or when a USB or AC plug is reported.
        state.setCharging(isCharging || ptype != null);
        state.setChargingType(ptype);
        state.setChargingValue(chargingValue, hasValidLevel);

        //Store the time when battery becomes full
        boolean wasFull = state.isFull();
        // wasFull must be read before this overwrite; a fraction of exactly 1 marks the state full
        // even when the status is not full.
        state.setFull(isFull || chargingValue == 1);
        long lastFull = getLastFullTime();
        long now = System.currentTimeMillis();
        //a stored time in the future or more than 3 hours old is replaced when the battery becomes full
        if (state.isFull() && !wasFull) {
            // 180 * 60 * 1000 is 10,800,000 ms, so a stored time from 2 hours ago is kept, while
            // one from 4 hours ago is replaced.
            if (lastFull <= 0 || lastFull + 180 * 60 * 1000 < now || lastFull > now) {
                saveLastFullTime(now);
            }
        } else if (!state.isFull() && wasFull) {
            saveLastFullTime(0);
        } else if (!state.isFull() && !wasFull) {
            if (lastFull > 0) {
                saveLastFullTime(0);
            }
        } else if (lastFull <= 0 || lastFull > now) {  //state.isFull && wasFull
            if (lastFull <= 0 || lastFull > now) {
                saveLastFullTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Writes the cache and the preference together so that later reads do not need to load the
     * preference again.
     */
    private void saveLastFullTime(long value) {
        lastFullTime = value;
        PrefsHelper.putLong("mobile_charging_last_full_time", value);
    }

    private long getLastFullTime() {
        if (lastFullTime == -1) {
            lastFullTime = loadLastFullTime();
        }
        return lastFullTime;
    }

    /**
     * Returns minutes from the last refreshed snapshot; it does not refresh by itself.
     */
    public long getTimeLeft() {
        long tmp = chargeState.getTimeLeft();
        return tmp;
    }

    private long loadLastFullTime() {
        return PrefsHelper.getLong2("mobile_charging_last_full_time", 0L);
    }
}
