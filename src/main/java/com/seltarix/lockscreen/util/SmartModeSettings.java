/*
 * Resolves the primary and secondary display modes and the smart boost and smart lock switches
 * from the storage object and provider held by AppContext. For each switch, a user-set value
 * stored through SettingsHelper under a storage-supplied key wins once the matching
 * has-user-changed flag is set. Before that, the provider value applies, with a storage default.
 * The UserChoice setters write the value, set the flag and, when turning off, record the current
 * time. The plain setters write only the value.
 */
package com.seltarix.lockscreen.util;

import com.seltarix.lockscreen.DisplayMode;
import com.seltarix.lockscreen.controller.AppContext;

public final class SmartModeSettings {

    public static DisplayMode getPrimaryMode() {
        // The provider is queried under the storage's title key, defaulting to the code of the
        // storage's primary action. The int is then mapped back through DisplayMode.fromCode.
        return DisplayMode.fromCode(AppContext.getInstance().getProvider().getInt(AppContext.getInstance().getStorage().getTitle(),
                AppContext.getInstance().getStorage().getPrimaryAction().code));
    }

    public static DisplayMode getSecondaryMode() {
        // Works like the primary mode but uses the summary key and the secondary action.
        return DisplayMode.fromCode(AppContext.getInstance().getProvider().getInt(AppContext.getInstance().getStorage().getSummary(),
                AppContext.getInstance().getStorage().getSecondaryAction().code));
    }

    public static boolean isSmartBoostEnabled() {
        // A null or disabled storage makes the switch off before any stored value is read.
        if ((AppContext.getInstance().getStorage() != null) && AppContext.getInstance().getStorage().isEnabled()) {

            if (hasUserChangedSmartBoost()) {
                // The key is the storage's package name, and the default is its isLocked value.
                return SettingsHelper.getBoolean(AppContext.getInstance().getContext(), AppContext.getInstance().getStorage().getPackageName(), AppContext.getInstance()
                        .getStorage().isLocked());
            }

            // Until the user has chosen, the provider value under the label key decides.
            return AppContext.getInstance().getProvider().getBoolean(AppContext.getInstance().getStorage().getLabel(), AppContext.getInstance().getStorage().isLocked());
        }
        return false;
    }

    public static boolean isSmartLockEnabled() {
        if ((AppContext.getInstance().getStorage() != null) && AppContext.getInstance().getStorage().isEnabled()) {

            if(hasUserChangedSmartLock() ) {
             // Smart lock uses getKey for the user value and isVisible as the default.
             return SettingsHelper.getBoolean(AppContext.getInstance().getContext(), AppContext.getInstance().getStorage().getKey(), AppContext.getInstance()
                        .getStorage().isVisible());
            }

            return AppContext.getInstance().getProvider().getBoolean(AppContext.getInstance().getStorage().getUrl(), AppContext.getInstance().getStorage().isVisible());
            
        }
        return false;
    }

    public static void setSmartBoostOn(boolean on) {
        // Sets no flag, so isSmartBoostEnabled ignores this value until setSmartBoostOnUserChoice
        // has set it.
        SettingsHelper.putBoolean(AppContext.getInstance()
                .getContext(), AppContext.getInstance().getStorage().getPackageName(), on);
    }
    
    public static void setSmartBoostOnUserChoice(boolean on) {
        SettingsHelper.putBoolean(AppContext.getInstance()
                .getContext(), AppContext.getInstance().getStorage().getPackageName(), on);
        SettingsHelper.putBoolean(AppContext.getInstance()
                .getContext(), "key_has_user_changed_smartboost_status", true);
        if (!on) {
            // Milliseconds since the epoch, written only when switching off.
            SettingsHelper.putLong(AppContext.getInstance().getContext(), "key_smartboost_switch_off_time",System.currentTimeMillis());
        }
    }
    
    public static boolean hasUserChangedSmartBoost() {
        return SettingsHelper.getBoolean(AppContext.getInstance().getContext(), "key_has_user_changed_smartboost_status", false);
    }

    public static void setSmartLockOn(boolean on) {
    	 // Writes the smart lock value without setting the flag, so isSmartLockEnabled ignores it
    	 // until the user-choice setter runs.
    	 SettingsHelper.putBoolean(AppContext.getInstance()
                 .getContext(), AppContext.getInstance().getStorage().getKey(), on);
    }
    
    public static void setSmartLockOnUserChoice(boolean on) {
        SettingsHelper.putBoolean(AppContext.getInstance()
                .getContext(), AppContext.getInstance().getStorage().getKey(), on);
        SettingsHelper.putBoolean(AppContext.getInstance()
                .getContext(), "key_has_user_changed_smartlock_status", true);
        if (!on) {
            // Milliseconds since the epoch, written only when smart lock is switched off.
            SettingsHelper.putLong(AppContext.getInstance().getContext(), "key_smartlock_switch_off_time",System.currentTimeMillis());
        }
    }
    
    public static boolean hasUserChangedSmartLock() {
        return SettingsHelper.getBoolean(AppContext.getInstance().getContext(), "key_has_user_changed_smartlock_status", false);
    }
}
