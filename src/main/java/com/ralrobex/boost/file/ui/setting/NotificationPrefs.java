/*
 * Reads whether notifications are switched on from the shared setting key, treating an unset value
 * as on.
 */
package com.ralrobex.boost.file.ui.setting;

import com.ralrobex.boost.file.base.prefs.PrefsHelper;

public class NotificationPrefs {
    public static boolean isNotificationEnabled() {
        return PrefsHelper.getBoolean2("setting_notification_switch", true);
    }
}
