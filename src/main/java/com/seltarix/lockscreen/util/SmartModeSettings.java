package com.seltarix.lockscreen.util;

import com.seltarix.lockscreen.DisplayMode;
import com.seltarix.lockscreen.controller.AppContext;

/**
 * Reads display modes and the smart boost and smart lock switches. Every read goes back to storage
 * or the provider; nothing is cached.
 */
public final class SmartModeSettings {

    /**
     * If the provider has no value for the key, the storage's default mode code is used.
     */
    public static DisplayMode getPrimaryMode() {
        return DisplayMode.fromCode(AppContext.getInstance().getProvider().getInt(AppContext.getInstance().getStorage().getPrimaryModeKey(),
                AppContext.getInstance().getStorage().getPrimaryModeDefault().code));
    }

    public static DisplayMode getSecondaryMode() {
        return DisplayMode.fromCode(AppContext.getInstance().getProvider().getInt(AppContext.getInstance().getStorage().getSecondaryModeKey(),
                AppContext.getInstance().getStorage().getSecondaryModeDefault().code));
    }

    /**
     * Once the user has flipped the switch, the locally saved choice wins. Until then the
     * provider's cloud key decides. Returns false when storage is missing or disabled.
     */
    public static boolean isSmartBoostEnabled() {
        if ((AppContext.getInstance().getStorage() != null) && AppContext.getInstance().getStorage().isEnabled()) {

            if (hasUserChangedSmartBoost()) {
                return SettingsHelper.getBoolean(AppContext.getInstance().getContext(), AppContext.getInstance().getStorage().getSmartBoostKey(), AppContext.getInstance()
                        .getStorage().getSmartBoostDefault());
            }

            return AppContext.getInstance().getProvider().getBoolean(AppContext.getInstance().getStorage().getSmartBoostCloudKey(), AppContext.getInstance().getStorage().getSmartBoostDefault());
        }
        return false;
    }

    /**
     * Same precedence as smart boost, using the smart lock keys.
     */
    public static boolean isSmartLockEnabled() {
        if ((AppContext.getInstance().getStorage() != null) && AppContext.getInstance().getStorage().isEnabled()) {

            if(hasUserChangedSmartLock() ) {
             return SettingsHelper.getBoolean(AppContext.getInstance().getContext(), AppContext.getInstance().getStorage().getSmartLockKey(), AppContext.getInstance()
                        .getStorage().getSmartLockDefault());
            }

            return AppContext.getInstance().getProvider().getBoolean(AppContext.getInstance().getStorage().getSmartLockCloudKey(), AppContext.getInstance().getStorage().getSmartLockDefault());
            
        }
        return false;
    }

    /**
     * Writes the value without the user-changed flag. Reads ignore it until that flag is set.
     */
    public static void setSmartBoostOn(boolean on) {
        SettingsHelper.putBoolean(AppContext.getInstance()
                .getContext(), AppContext.getInstance().getStorage().getSmartBoostKey(), on);
    }
    
    /**
     * Also sets the user-changed flag, so later reads use this value. Turning the switch off also
     * records the time it happened.
     */
    public static void setSmartBoostOnUserChoice(boolean on) {
        SettingsHelper.putBoolean(AppContext.getInstance()
                .getContext(), AppContext.getInstance().getStorage().getSmartBoostKey(), on);
        SettingsHelper.putBoolean(AppContext.getInstance()
                .getContext(), "key_has_user_changed_smartboost_status", true);
        if (!on) {
            SettingsHelper.putLong(AppContext.getInstance().getContext(), "key_smartboost_switch_off_time",System.currentTimeMillis());
        }
    }
    
    public static boolean hasUserChangedSmartBoost() {
        return SettingsHelper.getBoolean(AppContext.getInstance().getContext(), "key_has_user_changed_smartboost_status", false);
    }

    public static void setSmartLockOn(boolean on) {
    	 SettingsHelper.putBoolean(AppContext.getInstance()
                 .getContext(), AppContext.getInstance().getStorage().getSmartLockKey(), on);
    }
    
    public static void setSmartLockOnUserChoice(boolean on) {
        SettingsHelper.putBoolean(AppContext.getInstance()
                .getContext(), AppContext.getInstance().getStorage().getSmartLockKey(), on);
        SettingsHelper.putBoolean(AppContext.getInstance()
                .getContext(), "key_has_user_changed_smartlock_status", true);
        if (!on) {
            SettingsHelper.putLong(AppContext.getInstance().getContext(), "key_smartlock_switch_off_time",System.currentTimeMillis());
        }
    }
    
    public static boolean hasUserChangedSmartLock() {
        return SettingsHelper.getBoolean(AppContext.getInstance().getContext(), "key_has_user_changed_smartlock_status", false);
    }
}
