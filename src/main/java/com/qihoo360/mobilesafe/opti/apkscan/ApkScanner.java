/*
 * Wraps an IApkScanProcess plugin and forwards APK counting and per-item scanning to it; the
 * constructor throws a RuntimeException when no plugin is given, so every later call can rely on a
 * non-null delegate.
 */
package com.qihoo360.mobilesafe.opti.apkscan;

import android.content.Context;

import com.qihoo360.mobilesafe.opti.i.plugins.ApkInfo;
import com.qihoo360.mobilesafe.opti.clear.plugins.IApkScanProcess;

public class ApkScanner {

	private final IApkScanProcess scanProcess;

	public ApkScanner(Context context, IApkScanProcess process) {
		scanProcess = process;
		if (scanProcess == null) {
			throw new RuntimeException("no found IApkScanProcess plugins , please add");
		}
	}

	public int getApkCount() {
		return scanProcess.getApkCount();
	}

	public ApkInfo getApkInfo(String item) {
		return scanProcess.scanApk(item);
	}

	public int getApkTotal() {
		return scanProcess.getTrashCount();
	}
}
