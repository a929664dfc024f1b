package com.ralrobex.boost.file.appinfo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.ui.appmanager.uninstaller.model.AppPackageItem;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Static helpers that list user-installed apps and measure their storage, through PackageManager
 * before API 26 and StorageStatsManager from API 26.
 */
public class PackageUtils {
    public static ArrayList<AppPackageItem> getUserApps(Context context) {
        List<ApplicationInfo> applicationInfos = null;

        // If listing fails, applicationInfos stays null and an empty list is returned below.
        try {
            applicationInfos = context.getPackageManager().getInstalledApplications(0);
        } catch (Exception e) {
        }

        // 排除一些包
        List<String> exceptionList = new ArrayList<String>();
        // The home launcher is left out of the result. A null here means no home package could be
        // settled on, so nothing is excluded.
        String launcherPackage = LauncherUtils.getHomePackageName(context);
        if (launcherPackage != null) {
            exceptionList.add(launcherPackage);
        }

        ArrayList<AppPackageItem> appPackageItems = new ArrayList<>();

        if (applicationInfos == null) {
            return appPackageItems;
        }

        for (ApplicationInfo applicationInfo : applicationInfos) {
            if (exceptionList.contains(applicationInfo.packageName)) {
                continue;
            }

            // Items are added whether or not loadAppInfo succeeds. getAppInfo instead returns null
            // when it fails.
            if (isUserApp(context, applicationInfo)) {
                AppPackageItem appPackageItem = new AppPackageItem(applicationInfo);
                appPackageItem.loadAppInfo(context);
                appPackageItems.add(appPackageItem);
            }
        }

        return appPackageItems;
    }

