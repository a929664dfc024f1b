/*
 * Finds .apk files in backup directories and reports each one as an AppItem through the scan
 * listener. scanBackupDirectories takes directory names from CleanRuleConfig, scanDirectory lists
 * each one and works out a relative directory path, and processApk turns every .apk file into an
 * AppItem. In processApk, the ApkInfo comes from the ApkScanner built in the constructor, and the
 * item's type and state depend on whether the directory is a known backup root or matches an
 * include prefix. processApk is synchronized, so calls on one scanner report items one at a time.
 */
package com.qihoo360.mobilesafe.opti.backup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.opti.apk.parse.ApkScanner;
import com.qihoo360.mobilesafe.opti.i.plugins.ApkInfo;
import com.qihoo360.mobilesafe.opti.clear.plugins.ApkPlugin;
import com.qihoo360.mobilesafe.opti.util.apk.ApkInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AppScanner {

    private final Context context;

    private final ApkFilter.ScanListener callback;

    private final PackageManager packageManager;

    /**
     * These roots are copied into backupDirs. processApk matches them against the lowercased
     * relative dirPath by exact equality, so entries must be lowercase, like "backup/apps".
     */
    private final String[] backupRoots = {"backup/apps"};
    private final List<String> backupDirs = new ArrayList<>(3);

    private ApkPlugin plugin;

    private List<String> includePrefixes = null;
    private List<String> excludePrefixes = null;

    private final ApkScanner apkInfoCache;

    public AppScanner(Context ctx, ApkFilter.ScanListener scanListener, int backupSetId, ApkPlugin apkPlugin) {
        context = ctx;
        callback = scanListener;
        plugin = apkPlugin;
        packageManager = context.getPackageManager();

        // Both prefix lists are read once here. processApk iterates them directly, so it expects
        // both to be non-null.
        includePrefixes = CleanRuleConfig.getInstance().getNegTwoPaths();
        excludePrefixes = CleanRuleConfig.getInstance().getNegThreePaths();

        for (String path : backupRoots) {
            backupDirs.add(path);
        }

        // scanProcess runs once here, before any processApk call looks paths up in this scanner.
        apkInfoCache = new ApkScanner(context, apkPlugin);
        if(apkInfoCache != null) {
            apkInfoCache.scanProcess();
        }
    }

    private void scanDirectory(String path, int backupSetId, int backDirId) {
        // At most 2000 entries are listed. A null result ends this directory silently.
        List<FileEntry> files = FileLister.listFiles(path, 2000, new long[1]);
        if (files == null) {
            return;
        }
        // backupSetId is used as a character offset that cuts the root off the path. For example,
        // "/sdcard/backup/apps" with offset 7 gives "/backup/apps", which becomes "backup/apps"
        // after the separator is stripped. An empty remainder becomes "/".
        String rel = path.substring(backupSetId);
        if(rel.startsWith(File.separator)) {
            rel = rel.substring(1);
        }
        if (TextUtils.isEmpty(rel)) {
            rel = File.separator;
        }
        for (FileEntry file : files) {
            // The extension check ignores case. Entries named like .apk that are not files are
            // dropped by isFile below.
            if (!file.name.toLowerCase().endsWith(".apk")) {
                continue;
            }
            String file_path = path + File.separator + file.name;
            if (file.isFile()) {
                processApk(false, rel, file_path, null, backDirId);
            }
        }
    }

    public void close() {
        if(apkInfoCache != null) {
            apkInfoCache.getApkTotal();
        }
    }

    public void scanBackupDirectories(String path, int backupSetId, int backDirId) {
        // This local list shadows the backupDirs field. A null or empty list means nothing is
        // scanned.
        List<String> backupDirs = CleanRuleConfig.getInstance().getNegOnePaths();
        if(backupDirs == null) return;
        if(backupDirs.size() == 0) return;

        for (String dirName : backupDirs) {
            scanDirectory(path + File.separator + dirName, backupSetId, backDirId);
        }
    }

    public final synchronized void processApk(boolean link, String dirPath, String path, AppItem fi, int backupSetId) {

        // Skip directories matching an excluded prefix
        for (String prefix2 : excludePrefixes) {
            if (dirPath.toLowerCase(Locale.US).startsWith(prefix2)) {
                return;
            }

        }

        ApkInfo apkInfo = null;

        if(apkInfoCache != null) {
            // Any lookup exception is swallowed and leaves apkInfo null.
            try {
                apkInfo = apkInfoCache.getApkInfo(path);
            } catch (Exception e) {

            }
        } else {
            apkInfo = ApkInfoUtils.parseApkInfo(context, path);
        }

        // An APK that yields no info is still reported, as an empty ApkInfo with state 2.
        if (apkInfo == null) {
            apkInfo = new ApkInfo();
            apkInfo.state = 2;
        }
        apkInfo.path = path;
        ApkInfoUtils.updateInstallState(packageManager, apkInfo);

        AppItem appItem = ApkInfoUtils.toAppItem(apkInfo, backupSetId);
        // Type 2 items get a file name and state 2. Otherwise, in a backup root, type 4 gets state
        // 2 and any other type becomes 6. Outside a root, the type becomes 6 only when an include
        // prefix matches.
        boolean enable2 = appItem.type != 2;
        boolean link2 = false;
        if (enable2) {
            boolean indirect = (appItem.type == 4);
            if (!this.backupDirs.contains(dirPath.toLowerCase(Locale.US))) {
                Iterator<String> iterator = this.includePrefixes.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        if (dirPath.toLowerCase(Locale.US).startsWith(iterator.next())) {
                            link2 = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (link2) {
                    appItem.type = 6;
                }
            } else if (indirect) {
                appItem.state = 2;
            } else {
                appItem.type = 6;
            }
        } else {
            appItem.name = TextUtils.isEmpty(appItem.path) ? "" : new File(appItem.path).getName();
            appItem.state = 2;

        }
        appItem.category = 34;
        appItem.dirPath = dirPath;
        // Only type 6 items can keep a state other than 2.
        if (appItem.state != 2 && appItem.type != 6) {
            appItem.state = 2;
        }
        // fi supplies only sourcePath. scanDirectory passes null.
        if (fi != null) {
            appItem.sourcePath = fi.path;
        }
        callback.onItemFound(appItem);
    }
}
