/*
 * Reads the current battery percentage from the sticky battery-changed broadcast and turns it into
 * a rough minutes figure. getChargeEstimate takes a quadratic of that percentage and multiplies it
 * by a factor that computeFactor builds from three linear terms. One lazily created shared
 * instance holds the application context.
 */
package com.ralrobex.boost.file.module.Battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ralrobex.boost.file.app.App;
import com.qihoo360.mobilesafe.opti.h.a.s;

public class BatteryEstimator {

    public static BatteryEstimator instance;
    private Context context = null;

    public BatteryEstimator() {
        context = App.getAppContext();
    }

    public static synchronized BatteryEstimator getInstance() {
        if (instance == null) {
            instance = new BatteryEstimator();
        }
        return instance;
    }

    public int getBatteryLevel() {
        int batteryLevel = 0;
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver registers nothing and just returns the last sticky
        // battery-changed intent.
        Intent intent = context.registerReceiver(null, filter);
        if (intent != null) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Scales the raw level to 0-100, e.g. level 45 on scale 50 gives 4500 / 50 = 90; the
            // clamp below caps anything above 100.
            batteryLevel = (level * 100) / scale;
            if (batteryLevel > 100) {
                batteryLevel = 100;
            }
        }
        return batteryLevel;
    }

    public int getChargeEstimate() {
        // Uses the live percentage and default factor arguments, e.g. 50% gives 805 minutes times
        // the factor, cast down to an int.
        return (int) (estimateMinutes(getBatteryLevel()) * computeFactor(-1f, -1, -1));
    }

    public float computeFactor(
            float levelValue, int levelType, int timeType
    ) {
        // Any argument of -1 or lower is replaced by its default, which is how getChargeEstimate
        // asks for all three defaults.
        if (levelValue <= -1) {
            levelValue = s.b() / 100f;
        }

        if (levelType <= -1) {
            levelType = 10;
        }

        if (timeType <= -1) {
            timeType = 2;
        }

        // Returns the reciprocal of the three terms' product; with levelValue 0.5 and the defaults
        // this is 1 / (0.95 * 0.85 * 1.14), about 1.086.
        return 1 / (getLevelFactor(levelValue) * getCurrentFactor(levelType) * getTimeFactor(timeType));
    }

    private float getLevelFactor(float level) {
        return level / 2 + 0.7f;

    }

    private float getCurrentFactor(int pluggedType) {
        return pluggedType * 0.005f + 0.8f;
    }

    private float getTimeFactor(int timeType) {
        return timeType * 0.02f + 1.1f;
    }

    public float estimateMinutes(int percent) {
        // Grows faster than linearly, e.g. 50 gives 0.022 * 2500 + 750 = 805.
        return 0.022f * percent * percent + 15 * percent;
    }
}
