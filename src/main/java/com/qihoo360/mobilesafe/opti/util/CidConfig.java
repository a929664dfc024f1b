/*
 * Reads the cid once through FileUtil.getConfigValue and caches it in a static field, with -1
 * meaning not yet read; any read or parse failure is cached as 0, which isDefaultCid treats as the
 * default.
 */
package com.qihoo360.mobilesafe.opti.util;

import android.content.Context;

import com.qihoo360.mobilesafe.opti.base.utils.FileUtil;

public class CidConfig {
	public final static String TAG = "b";

	private static int cachedCid = -1;

	public static boolean isDefaultCid(Context context) {
		return (getCid(context) == 0) ? true : false;
	}

	public static int getCid(Context context) {
		if (cachedCid == -1) {
			try {
				cachedCid = Integer.valueOf(FileUtil.getConfigValue(context, "cid_config", "sdk", "cid"));
			} catch (Exception e) {
				cachedCid = 0;
			}
		}
		return cachedCid;
	}
}
