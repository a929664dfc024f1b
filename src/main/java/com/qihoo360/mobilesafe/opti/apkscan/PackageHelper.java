/*
 * Stateless static pass-throughs that forward package queries to InstalledApps, key lookup to
 * AppKeys, and encrypted-file and decoding work to FileUtil. Each method returns the delegate's
 * result unchanged. Callers combine them: CacheCleanTask passes getAppKey's result as the password
 * to openDecrypted to read an encrypted asset.
 */
package com.qihoo360.mobilesafe.opti.apkscan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.qihoo360.mobilesafe.opti.base.utils.FileUtil;
import com.qihoo360.mobilesafe.opti.base.utils.InstalledApps;
import com.qihoo360.mobilesafe.opti.clean.backup.AppKeys;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PackageHelper {
	public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags) throws PackageManager.NameNotFoundException {
		return InstalledApps.getPackageInfo(pm, packageName, flags);
	}

	/**
	 * CacheCleanTask treats a null return as an unreadable stream and stops loading.
	 */
	public static InputStream openDecrypted(InputStream in, String password) {
		return FileUtil.openDecrypted(in, password);
	}

	/**
	 * Supplies the password that openDecrypted and copyEncrypted expect for this app's encrypted
	 * data.
	 */
	public static String getAppKey(Context ctx) {
		return AppKeys.getKey(ctx);
	}

	public static String decodeString(String str) {
		return FileUtil.decodeString(str);
	}

	public static List<ApplicationInfo> getInstalledApps(PackageManager pm, int flags) {
		return InstalledApps.getInstalledApps(pm, flags);
	}

	public static List<ResolveInfo> queryActivities(PackageManager pm, Intent intent, int flags) {
		return InstalledApps.queryActivities(pm, intent, flags);
	}

	public static void copyEncrypted(File destFile, File srcFile, String password) {
		FileUtil.copyEncrypted(destFile, srcFile, password);
	}

	public static byte[] decodeBytes(byte[] content) {
		return FileUtil.decodeBytes(content);
	}

	public static ArrayList<String> getFileNames(Context context) {
		return FileUtil.getFileNames(context);
	}
}
