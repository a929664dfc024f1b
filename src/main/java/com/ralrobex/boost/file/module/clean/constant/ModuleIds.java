package com.ralrobex.boost.file.module.clean.constant;

/**
 * Preference keys of the cleaning modules.
 */
public class ModuleIds {
    /** Time of the latest app launch (written by the splash screen). */
    public static final String MODULE_ID = "key_last_launch_time";
    /** Time of the latest free-space check of the notifier. */
    public static final String KEY_LAST_CHECK_TIME = "key_last_free_space_check_time";
    /** Free-space ratio seen at that check. */
    public static final String KEY_FREE_SPACE_RATIO = "key_free_space_ratio";
}
