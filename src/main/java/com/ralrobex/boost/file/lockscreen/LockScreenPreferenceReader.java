/*
 * Serves the lock screen library's preference reads from the cloud config group lockscreen_sdk.
 * Booleans are stored as ints, so the default maps to 1 or 0 and only a stored 1 reads as true.
 */
package com.ralrobex.boost.file.lockscreen;

import com.seltarix.lockscreen.d.prefs.PrefsReader;
import com.ralrobex.boost.file.app.App;
import com.common.mm.lib.cloudconfig.CloudConfigManager;

public class LockScreenPreferenceReader implements PrefsReader{
	@Override
	public int getInt(String key, int defaultValue) {
		return CloudConfigManager.getInstance(App.getAppContext()).getInt("lockscreen_sdk", key, defaultValue);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		return CloudConfigManager.getInstance(App.getAppContext()).getInt("lockscreen_sdk", key, (defaultValue?1:0)) == 1;
	}
}