    /**
     * Checks run in this order: an empty package name, this app itself, and a disabled app are all
     * rejected before the flags are read. Non-system apps and updated system apps count as user
     * apps.
     */
    public static boolean isUserApp(Context context, ApplicationInfo applicationInfo) {
        // 包名为空
        if (TextUtils.isEmpty(applicationInfo.packageName)) {
            return false;
        }
        if (TextUtils.equals(context.getPackageName(), applicationInfo.packageName)) {
            return false;
        }
        if (!applicationInfo.enabled) {
            // 未启用
            return false;
        }
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            // 不是系统应用
            return true;
        } else if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            // 升级的系统应用
            return true;
        } else {
            // 系统应用
            return false;
        }
    }

    /**
     * Returns null when the package is not found, is not a user app, or its info fails to load.
     */
    public static AppPackageItem getAppInfo(Context context, String packageName) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (PackageUtils.isUserApp(context, applicationInfo)) {
                AppPackageItem appPackageItem = new AppPackageItem(applicationInfo);
                boolean result = appPackageItem.loadAppInfo(context);
                return result ? appPackageItem : null;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Any exception thrown by either path is turned into onSizeResult(false, 0, 0).
     */
    public static void loadAppSize(Context context, String packageName, final AppPackageItem.SizeResultCallback callback) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                loadSizeOreo(context, packageName, callback);
            } else {
                loadSizeLegacy(context, packageName, callback);
            }
        } catch (Exception e) {
            callback.onSizeResult(false, 0L, 0L);
        }
    }

    @SuppressLint("PrivateApi")
    private static void loadSizeLegacy(Context context, String packageName, final AppPackageItem.SizeResultCallback callback) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        PackageManager packageManager = context.getPackageManager();

        // Three hidden method signatures are tried in turn. Only the last lookup may throw
        // NoSuchMethodException out to loadAppSize.
        Method getPackageSizeInfo = null;
        try {
            getPackageSizeInfo = packageManager.getClass().getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (Exception e) {
            // not found
        }

        if (getPackageSizeInfo == null) {
            try {
                getPackageSizeInfo = packageManager.getClass().getDeclaredMethod("getPackageSizeInfo", String.class, int.class, IPackageStatsObserver.class);
            } catch (Exception e) {
                // not found
            }
        }

        if (getPackageSizeInfo == null) {
            // fail
            getPackageSizeInfo = packageManager.getClass().getDeclaredMethod("getPackageSizeInfoAsUser", String.class, int.class, IPackageStatsObserver.class);
        }

        // The result arrives later through the observer, not as a return value of invoke.
        IPackageStatsObserver.Stub observer = new IPackageStatsObserver.Stub() {
            @Override
            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                if (succeeded) {
                    // The first value is code + data + external data, and the second is data +
                    // cache. For example, code 10, data 5, external 2 and cache 1 give 17 and 6.
                    callback.onSizeResult(true, pStats.codeSize + pStats.dataSize + pStats.externalDataSize, pStats.dataSize + pStats.cacheSize);
                } else {
                    callback.onSizeResult(false, 0L, 0L);
                }
            }
        };
        // the two-argument form takes no user id
        if (getPackageSizeInfo.getParameterTypes().length == 2) {
            getPackageSizeInfo.invoke(packageManager, packageName, observer);
        } else {
            getPackageSizeInfo.invoke(packageManager, packageName, 0, observer);
        }
    }

    /**
     * Sizes are summed over every storage volume the StorageManager reports. Without usage access,
     * failure is reported at once.
     */
    @TargetApi(26)
    private static void loadSizeOreo(Context context, String packageName, AppPackageItem.SizeResultCallback callback) throws PackageManager.NameNotFoundException, IOException {
        // querying storage stats of other packages needs usage access
        if (needsUsageStatsPermission()) {
            callback.onSizeResult(false, 0L, 0L);
            return;
        }

        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null || storageStatsManager == null) {
            callback.onSizeResult(false, 0L, 0L);
            return;
        }

        List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
        UserHandle userHandle = Process.myUserHandle();

        long totalSize = 0;
        long cacheSize = 0;
        for (StorageVolume storageVolume : storageVolumes) {
            String uuidStr = storageVolume.getUuid();
            // A volume with no UUID string is the primary storage, which is queried as
            // StorageManager.UUID_DEFAULT.
            UUID uuid;
            try {
                uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
            } catch (IllegalArgumentException e) {
                // a volume id that is not a UUID (e.g. a portable card) holds no app storage
                continue;
            }
            StorageStats storageStats = storageStatsManager.queryStatsForPackage(uuid, packageName, userHandle);

            // On each volume, app bytes plus data bytes go to the total and data bytes alone go to
            // the second value. For example, app 40 and data 10 on one volume give 50 and 10.
            long packageSize = storageStats.getAppBytes() + storageStats.getDataBytes();

            totalSize += packageSize;
            cacheSize += storageStats.getDataBytes();
        }

        callback.onSizeResult(true, totalSize, cacheSize);
    }

    /**
     * Returns true when usage access has not been granted.
     */
    public static boolean needsUsageStatsPermission() {
        boolean result = false;
        // Below API 26 this always returns false. A missing service or a failed check also returns
        // false.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) App.getAppContext().getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager == null) {
                    return false;
                }
                int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats",
                        Process.myUid(), App.getAppContext().getPackageName());
                result = (mode != AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                result = false;
            }
        }

        return result;
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    /**
     * The installed app's label, or the package name when it can't be read.
     */
    public static String getAppLabel(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            return packageName;
        }
    }

    /**
     * A label from a default name: either a plain name, or "locale@name" entries separated by "|",
     * of which the one for the current language is taken (else the first).
     */
    public static String getDefaultLabel(Context context, String defaultName) {
        if (TextUtils.isEmpty(defaultName) || !defaultName.contains("@")) {
            return defaultName;
        }
        String language = java.util.Locale.getDefault().getLanguage();
        String first = null;
        for (String entry : defaultName.split("\\|")) {
            int at = entry.indexOf('@');
            if (at < 0) {
                continue;
            }
            String name = entry.substring(at + 1);
            if (first == null) {
                first = name;
            }
            if (entry.substring(0, at).startsWith(language)) {
                return name;
            }
        }
        return first != null ? first : defaultName;
    }
}
