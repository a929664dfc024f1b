/*
 * Turns system broadcasts about Wi-Fi, connectivity, mobile data, ringer mode and Bluetooth into
 * calls on one PowerStateListener. The same receiver instance is registered through any mix of the
 * three register methods, each adding its own filter. onReceive matches the action string to pick
 * the callback, and both Wi-Fi state and connectivity changes go to onNetworkStateChanged. One
 * unregisterReceiver call drops every registration of this instance, and finalize calls it when
 * the object is collected.
 */
package com.common.mm.lib.powerlib;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * 监听系统广播，WiFi开关、网络变化、铃音模式变化、蓝牙变化等
 * 
 */
public class PowerStateReceiver extends BroadcastReceiver {

	public static interface PowerStateListener {
		/**
		 * WiFi开关或连接状态变化时调用
		 */
		public void onNetworkStateChanged();

		/**
		 * 铃音模式变化时调用
		 */
		public void onRingerModeChanged();

		/**
		 * 蓝牙开关状态变化时调用
		 */
		public void onBluetoothStateChanged();

		/**
		 * 移动数据连接状态变化时调用
		 */
		public void onDataStateChanged();
	}

	private Context context;
	/**
	 * May be null; every dispatch branch checks it, so with no listener a received broadcast does
	 * nothing.
	 */
	private PowerStateListener listener;

	public PowerStateReceiver(Context context, PowerStateListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void finalize() throws Throwable {
		// unregisterReceiver swallows its own exceptions, so super.finalize still runs after it.
		unregisterReceiver();
		super.finalize();
	}

	/**
	 * 注册声音广播接收器
	 */
	public void registerRingerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.media.RINGER_MODE_CHANGED");
		context.registerReceiver(this, filter);
	}

	/**
	 * 注册WiFi状态及网络变化的广播接收器
	 */
	public void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("android.intent.action.ANY_DATA_STATE");
		context.registerReceiver(this, filter);
	}

	/**
	 * 注册蓝牙广播接收器
	 */
	public void registerBluetoothReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		context.registerReceiver(this, filter);
	}

	/**
	 * 注销所有广播接收器
	 */
	public void unregisterReceiver() {
		try {
			// Context.unregisterReceiver throws IllegalArgumentException when this receiver is not
			// registered, for example on a second call or with no prior register call; catching it
			// makes repeated calls harmless.
			context.unregisterReceiver(this);
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		// 动作名为空
		if (TextUtils.isEmpty(action)) {
			Log.w("PowerStateReceiver", "action NULL");
			return;
		}

		// WiFi状态变化
		else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			if (null != listener) {
				listener.onNetworkStateChanged();
			}
		}
		// 系统网络变化
		else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (null != listener) {
				listener.onNetworkStateChanged();
			}
		}
		// 铃音模式变化
		else if (action.equals("android.media.RINGER_MODE_CHANGED")) {
			if (null != listener) {
				listener.onRingerModeChanged();
			}
		}
		// 蓝牙状态变化
		else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			if (null != listener) {
				listener.onBluetoothStateChanged();
			}
		}
		// 移动数据变化		
		else if (action.equals("android.intent.action.ANY_DATA_STATE")) {
			if (null != listener) {
				listener.onDataStateChanged();
			}
		}
	}

}
