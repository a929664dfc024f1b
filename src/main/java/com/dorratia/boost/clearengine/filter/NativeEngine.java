package com.dorratia.boost.clearengine.filter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.dorratia.boost.clearengine.CleanCategory;
import com.dorratia.boost.clearengine.EngineListener;
import com.dorratia.boost.clearengine.TrashResultFilter;
import com.dorratia.boost.clearengine.service.ApkScanService;
import com.dorratia.boost.clearengine.surface.ScanStats;
import com.dorratia.boost.clearengine.surface.TrashCategoryInfo;
import com.qihoo360.mobilesafe.opti.i.plugins.ApkInfo;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The junk engine. It scans the shared storage per category on its own thread and deletes what
 * clean is given, reporting through one EngineListener. The encrypted rule databases are not
 * used: caches, leftovers, APKs, big files and temporary files are found by where they lie and
 * what they are named.
 */
public class NativeEngine {
    /** files over this size are big files */
    public static final long BIG_FILE_SIZE = 10 * 1024 * 1024;

    private static final int[] ALL_CATEGORIES = {31, 32, 33, 34, 35, 36};
    private static final String[] PACKAGE_DIRS = {"Android/data", "Android/obb", "Android/media"};

    private static Context sAppContext;
    private static EngineListener sDefaultListener;

    private final Context context;
    private volatile EngineListener listener;
    private volatile boolean initialized;
    private volatile boolean stopped;
    private int[] scanCategories;
    private final List<String> ignoredPaths = new ArrayList<String>();

    /**
     * Global set-up, once per process.
     */
    public static void init(Context ctx, String cid) {
        sAppContext = ctx.getApplicationContext();
    }

    /**
     * Starts the engine with the app's settings: the locale labels are read in, the worker count,
     * and a listener that receives the events of engines that have none of their own.
     */
    public static void start(Context ctx, Object options, int workers, String locale, EngineListener callback) {
        if (sAppContext == null) {
            sAppContext = ctx.getApplicationContext();
        }
        sDefaultListener = callback;
        if (callback != null) {
            callback.onInitResult(getStorageRoot() != null);
        }
    }

    public NativeEngine(Context context) {
        this.context = context != null ? context.getApplicationContext() : sAppContext;
    }

    private Context getContext() {
        return context != null ? context : sAppContext;
    }

    private EngineListener getListener() {
        return listener != null ? listener : sDefaultListener;
    }

    public void setListener(EngineListener listener) {
        this.listener = listener;
    }

