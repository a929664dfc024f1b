/*
 * BasePreferences subclass whose only member is a private NAME constant.
 */
package com.ralrobex.boost.file.base.monitor.config;

import com.lib.prefs.core.BasePreferences;

public class MonitorSettings extends BasePreferences {

	private static final String NAME = "a";

}
