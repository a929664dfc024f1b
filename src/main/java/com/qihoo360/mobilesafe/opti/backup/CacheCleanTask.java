/*
 * Collects per-app cache sizes by walking a package list one PackageManager.getPackageSizeInfo
 * request at a time: each callback on the stats observer issues the next request until the list
 * ends or the task is cancelled. Apps with more than 20 KB of cache become AppItem results. A
 * whitelist read from an encrypted asset can mark an item unchecked with a localized reason.
 * Callers give the list through setPackageNames, which also evaluates the policy, then call
 * startClean; items reach the listener only at the end, just before stop.
 */
package com.qihoo360.mobilesafe.opti.backup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.opti.base.utils.FileUtil;
import com.qihoo360.mobilesafe.opti.apkscan.PackageHelper;
import com.qihoo360.mobilesafe.opti.apkscan.PrefsCache;
import com.qihoo360.mobilesafe.opti.util.StatLogger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheCleanTask extends BaseScanner {
    private static final String TAG = "ab";

    private final PackageManager packageManager;

    /**
     * Filled by the observer in callback order and reported only once, when the walk finishes or
     * is cancelled.
     */
    private final List<AppItem> results;
    private List<String> packageNames;
    /**
     * Set once any whitelisted item is found; it then sets status 1 on every reported item, not
     * only the whitelisted ones.
     */
    private boolean hasSelected;
    /**
     * Static, so each new task replaces the language that the static pickLocalized uses for all
     * instances.
     */
    private static String systemLanguage;

    /**
     * Index into packageNames of the request currently outstanding; only startClean and the
     * observer reset or advance it.
     */
    private int queryIndex = 0;
    public int totalCount = 0;
    public long lastQueryTime = 0;
    public boolean throttled = false;
    public boolean stopped;

    private boolean enabled = false;

    private Map<String, List<String>> whitelist = new HashMap<String, List<String>>();
    private final IPackageStatsObserver statsObserver = new IPackageStatsObserver.Stub() {

        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
            // A cancelled task still reports the items gathered so far, then stops with result 0
            // and issues no further request.
            if (isCancelled()) {
                for (AppItem item : results) {
                    if (hasSelected) {
                        item.status = 1;
                    }
                    if (listener != null) {
                        listener.onItemFound(item);
                    }
                }
                stop(0);
                return;
            }
            // A null stats object skips straight to the final report, ending the walk early.
            if (queryIndex < totalCount && stats != null) {
                notifyPackageProgress(queryIndex, totalCount, stats.packageName);
                long cacheSize = getCacheSize(stats);
                int type = 322;
                // Only caches above 20480 bytes become items; smaller ones still advance the
                // index.
                if (cacheSize > 20 * 1024L) {
                    AppItem item = new AppItem();
                    AppItem.ItemFlags flags = new AppItem.ItemFlags();
                    flags.kind = 2;
                    flags.code = -1;
                    flags.level = 4;
                    flags.group = 0;
                    flags.source = "onGetStatsCompleted";
                    item.flags = flags;
                    item.packageName = stats.packageName;
                    item.type = type;
                    item.size = cacheSize;
                    item.status = 2;
                    item.checked = true;
                    // A true result means the size reached the listed threshold, and
                    // applyWhitelist has already made the item unchecked with status 1 and a
                    // reason.
                    if (applyWhitelist(item)) {
                        if (!hasSelected) {
                            hasSelected = true;
                        }
                    }
                    results.add(item);
                    
                    // Caches above 52428800 bytes (50 MB) are also logged through StatLogger with
                    // the package name and size.
                    if(cacheSize > 50 * 1024 *1024){
                        StatLogger.logStat(18503, stats.packageName, Long.toString(cacheSize));
                    }
                }
                queryIndex++;
                // After ten queries, a callback arriving over 500 ms after its request moves the
                // index forward to ten before the end, once per task. Example: with 200 packages, index 12
                // becomes 190, leaving ten queries.
                if (queryIndex > 9 && System.currentTimeMillis() - lastQueryTime > 500) {
                    if (!throttled) {
                        throttled = true;
                        queryIndex = Math.max(queryIndex, totalCount - 10);
                    }
                }
                // Each callback issues only the next request, so one size query is outstanding at
                // a time; the return keeps the final report from running early.
                if (queryIndex < totalCount) {
                    lastQueryTime = System.currentTimeMillis();
                    String packageName = packageNames.get(queryIndex);
                    packageManager.getPackageSizeInfo(packageName, statsObserver);
                    return;
                }
            }
            for (AppItem item : results) {
                if (hasSelected) {
                    item.status = 1;
                }
                if (listener != null) {
                    listener.onItemFound(item);
                }
            }
            // Result 1 marks a walk that reached the end; 0 is used when cancellation was seen.
            stop(isCancelled() ? 0 : 1);
        }
    };

    /**
     * The whitelist is decrypted and parsed synchronously on the constructing thread.
     */
    public CacheCleanTask(Context context) {
        super(context);
        this.packageManager = context.getPackageManager();
        systemLanguage = CacheStore.getSystemLanguage(context);
        loadWhitelist();
        results = new ArrayList<AppItem>();
    }

    /**
     * On API 16 and later the externalCacheSize field is read by reflection and added; any
     * reflection failure leaves only the internal cache size. A positive size for an excluded
     * package becomes 0, which keeps it under the 20 KB cut.
     */
    private long getCacheSize(PackageStats stats) {
        long size = stats.cacheSize;
        if (Build.VERSION.SDK_INT >= 16) {
            try {
                Field field = PackageStats.class.getField("externalCacheSize");
                size += field.getLong(stats);
            } catch (Exception e) {
            }
        }
        if (size > 0 && PackageUtils.isExcluded(context, stats.packageName)) {
            return 0;
        }
        return size;
    }

    /**
     * Splits the text on '|' into entries read as locale before the first '@' and text after it.
     * The first entry matching systemLanguage wins; otherwise the last "en" entry, otherwise the
     * whole input. Example: with systemLanguage "en_US", "zh@A|en@B" yields "B" because
     * matchLocale accepts "en".
     */
    private static String pickLocalized(String content) {
        try {
            if (TextUtils.isEmpty(content)) {
                return "";
            }
            if (!content.contains("@")) {
                return content;
            }
            String[] items = content.split("\\|");
            int count = items.length;
            // Text without '|' is returned unchanged even when it contains '@'.
            if (count <= 1) {
                return content;
            }
            String result = "";
            for (int i = 0; i < count; i++) {
                String item = items[i];
                int index = item.indexOf("@");
                if (index == -1) {
                    continue;
                }
                String locale = item.substring(0, index);
                String name = item.substring(index + 1);
                if (matchLocale(systemLanguage, locale)) {
                    return name;
                } else {
                    if ("en".equals(locale.toLowerCase())) {
                        result = name;
                    }
                }
            }
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Throwable e) {
        }
        return content;
    }

    /**
     * Whitelist values are [threshold in MB, description]; items smaller than threshold*1024*1024
     * bytes stay as they are. Example: threshold "1.5" affects items of 1572864 bytes or more. A
     * threshold that fails to parse returns false before the item is changed.
     */
    private boolean applyWhitelist(AppItem item) {
        if (whitelist == null) {
            return false;
        }
        List<String> params = whitelist.get(item.packageName);
        if (params == null) {
            return false;
        }
        try {
            float threshold = Float.parseFloat(params.get(0));
            String description = params.get(1);
            if (item.size < threshold * 1024 * 1024) {
                return false;
            }
            item.status = 1;
            item.checked = false;
            item.reason = description;
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    /**
     * Compares the first two characters, then the two characters from index 3, ignoring case; a
     * missing region on either side still matches. Example: "zh_CN" matches "zh" and "zh-cn" but
     * not "zh_TW".
     */
    @SuppressLint("DefaultLocale")
    private static boolean matchLocale(String left, String right) {
        if (TextUtils.isEmpty(left)) {
            return false;
        }
        if (TextUtils.isEmpty(right)) {
            return false;
        }
        try {
            String leftName = left.length() < 3 ? left : left.substring(0, 2);
            String leftCode = left.length() > 3 ? (left.length() >= 5 ? left.substring(3, 5) : left.substring(3)) : null;
            String rightName = right.length() < 3 ? right : right.substring(0, 2);
            String rightCode = right.length() > 3 ? (right.length() >= 5 ? right.substring(3, 5) : right.substring(3)) : null;
            if (!leftName.toLowerCase().equals(rightName.toLowerCase())) {
                return false;
            }
            if (!TextUtils.isEmpty(leftCode)) {
                if (TextUtils.isEmpty(rightCode)) {
                    return true;
                }
                if (!leftCode.toLowerCase().equals(rightCode.toLowerCase())) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Lines have the form package;threshold;description. A missing asset, failed decryption or
     * unreadable text leaves the whitelist empty.
     */
    private void loadWhitelist() {
        InputStream in = FileUtil.openAsset(context, "o_c_acf.dat");
        if (in == null) {
            return;
        }
        InputStream decrypted = PackageHelper.openDecrypted(in, PackageHelper.getAppKey(context));
        if (decrypted == null) {
            return;
        }
        List<String> lines = FileUtil.readLines(new InputStreamReader(decrypted));
        if (lines == null) {
            return;
        }
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            String[] arr = line.split(";");
            // Lines with fewer than three fields are skipped; fields after the third are ignored.
            if (arr == null || arr.length < 3) {
                continue;
            }
            String packageName = arr[0];
            String threshold = arr[1];
            String description = pickLocalized(arr[2]);

            // For a repeated package the first line's values are kept, since an existing list is
            // put back unchanged.
            List<String> list = whitelist.get(packageName);
            if (list == null) {
                list = new ArrayList<String>(2);
                list.add(threshold);
                list.add(description);
            }
            whitelist.put(packageName, list);
        }
    }

    @Override
    public void start() {
        super.start();
        stopped = false;
    }

    @Override
    public void stop(int result) {
        stopped = true;
        super.stop(result);
    }

    public void setPackageNames(List<String> list) {
        // The list is copied, so later changes by the caller do not affect a running walk.
        packageNames = (list == null ? null : new ArrayList<String>(list));
        totalCount = packageNames == null ? 0 : packageNames.size();
        // The policy for type 322 is checked here against the current filter, so the filter has to
        // be in place before the list is given.
        enabled = CleanPolicy.isAllowed(filter, 322);
    }

    public void startClean() {
        start();

        // 未启用或一分钟内刚清理过则直接结束
        if (!enabled || (System.currentTimeMillis() - PrefsCache.getInstance().getLong(context, "clear_app_system_cache_last_time", 0) <= 1 * 60
                * 1000)) {
            stop(isCancelled() ? 0 : 1);
            return;
        }
        queryIndex = 0;
        int status;
        if (packageNames != null && packageNames.size() > 0) {
            status = -1;
            try {
                // Set before each request so the observer can measure how long the callback took.
                lastQueryTime = System.currentTimeMillis();
                String packageName = packageNames.get(queryIndex);
                packageManager.getPackageSizeInfo(packageName, statsObserver);
                // On success the task stays running and the observer finishes it; if the call
                // throws, the task stops with status -1.
                return;
            } catch (Exception e) {
            }
        } else {
            // A null or empty list stops at once with 1, or 0 if cancelled.
            status = isCancelled() ? 0 : 1;
        }
        stop(status);
    }
}
