/*
 * Tells whether a package name contains "alarm" or "clock" anywhere, ignoring case through
 * US-locale lower-casing; a null or empty name gives false, while "com.x.DeskClock" gives true.
 */
package com.qihoo360.mobilesafe.alarm;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlarmAppMatcher {

	public static final String TAG = "a";

	public static boolean isAlarmApp(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		String lowerPackageName = packageName.toLowerCase(Locale.US);
		String regex = ".*((alarm)|(clock)).*";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(lowerPackageName);
		return matcher.matches();
	}
}
