/*
 * Feeds the lock screen library its configuration. It is enabled when ScreenStateManager reports
 * the cloud charging switch on, and both display modes are fixed to FLOAT_VIEW. The locked and
 * visible flags are read from app preferences, defaulting to false, under the strings returned by
 * getPackageName and getKey; the other getters return fixed key strings.
 */
package com.ralrobex.boost.file.lockscreen;

import com.seltarix.lockscreen.DisplayMode;
import com.seltarix.lockscreen.d.prefs.ConfigSource;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;

public class LockScreenKeyProvider implements ConfigSource {
    @Override
    public boolean isEnabled() {
        return ScreenStateManager.getInstance().isMobileChargingEnabled();
    }

    @Override
    public DisplayMode getPrimaryAction() {
        return DisplayMode.FLOAT_VIEW;
    }

    @Override
    public DisplayMode getSecondaryAction() {
        return DisplayMode.FLOAT_VIEW;
    }

    @Override
    public boolean isLocked() {
        // The preference key here is the string returned by getPackageName, so the two methods
        // must stay in step.
        return PrefsHelper.getBoolean(getPackageName(), false);
    }

    @Override
    public boolean isVisible() {
        return PrefsHelper.getBoolean(getKey(), false);
    }

    @Override
    public String getTitle() {
        return "use_activity_or_floatview_when_charging";
    }

    @Override
    public String getSummary() {
        return "use_activity_or_floatview_when_not_charge";
    }

    @Override
    public String getLabel() {
        return "key_smartboost_default_open";
    }

    @Override
    public String getPackageName() {
        return "key_smartboost";
    }

    @Override
    public String getUrl() {
        return "key_smartlock_default_open";
    }

    @Override
    public String getKey() {
        return "fast_charge_function_switch_status";
    }
}
