/*
 * Describes one installed app for the uninstaller list and fills in its details on demand. It
 * starts from an ApplicationInfo; loadAppInfo then sets the display name, version, APK file size
 * and last update time from the package manager and the file system. getPackageSize hands the size
 * query to PackageUtils, which reports through SizeResultCallback. The public fields are read and
 * written directly by other code, isChecked among them.
 */
package com.ralrobex.boost.file.ui.appmanager.uninstaller.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;

import com.ralrobex.boost.file.appinfo.PackageUtils;
import com.ralrobex.boost.file.ui.appmanager.apk.model.AppListItem;

import java.io.File;

/**
 * app信息
 *
 */
public class AppPackageItem implements AppListItem {
    public String appName;
    public ApplicationInfo appInfo;
    public boolean isChecked;
    public long apkSize;
    public long cacheSize;
    public long lastUpdateTime;
    public String versionName;
    public int versionCode;
    /**
     * Neither this field nor cacheSize is assigned by the code in this class.
     */
    public PackageStats stats;

    public AppPackageItem(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    public boolean loadAppInfo(Context context) {
        CharSequence appLabel = this.appInfo.loadLabel(context.getPackageManager());
        // Falls back to the package name when the label is null.
        this.appName = appLabel != null ? appLabel.toString() : this.appInfo.packageName;
        PackageInfo packageInfo = null;
        try {
            // If the package is not found, packageInfo stays null, versionName stays null and
            // versionCode stays 0.
            packageInfo = context.getPackageManager().getPackageInfo(this.appInfo.packageName, 0);
            if (packageInfo != null) {
                this.versionName = packageInfo.versionName;
                this.versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        try {
            // File.length returns 0 for a missing file; the catch also maps a thrown error, such
            // as one from a null path, to 0.
            this.apkSize = new File(this.appInfo.publicSourceDir).length();
        } catch (Exception e2) {
            this.apkSize = 0L;
        }
        if (Build.VERSION.SDK_INT >= 9) {
            try {
                // The field is read by reflection. A null packageInfo makes getLong throw, so the
                // time becomes 0.
                this.lastUpdateTime = PackageInfo.class.getDeclaredField("lastUpdateTime").getLong(packageInfo);
            } catch (Exception e3) {
                this.lastUpdateTime = 0L;
            }
        } else {
            try {
                // On older platforms the modification time of the source file stands in for the
                // update time.
                this.lastUpdateTime = new File(this.appInfo.sourceDir).lastModified();
            } catch (Exception e4) {
                this.lastUpdateTime = 0L;
            }
        }
        // Returns true on every path, since each failure above is absorbed into a default value.
        return true;
    }


    public void getPackageSize(Context context, SizeResultCallback sizeResultCallback) {
        // The result arrives asynchronously or synchronously as PackageUtils decides, through
        // sizeResultCallback; no field of this item is updated here.
        PackageUtils.loadAppSize(context, this.appInfo.packageName, sizeResultCallback);
    }

    /**
     * 读取包大小数据的回调接口
     */
    public interface SizeResultCallback {
        void onSizeResult(boolean z, long j, long j2);
    }
}
