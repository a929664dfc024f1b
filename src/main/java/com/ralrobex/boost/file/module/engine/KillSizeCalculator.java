/*
 * Keeps the latest list of KillBeans and estimates from it how many bytes killing those processes
 * frees. The result has a fixed floor. The singleton is created once by double-checked locking on
 * LOCK.
 */
package com.ralrobex.boost.file.module.engine;

import android.content.Context;

import com.common.mm.lib.boost.bean.remote.KillBean;
import com.common.mm.lib.boost.service.SysProcessClear;

import java.util.List;

public class KillSizeCalculator {
	private static final byte[] LOCK = new byte[0];
	private static KillSizeCalculator instance;
	private SysProcessClear sizeHelper = null;
	private List<KillBean> killBeans;
	private List<KillBean> pendingKillBeans;
	private Context context;

	private KillSizeCalculator(Context context) {
		this.context = context;
	}

	/**
	 * Only the context of the first call is kept; later contexts are ignored.
	 */
	public static KillSizeCalculator getInstance(Context context) {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new KillSizeCalculator(context);
				}
			}
		}

		return instance;
	}

	public synchronized void setKillBeans(List<KillBean> killBeans) {
		pendingKillBeans = killBeans;
		// A null or empty list leaves the previous killBeans, and so the estimate, in place;
		// pendingKillBeans always takes the new value.
		if (killBeans != null && !killBeans.isEmpty()) {
			this.killBeans = killBeans;
		}
	}

	//杀进程预估大小
	public synchronized long getTotalSize() {
		// The result never drops below 87 * 1024 * 1024 = 91,226,112 bytes. Each memory (KB) is multiplied
		// by 1024, so memory values 40000 and 60000 give 102,400,000 bytes.
		if (killBeans == null || killBeans.isEmpty()) {
			return 87 * 1024 * 1024;
		} else {
			long size = 0;
			for (KillBean killBean : killBeans) {
				// The 1024L factor makes the product long, so large memory values do not overflow
				// int.
				size += killBean.memory * 1024L;
			}

			if (size > 87 * 1024 * 1024) {
				return size;
			} else {
				return 87 * 1024 * 1024;
			}
		}
	}

}
