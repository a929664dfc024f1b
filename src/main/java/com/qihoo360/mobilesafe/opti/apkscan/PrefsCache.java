/*
 * Process-wide wrapper over the SharedPreferences obtained from CloudConfig, created once by
 * getInstance with double-checked locking on a volatile field. Each accessor checks for a null
 * preferences object, so writes are dropped and reads return a fallback when CloudConfig supplies
 * none.
 */
package com.qihoo360.mobilesafe.opti.apkscan;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo360.cloud.CloudConfig;

public class PrefsCache {

	private static volatile PrefsCache instance;

	private SharedPreferences prefs = null;

	public static PrefsCache getInstance() {
		if (instance == null) {
			synchronized (PrefsCache.class) {
				if (instance == null) {
					PrefsCache cache = new PrefsCache();
					// The cache is fully set up before it is assigned to the volatile field, so
					// other threads never see it with prefs unset.
					cache.prefs = CloudConfig.getInstance().getPrefs(null);
					instance = cache;
				}
			}
		}
		return instance;
	}

	public String getString(Context context, String key, String defVal) {
		String value = defVal;
		if (prefs != null) {
			value = prefs.getString(key, defVal);
		}
		return value;
	}

	public void putLong(Context context, String key, long value) {
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putLong(key, value);
			// commit writes synchronously on the calling thread.
			edit.commit();
		}
	}

	public long getLong(Context context, String key, long defValue) {
		// With no preferences this returns 0, whatever defValue is.
		long value = 0;
		if (prefs != null) {
			value = prefs.getLong(key, defValue);
		}
		return value;
	}

}
