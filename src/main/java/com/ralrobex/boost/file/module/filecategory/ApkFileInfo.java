/*
 * Reads an APK archive on disk to fill in its version, label, icon resource id and package name,
 * then compares it with the installed app of the same package to set updateStatus. parseApkInfo
 * must run before those fields hold anything, and it needs the path inherited from FileItem. A
 * false result means the archive could not be parsed or its label could not be loaded.
 * isFileExists only checks that the path still exists.
 */
package com.ralrobex.boost.file.module.filecategory;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.ui.appmanager.apk.model.AppListItem;

import java.io.File;
import java.lang.reflect.Method;

public class ApkFileInfo extends FileItem implements AppListItem {
	
	public int versionCode;
	
	public String versionName;
	
	public String appLabel;
	
    private int iconResId;
    
    public String packageName;
    
    // 0 same version as installed, 1 archive is newer, 2 archive is older, 3 not installed or not comparable
    public int updateStatus;

	/**
	 * Returns true once the metadata and updateStatus are set. The version fields are assigned
	 * before the label step, so they may already be filled when that step fails and false is
	 * returned.
	 */
	public boolean parseApkInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(path,
				PackageManager.GET_PERMISSIONS);
		if(info == null)
			return false;
		versionCode = info.versionCode;
		versionName = info.versionName;
		
		// load the label from the archive's own resources
		Object assetMagCt = null;
		try {
            // Builds a separate AssetManager pointed at the archive by calling addAssetPath
            // through reflection, so the label resource id resolves against the APK's own
            // resources and not this app's.
            Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
            assetMagCt = assetMagCls.newInstance();
            Method assetMag_addAssetPathMtd = assetMagCls.getMethod("addAssetPath", String.class);
            assetMag_addAssetPathMtd.invoke(assetMagCt, path);
            Resources res = context.getResources();
            Resources mResources = new Resources((AssetManager) assetMagCt, res.getDisplayMetrics(),res.getConfiguration());
            // A label id of 0 means there is no label resource, so the label comes from the
            // package manager instead.
            if(info.applicationInfo.labelRes == 0)
            	appLabel = String.valueOf(context.getPackageManager().getApplicationLabel(info.applicationInfo));
            else
            	appLabel = mResources.getString(info.applicationInfo.labelRes);
        } catch (Exception e) { 
        	return false;
        } finally {
        	// Runs on both the success path and the early return false, so the archive's
        	// AssetManager is always released.
        	if (assetMagCt != null)
        		((AssetManager) assetMagCt).close();
        }
		iconResId = info.applicationInfo.icon;
		packageName = info.packageName;
		
		// A package that is not installed throws NameNotFoundException, which leaves packageInfo
		// null and gives status 3.
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					info.packageName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (packageInfo == null) {
			updateStatus = 3;
		} else {
			// versionCode decides first; versionName is only compared when both codes are equal.
			if (info.versionCode < packageInfo.versionCode) {
				updateStatus = 2;
			} else if (info.versionCode > packageInfo.versionCode) {
				updateStatus = 1;
			} else {
				if (TextUtils.equals(versionName, packageInfo.versionName)) {
					updateStatus = 0;
				} else {
					updateStatus = 3;
					// Starts at 3 so that any case not settled below stays "not comparable".
					try {
						// Compares dotted names one number at a time: "1.10" against "1.9" gives
						// [1,10] and [1,9], the first parts match, then 10 > 9 sets 1.
						String[] packArr = versionName.split("\\.");
						String[] installArr = packageInfo.versionName
								.split("\\.");
						// Names with different part counts, such as "1.2" and "1.2.0", are not
						// compared and stay 3. A non-numeric part or a null name throws, which is
						// caught, so the status also stays 3.
						if (packArr.length == installArr.length) {
							for (int i = 0; i < installArr.length; i++) {
								int vPack = Integer.valueOf(packArr[i]);
								int vInstall = Integer.valueOf(installArr[i]);
								if (vPack > vInstall) {
									updateStatus = 1;
									break;
								} else if (vPack < vInstall) {
									updateStatus = 2;
									break;
								}
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return true;
	}

	public boolean isFileExists() {
		File file = new File(path);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

}
