package com.ralrobex.boost.file.ui.base;

/**
 * Result of a permission request made through {@link PermissionsActivity}.
 * granted: every permission asked for is held; showTip: refused, and a tip about the permission may
 * be shown; neverAsk: refused for good ("don't ask again"), the settings page is the only way left.
 */
public interface PermissionCallback {
    void onResult(boolean granted, boolean showTip, boolean neverAsk);
}
