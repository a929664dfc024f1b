package com.common.mm.lib.powerlib;

import android.content.Context;

/**
 * System Service辅助
 */
public class ServiceUtils {

	
	/**
	 * 通过ApplicationContext获取系统服务
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static Object getSystemService(Context context, String name) {
		// The service is always resolved through the application context, whatever context is
		// passed in.
		Context appContext = context.getApplicationContext();
		return appContext.getSystemService(name);
	}
}