    public void init() {
        initialized = getContext() != null;
        EngineListener l = getListener();
        if (l != null) {
            l.onInitResult(initialized);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setScanMode(int mode) {
        // every mode scans the same way
    }

    public void setScanCategories(int[] categories) {
        scanCategories = categories;
    }

    public void setIgnoredPaths(ArrayList<String> paths) {
        ignoredPaths.clear();
        if (paths != null) {
            ignoredPaths.addAll(paths);
        }
    }

    public void setTrashType(CleanCategory type) {
        // a clean acts on the items it is given, whatever their type
    }

    public void prepare() {
        stopped = false;
    }

    public void stop() {
        stopped = true;
    }

    /**
     * Scans on a new thread. The scan ends with onScanResult and onScanFinished, also when it
     * was stopped, with what was found so far.
     */
    public synchronized void runScan() {
        final int[] categories = scanCategories != null && scanCategories.length > 0 ? scanCategories : ALL_CATEGORIES;
        Thread worker = new Thread("NativeEngineScan") {
            @Override
            public void run() {
                doScan(categories);
            }
        };
        worker.start();
    }

    public synchronized void clean(final List<? extends TrashInfo> list) {
        final List<TrashInfo> items = new ArrayList<TrashInfo>();
        if (list != null) {
            items.addAll(list);
        }
        Thread worker = new Thread("NativeEngineClean") {
            @Override
            public void run() {
                doClean(items);
            }
        };
        worker.start();
    }

    public boolean canRemove(TrashInfo info) {
        return info != null && !TextUtils.isEmpty(info.b) && !isIgnored(info.b) && new File(info.b).exists();
    }

    public void removeTrash(TrashInfo info) {
        if (canRemove(info)) {
            deleteFile(new File(info.b));
            EngineListener l = getListener();
            if (l != null) {
                l.onItemRemoved(info);
            }
        }
    }

    /*
     * ========================================================================
     * scan
     * ========================================================================
     */

    private void doScan(int[] categories) {
        long start = System.currentTimeMillis();
        EngineListener l = getListener();
        Map<CleanCategory, TrashCategoryInfo> sizes = new EnumMap<CleanCategory, TrashCategoryInfo>(CleanCategory.class);
        Map<CleanCategory, List<TrashInfo>> lists = new EnumMap<CleanCategory, List<TrashInfo>>(CleanCategory.class);
        for (int id : categories) {
            CleanCategory category = CleanCategory.fromId(id);
            if (category != null) {
                sizes.put(category, new TrashCategoryInfo(category));
                lists.put(category, new ArrayList<TrashInfo>());
            }
        }
        if (l != null) {
            l.onScanStarted();
        }
        ScanStats stats = new ScanStats();
        File root = getStorageRoot();
        Context ctx = getContext();
        if (root != null && ctx != null) {
            Set<String> installed = getInstalledPackages(ctx);
            int done = 0;
            for (CleanCategory category : lists.keySet()) {
                if (stopped) {
                    break;
                }
                List<TrashInfo> found = lists.get(category);
                try {
                    scanCategory(ctx, root, installed, category, found);
                } catch (Exception e) {
                    stats.errorCount++;
                }
                updateCategoryInfo(sizes.get(category), found);
                done++;
                if (l != null && !stopped) {
                    l.onScanProgress(done * 100 / (lists.size() + 1), root.getAbsolutePath(), copySizes(sizes));
                }
            }
        } else {
            stats.errorCount++;
        }
        for (Map.Entry<CleanCategory, List<TrashInfo>> entry : lists.entrySet()) {
            for (TrashInfo info : entry.getValue()) {
                stats.itemCount++;
                stats.totalBytes += info.c;
                if (entry.getKey() == CleanCategory.CATE_CACHE) {
                    stats.cacheBytes += info.c;
                } else if (entry.getKey() == CleanCategory.CATE_UNINSTALLED) {
                    stats.residueBytes += info.c;
                } else if (entry.getKey() == CleanCategory.CATE_APK) {
                    stats.apkBytes += info.c;
                }
            }
        }
        stats.durationMillis = System.currentTimeMillis() - start;
        if (l != null) {
            l.onScanResult(100, copySizes(sizes), stats);
            l.onScanFinished(lists);
        }
    }

    private void scanCategory(Context ctx, File root, Set<String> installed, CleanCategory category, List<TrashInfo> out) {
        switch (category) {
            case CATE_CACHE:
                scanAppCaches(ctx, root, installed, out);
                break;
            case CATE_UNINSTALLED:
                for (String pkg : listPackageDirNames(root)) {
                    if (!installed.contains(pkg)) {
                        for (File dir : findLeftovers(root, pkg)) {
                            out.add(newInfo(CleanCategory.CATE_UNINSTALLED, pkg, dir, null, 2));
                        }
                    }
                }
                break;
            case CATE_APK:
            case CATE_BIGFILE:
            case CATE_SYSTEM:
                walk(root, root, category, out);
                if (category == CleanCategory.CATE_APK) {
                    for (TrashInfo info : out) {
                        readApk(ctx, info);
                    }
                    List<TrashInfo> filtered = new TrashResultFilter().processTrashList(out);
                    out.clear();
                    out.addAll(filtered);
                    // the package grouped the copies; past the filter each file is its own item
                    // (the receiver keeps one item per key)
                    for (TrashInfo info : out) {
                        info.k = null;
                    }
                }
                break;
            default:
                // The process / memory category comes from the boost chain.
                break;
        }
    }

    private void scanAppCaches(Context ctx, File root, Set<String> installed, List<TrashInfo> out) {
        PackageManager pm = ctx.getPackageManager();
        File dataDir = new File(root, "Android/data");
        for (String pkg : installed) {
            File cache = new File(new File(dataDir, pkg), "cache");
            if (!cache.isDirectory() || isIgnored(cache.getAbsolutePath())) {
                continue;
            }
            long size = sizeOf(cache);
            if (size <= 0) {
                continue;
            }
            String label = pkg;
            try {
                ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
                label = String.valueOf(pm.getApplicationLabel(ai));
            } catch (Exception e) {
                // the package name stays as the label
            }
            TrashInfo info = newInfo(CleanCategory.CATE_CACHE, label, cache, pkg, 2);
            info.c = size;
            out.add(info);
        }
    }

    /**
     * Walks the shared storage for files of the category. Android/ is left to the cache and
     * leftover rules; hidden folders are skipped except the thumbnail caches.
     */
    private void walk(File root, File dir, CleanCategory category, List<TrashInfo> out) {
        if (stopped) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            String path = f.getAbsolutePath();
            if (isIgnored(path)) {
                continue;
            }
            String rel = relativePath(root, f);
            String name = f.getName();
            if (f.isDirectory()) {
                if (rel.equals("Android")) {
                    continue;
                }
                if (category == CleanCategory.CATE_SYSTEM && (name.equals(".thumbnails") || rel.equals("LOST.DIR"))) {
                    if (sizeOf(f) > 0) {
                        out.add(newInfo(category, name, f, null, 2));
                    }
                    continue;
                }
                if (name.startsWith(".")) {
                    continue;
                }
                walk(root, f, category, out);
                continue;
            }
            String lower = name.toLowerCase(Locale.US);
            boolean apk = lower.endsWith(".apk");
            switch (category) {
                case CATE_APK:
                    if (apk) {
                        // no advice yet: TrashResultFilter gives it from the state and versions
                        out.add(newInfo(category, name, f, null, 0));
                    }
                    break;
                case CATE_BIGFILE:
                    // the rule of BigFileFilter: not under DCIM nor Android/obb; left unselected
                    if (!apk && f.length() > BIG_FILE_SIZE && !rel.startsWith("DCIM") && !rel.contains("Android/obb")
                            && !isTempFile(lower)) {
                        out.add(newInfo(category, name, f, null, 1));
                    }
                    break;
                case CATE_SYSTEM:
                    if (isTempFile(lower)) {
                        out.add(newInfo(category, name, f, null, 2));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static boolean isTempFile(String lowerName) {
        return lowerName.endsWith(".log") || lowerName.endsWith(".tmp") || lowerName.endsWith(".temp");
    }

    /**
     * Label, package, version and state of an APK item: 2 installed, 3 older than the installed
     * one, 4 unreadable, 5 not installed, 6 newer than the installed one.
     */
    private void readApk(Context ctx, TrashInfo info) {
        ApkInfo apk = ApkScanService.parseApkInfo(ctx, info.b);
        if (!TextUtils.isEmpty(apk.a)) {
            info.a = apk.a;
        }
        if (apk.d == 2 || TextUtils.isEmpty(apk.i)) {
            info.h = 4;
            return;
        }
        info.k = apk.i;
        info.l.putString("apkVersionName", apk.f);
        info.l.putInt("apkVersionCode", apk.g);
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(apk.i, 0);
            if (pi.versionCode == apk.g) {
                info.h = 2;
            } else if (pi.versionCode > apk.g) {
                info.h = 3;
            } else {
                info.h = 6;
            }
        } catch (PackageManager.NameNotFoundException e) {
            info.h = 5;
        }
    }

    private TrashInfo newInfo(CleanCategory category, String label, File file, String key, int advice) {
        TrashInfo info = new TrashInfo();
        info.g = category.id;
        info.a = label;
        info.b = file.getAbsolutePath();
        info.c = file.isDirectory() ? sizeOf(file) : file.length();
        info.k = key;
        info.i = advice;
        info.e = advice == 2;
        return info;
    }

    private static void updateCategoryInfo(TrashCategoryInfo categoryInfo, List<TrashInfo> list) {
        categoryInfo.totalSize = 0;
        categoryInfo.selectedSize = 0;
        for (TrashInfo info : list) {
            categoryInfo.totalSize += info.c;
            if (info.e) {
                categoryInfo.selectedSize += info.c;
            }
        }
    }

    private static Map<CleanCategory, TrashCategoryInfo> copySizes(Map<CleanCategory, TrashCategoryInfo> sizes) {
        Map<CleanCategory, TrashCategoryInfo> copy = new HashMap<CleanCategory, TrashCategoryInfo>();
        for (Map.Entry<CleanCategory, TrashCategoryInfo> entry : sizes.entrySet()) {
            copy.put(entry.getKey(), entry.getValue().copy());
        }
        return copy;
    }

    /*
     * ========================================================================
     * clean
     * ========================================================================
     */

    private void doClean(List<TrashInfo> items) {
        EngineListener l = getListener();
        if (l != null) {
            l.onCleanStarted();
        }
        Map<CleanCategory, TrashCategoryInfo> sizes = new EnumMap<CleanCategory, TrashCategoryInfo>(CleanCategory.class);
        int count = items.size();
        for (int idx = 0; idx < count; idx++) {
            TrashInfo info = items.get(idx);
            CleanCategory category = CleanCategory.fromId(info.g);
            if (category == null) {
                category = CleanCategory.ALL;
            }
            if (category == CleanCategory.CATE_MEMORY || category == CleanCategory.CATE_PROCESS) {
                killProcesses();
            } else if (!TextUtils.isEmpty(info.b) && !isIgnored(info.b)) {
                deleteFile(new File(info.b));
            }
            TrashCategoryInfo categoryInfo = sizes.get(category);
            if (categoryInfo == null) {
                categoryInfo = new TrashCategoryInfo(category);
                sizes.put(category, categoryInfo);
            }
            categoryInfo.totalSize += info.c;
            categoryInfo.selectedSize += info.c;
            if (l != null) {
                l.onCleanItem((idx + 1) * 100 / count, idx, category, info, copySizes(sizes));
            }
        }
        if (l != null) {
            l.onCleanFinished(100);
        }
    }

    /**
     * The memory item is cleaned by the boost chain's kill request.
     */
    private void killProcesses() {
        try {
            BoostProcessManager.getInstance(getContext()).stopBoost();
        } catch (Exception e) {
            EngineListener l = getListener();
            if (l != null) {
                l.onError(37);
            }
        }
    }

    /*
     * ========================================================================
     * storage
     * ========================================================================
     */

    public static File getStorageRoot() {
        File root = Environment.getExternalStorageDirectory();
        return root != null && root.isDirectory() ? root : null;
    }

    /**
     * The leftover rule, shared with the uninstall monitor: the folders named after the package
     * under Android/data, Android/obb and Android/media.
     */
    public static List<File> findLeftovers(File root, String pkg) {
        List<File> dirs = new ArrayList<File>();
        if (root == null || TextUtils.isEmpty(pkg)) {
            return dirs;
        }
        for (String parent : PACKAGE_DIRS) {
            File dir = new File(new File(root, parent), pkg);
            if (dir.isDirectory()) {
                dirs.add(dir);
            }
        }
        return dirs;
    }

    private static Set<String> listPackageDirNames(File root) {
        Set<String> names = new HashSet<String>();
        for (String parent : PACKAGE_DIRS) {
            String[] list = new File(root, parent).list();
            if (list == null) {
                continue;
            }
            for (String name : list) {
                // package names hold at least one dot; ".nomedia" and friends are no packages
                if (name.indexOf('.') > 0 && new File(new File(root, parent), name).isDirectory()) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    private static Set<String> getInstalledPackages(Context ctx) {
        Set<String> names = new HashSet<String>();
        for (PackageInfo pi : ctx.getPackageManager().getInstalledPackages(0)) {
            names.add(pi.packageName);
        }
        return names;
    }

    private boolean isIgnored(String path) {
        for (String ignored : ignoredPaths) {
            if (!TextUtils.isEmpty(ignored) && path.startsWith(ignored)) {
                return true;
            }
        }
        return false;
    }

    private static String relativePath(File root, File f) {
        String rootPath = root.getAbsolutePath();
        String path = f.getAbsolutePath();
        return path.length() > rootPath.length() ? path.substring(rootPath.length() + 1) : "";
    }

    public static long sizeOf(File f) {
        if (!f.isDirectory()) {
            return f.length();
        }
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public static boolean deleteFile(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return f.delete();
    }
}
