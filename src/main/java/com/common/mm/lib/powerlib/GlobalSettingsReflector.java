/*
 * Looks up, once at class load, the static putInt and getInt methods of Settings.Global by
 * reflection, each taking a ContentResolver, a String key and an int. Below API 17, or if the
 * lookup throws, both fields stay null, so callers must check them for null before invoking.
 */
package com.common.mm.lib.powerlib;

import android.content.ContentResolver;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 通过反射获取 Settings.Global 读写方法的辅助类
 */
public final class GlobalSettingsReflector {

	/**
	 * 设置Global表相关，4.2 引入的新api，此处使用反射来获取
	 */
	public static Method putIntMethod;

	public static Method getIntMethod;
	static {
		if (Build.VERSION.SDK_INT >= 17) {
			try {
				if (null == putIntMethod) {
					Class<?> globalSettingsCls = Class.forName("android.provider.Settings$Global");
					Class<?>[] argClazz = { ContentResolver.class, String.class, int.class };
					putIntMethod = globalSettingsCls.getMethod("putInt", argClazz);
					getIntMethod = globalSettingsCls.getMethod("getInt", argClazz);
				}
			} catch (final Exception e) {
			}
		}
	}

}
