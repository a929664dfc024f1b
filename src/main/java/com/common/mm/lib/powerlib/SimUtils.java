/*
 * Reads dual-SIM information through a System setting key and, by reflection, through a
 * Telephony$SIMInfo class and a getSimStateGemini method on TelephonyManager. Each method catches
 * its failures and returns a fixed fallback of -1, 0 or false instead of throwing.
 */
package com.common.mm.lib.powerlib;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * SIM卡相关工具
 */
public class SimUtils {

	/**
	 * 获取 gprs_connection_sim_setting，即当前数据卡的设置
	 * 
	 * @param context
	 *            Context
	 * @return 如果获取失败返回-1，否则返回设置值
	 */
	public static int getGprsSimSetting(Context context) {
		try {
			// getInt without a default throws SettingNotFoundException when the key is absent,
			// which ends up as -1.
			return Settings.System.getInt(context.getContentResolver(), "gprs_connection_sim_setting");
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * 根据SIM id获取SIM槽索引
	 * 
	 * @param context
	 *            Context实例
	 * @param simId
	 *            sim id
	 * @return simId对应的System Slot，未找到时返回-1，异常时返回0
	 */
	public static int getSimSlotById(Context context, long simId) {
		// Stays 0 if anything below throws; only a lookup that succeeds but yields null sets -1.
		int mSlot = 0;
		try {
			Class<?> simInfoClass = Class.forName("android.provider.Telephony$SIMInfo");
			Method getSIMInfoById = simInfoClass.getMethod("getSIMInfoById", new Class[] { Context.class, Long.TYPE });
			getSIMInfoById.setAccessible(true);
			Object siminfo = getSIMInfoById.invoke(null, context, simId);
			Field mSlotfield = simInfoClass.getField("mSlot");
			mSlotfield.setAccessible(true);
			if (null != siminfo) {
				mSlot = mSlotfield.getInt(siminfo);
			} else {
				mSlot = -1;
			}
		} catch (Exception e) {
		}
		return mSlot;
	}

	/**
	 * 判断SIM卡状态是否为READY
	 * 
	 * @param context
	 *            context
	 * @param simSystemSolt
	 *            sim 卡索引
	 * @return true - ready, 否则没插卡或未ready
	 */
	public static boolean isSimStateReady(Context context, int simSystemSolt) {
		TelephonyManager tm = (TelephonyManager) ServiceUtils.getSystemService(context, Context.TELEPHONY_SERVICE);
		// getDeclaredMethod searches only the runtime class itself, not its superclasses, so the
		// method must be declared on the concrete TelephonyManager subclass returned; otherwise
		// false is returned.
		Class<? extends TelephonyManager> tmClass = tm.getClass();
		try {
			Method method = tmClass.getDeclaredMethod("getSimStateGemini", new Class[] { int.class });
			method.setAccessible(true);
			int simState = (Integer) method.invoke(tm, simSystemSolt);
			return simState == TelephonyManager.SIM_STATE_READY;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 是否支持双网双待
	 * 
	 * @param context
	 *            Context
	 * @return 是否支持双网双待
	 */
	@SuppressWarnings("unused")
	public static boolean isDualSimSupported(Context context) {
		return false;
	}

}
