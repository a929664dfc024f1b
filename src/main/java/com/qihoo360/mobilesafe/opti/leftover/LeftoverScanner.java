/*
 * Finds files left behind by apps and deletes the ones selected for cleaning. scanItems loads
 * cached records for each given path and drops records whose other paths still exist. It attaches
 * sub-entries from the cache and from three finder searches across the storage roots, then
 * filters, de-duplicates and sorts the records and sets each checked flag from its advice.
 * cleanItems resolves each checked entry against every storage root, hands the result to the
 * inherited scanPath, reports progress and stops on cancellation. The items and scanPaths fields
 * are shared by both methods, and each call overwrites them.
 */
package com.qihoo360.mobilesafe.opti.leftover;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.opti.apkscan.PackageHelper;
import com.qihoo360.mobilesafe.opti.backup.ScanTask;
import com.qihoo360.mobilesafe.opti.backup.DuplicateFilter;
import com.qihoo360.mobilesafe.opti.backup.ItemFilter;
import com.qihoo360.mobilesafe.opti.backup.CleanRuleConfig;
import com.qihoo360.mobilesafe.opti.backup.ResultSorter;
import com.qihoo360.mobilesafe.opti.backup.CacheStore;
import com.qihoo360.mobilesafe.opti.backup.ChildFinder;
import com.qihoo360.mobilesafe.opti.backup.AppItem;
import com.qihoo360.mobilesafe.opti.common.util.ApkInfoUtils;
import com.qihoo360.mobilesafe.opti.common.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LeftoverScanner extends ScanTask {
    /**
     * Holds the latest scan result, or the list passed to cleanItems. scanItems returns it
     * unchanged when it cannot start a scan, so that return can be null before any scan.
     */
    private List<AppItem> items;
    /**
     * Storage roots from PackageHelper, fetched again on every scan and clean; each relative path
     * is resolved against every root.
     */
    private List<String> scanPaths;
    private List<String> excludePaths = null;

    public LeftoverScanner(Context context) {
        super(context);
        // Sets the inherited rootPath to the class's simple name; in cleanItems a local variable
        // with the same name holds each storage root instead.
        rootPath = LeftoverScanner.class.getSimpleName();
        CleanRuleConfig.getInstance().init(this.context);
    }

    /**
     * Records each found sub-entry in the cache under its parent and scan path, then merges the
     * found list into lstDest. A null lstDest returns the source list itself, which later merges
     * append to; a null source leaves lstDest as it is.
     */
    private List<AppItem> addSubItems(CacheStore cache, AppItem item, String scanPath, List<AppItem> lstDest, List<AppItem> lstSrc) {
        if (lstSrc != null) {
            Iterator<AppItem> iter = lstSrc.iterator();
            while (iter.hasNext()) {
                AppItem subApp = iter.next();
                cache.saveSubItem(item, subApp, scanPath, subApp.category);
            }
            if (lstDest == null) {
                lstDest = lstSrc;
            } else {
                lstDest.addAll(lstSrc);
            }
        }
        return lstDest;
    }

    private List<AppItem> queryItems(String scanPath, CacheStore cache) {
        List<AppItem> items = new ArrayList<AppItem>();
        // Without a cache nothing can be loaded, so an empty, non-null list is returned.
        if (cache == null) {
            return items;
        }
        try {
            // A null load result is returned as null, and scanItems skips it.
            items = cache.loadItems(scanPath, -1);
            if (items == null) {
                return items;
            }
            // Walks backwards so that removing index i never shifts the entries still to be
            // visited.
            for (int i = items.size() - 1; i >= 0; i--) {
                AppItem item = items.get(i);
                // Entries of item type 10 are never reported.
                if (10 == item.itemType) {
                    items.remove(i);
                    continue;
                }
                List<String> paths = item.paths;
                if (paths == null) {
                    items.remove(i);
                    continue;
                }
                // Drop the item when one of its other paths still exists
                if (paths.size() > 1) {
                    // Example: for paths [scanPath, A] the entry is removed if A exists and kept
                    // otherwise; the break stops after the first removal so index i is never
                    // removed twice.
                    for (String path : paths) {
                        if (scanPath.equals(path)) {
                            continue;
                        }
                        boolean bExist = FileUtil.exists(context, path);
                        if (bExist) {
                            items.remove(i);
                            break;
                        }
                    }
                }
            }
            return items;
        } catch (Exception e) {
            return items;
        }
    }

    public List<AppItem> scanItems(List<String> paths) {
        // With no paths, or with no storage roots below, the previous result is returned
        // unchanged.
        if (paths == null || paths.size() <= 0) {
            return items;
        }
        scanPaths = PackageHelper.getFileNames(context);
        if (scanPaths == null) {
            return items;
        }
        items = new ArrayList<AppItem>();
        CacheStore cache = null;
        try {
            cache = new CacheStore(context);
            ChildFinder finder = new ChildFinder(context, -1);
            excludePaths = ApkInfoUtils.getExcludePaths(context);
            // Paths from ApkInfoUtils are excluded from the finder's searches.
            finder.skipPaths = excludePaths;
            ItemFilter itemFilter = ItemFilter.getInstance(context);
            for (String scanPath : paths) {
                List<AppItem> tmps = queryItems(scanPath, cache);
                if (tmps == null) {
                    continue;
                }
                for (AppItem item : tmps) {
                    // The lowercased relative path is the key for all three finder searches.
                    String pkg = item.relativePath.toLowerCase();
                    item.scanType = 0x21;
                    // Sub-entries start from what the cache already holds; the three finder
                    // searches then append theirs, and addSubItems saves each one to the cache.
                    List<AppItem> subItems = cache.findSubItems(item, scanPath, (ArrayList<String>) scanPaths, finder, -1);
                    subItems = addSubItems(cache, item, scanPath, subItems, finder.findChildren(pkg, item));
                    subItems = addSubItems(cache, item, scanPath, subItems, finder.findChildrenInRoots(pkg, scanPaths, item));
                    subItems = addSubItems(cache, item, scanPath, subItems, finder.findRelatedInRoots(pkg, scanPaths, item));
                    if (subItems != null) {
                        Iterator<AppItem> iter = subItems.iterator();
                        while (iter.hasNext()) {
                            AppItem subApp = iter.next();
                            subApp.scanType = 0x21;
                        }
                        // Every sub-entry gets its parent's scan type before the cache merges them
                        // into the final subItems list.
                        item.subItems = cache.mergeSubItems(item, (ArrayList<String>) scanPaths, subItems, -1);
                    }
                }
                ArrayList<AppItem> newItems = new ArrayList<AppItem>();
                if (tmps != null) {
                    for (AppItem item : tmps) {
                        // DuplicateFilter.filter may replace or drop an entry; only non-null
                        // results go on to removeDuplicates.
                        if ((item = DuplicateFilter.filter(itemFilter, item)) != null) {
                            newItems.add(item);
                        }
                    }
                }
                new DuplicateFilter(context).removeDuplicates((ArrayList<String>) scanPaths, newItems);
                items.addAll(newItems);
            }
        } catch (Exception e) {
            // Any failure discards the whole scan and returns null; the finally block still closes
            // the cache.
            return null;
        } finally {
            if (cache != null) {
                cache.close();
            }
        }
        ResultSorter sortRule = new ResultSorter(context);
        items = sortRule.sort((ArrayList<AppItem>) items);
        ItemFilter itemFilter = ItemFilter.getInstance(context);
        itemFilter.reload();
        if (items != null && items.size() > 0) {
            String currentPkg = "";
            // Prunes backwards; an entry with sub-entries is judged per sub-entry and removed when
            // none survive. Example: three sub-entries, two filtered and one with advice 2, leave
            // one checked sub-entry; if all three are filtered, the entry is removed.
            for (int i = items.size() - 1; i >= 0; i--) {
                AppItem item = items.get(i);
                if (TextUtils.isEmpty(currentPkg)) {
                    currentPkg = item.packageName;
                }
                if (item.subItems != null) {
                    for (int j = item.subItems.size() - 1; j >= 0; j--) {
                        AppItem subItem = item.subItems.get(j);
                        if (itemFilter.isFiltered(subItem)) {
                            item.subItems.remove(j);
                        } else {
                            // Only advice value 2 preselects an entry for cleaning.
                            subItem.checked = subItem.advice == 2;
                        }
                    }
                    if (item.subItems.size() == 0) {
                        items.remove(i);
                    }
                } else {
                    if (itemFilter.isFiltered(item)) {
                        items.remove(i);
                    } else {
                        item.checked = item.advice == 2;
                    }
                }
            }
        }
        return items;
    }

    public void cleanItems(List<AppItem> items) {
        // The given list replaces the scan result, so its checked flags decide what gets deleted.
        this.items = items;
        start();
        if (this.items != null) {
            scanPaths = PackageHelper.getFileNames(context);
            if (scanPaths == null) {
                // Without storage roots nothing is cleaned, but stop is still called to match the
                // earlier start.
                stop(isCancelled() ? 0 : 1);
                return;
            }
            int index = 0;
            int total = this.items.size();
            for (AppItem item : this.items) {
                index++;
                Iterator<String> it = this.scanPaths.iterator();
                while (it.hasNext()) {
                    String rootPath = it.next();
                    // Progress is reported once per root, so an item's index repeats for each
                    // root.
                    notifyProgress(index, total, item);
                    if (item.subItems != null && item.subItems.size() != 0) {
                        for (AppItem subItem : item.subItems) {
                            if (!subItem.checked) {
                                continue;
                            }
                            if (subItem.relativePath != null && subItem.relativePath.length() > 0) {
                                // The trash paths are copied before they are rewritten, so the
                                // sub-entry's own list stays as it is; for example, root /sdcard
                                // and Cache/Tmp become /sdcard/cache/tmp.
                                List<String> lstV30TrashPath = subItem.trashPaths != null ? new ArrayList<String>(subItem.trashPaths) : null;
                                if (lstV30TrashPath != null) {
                                    for (int i = 0; i < lstV30TrashPath.size(); i++) {
                                        String trashPath = lstV30TrashPath.get(i).toLowerCase();
                                        lstV30TrashPath.set(i, rootPath + File.separator + trashPath);
                                    }
                                }
                                // Each checked sub-entry's path under this root goes to the
                                // inherited scanPath with scan type 0x21 and the rewritten trash
                                // paths.
                                scanPath(rootPath + File.separator + subItem.relativePath, true, true, 0, false, 0x21, false, false, 0, 0, rootPath, lstV30TrashPath);
                            }
                        }
                    } else {
                        // An entry without sub-entries is cleaned only when it is checked itself.
                        if (!item.checked) {
                            continue;
                        }
                        if (item.relativePath != null && item.relativePath.length() > 0) {
                            scanPath(rootPath + File.separator + item.relativePath, true, true, 0, false, 0x21, false, false, 0, 0, rootPath, null);
                        }
                    }
                    // Cancellation is checked after each root and again after each item, which
                    // ends both loops.
                    if (isCancelled()) {
                        break;
                    }
                }
                if (isCancelled()) {
                    break;
                }
            }
        }
        // stop receives 0 when cancelled and 1 otherwise.
        stop(isCancelled() ? 0 : 1);
    }
}
