/*
 * Gathers storage figures for a StorageCallback: volume totals from StatFs, per-type media sizes
 * from MediaStore, app sizes from the package manager, and several junk-related file lists.
 * refresh builds six category shares on a new background thread. loadJunk reads the shared
 * TrashSizeTracker total and either reports at once or starts a scan and waits for onSizeChanged
 * to report. Each report is built by collectAndNotify on the Rx io scheduler after every user app
 * has returned its package size, and is delivered on the main thread. The context is held weakly,
 * and unregister drops the tracker listener that checkStorage may add.
 */
package com.ralrobex.boost.file.module.item;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.appinfo.PackageUtils;
import com.ralrobex.boost.file.module.clean.util.CommonUtil;
import com.ralrobex.boost.file.module.clean.util.TrashSizeTracker;
import com.ralrobex.boost.file.module.item.callback.StorageCallback;
import com.ralrobex.boost.file.module.item.model.CategoryInfo;
import com.ralrobex.boost.file.module.item.model.StorageCategory;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.media.query.LargeFileScanner;
import com.ralrobex.boost.file.module.media.query.MediaLoader;
import com.ralrobex.boost.file.module.media.query.VideoScanner2;
import com.ralrobex.boost.file.ui.appmanager.uninstaller.model.AppPackageItem;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.common.glide.decoder.PackageInfoModel;

import rx.Observable;
import rx.Subscriber;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Registered with TrashSizeTracker only by checkStorage when the tracked junk total is still zero.
 * The registration stays until unregister, so any later size change the tracker reports triggers
 * another full report.
 */
public class StorageUsagePresenter implements TrashSizeTracker.SizeListener {
    /**
     * Held weakly so the presenter does not keep a screen alive; each reader fetches it again and
     * returns early or skips work when it is null.
     */
    private WeakReference<Context> contextRef;
    private StorageCallback callback;
    /**
     * When false, checkStorage short-circuits before reading the tracked junk total or starting a
     * scan, and reports straight away with no junk text.
     */
    public boolean autoRefresh = true;
    /**
     * Formatted junk total last passed to a report; checkStorage sets it only above 30 MiB, while
     * onSizeChanged sets it to null at or below that.
     */
    public String sizeText;

    public StorageUsagePresenter(Context ctx) {
        contextRef = new WeakReference<>(ctx);
    }

    public void setCallback(StorageCallback callback) {
        this.callback = callback;
    }

    /**
     * The category breakdown runs on its own thread, so the callback's onCategoriesLoaded is
     * called off the main thread.
     */
    public void refresh() {
        loadCategories(callback);
    }

    public void loadJunk() {
        checkStorage(callback);
    }

    /**
     * Needed when the screen goes away, since checkStorage may have left this presenter registered
     * with the shared tracker.
     */
    public void unregister() {
        TrashSizeTracker.getInstance().removeListener(this);
    }

    /**
     * Reports used/total as text and the used share as a whole percent, truncated by the int cast;
     * for example 48 GiB used of 64 GiB gives 75. When both byte counts are 0 the division is 0/0,
     * which is NaN, and the int cast turns it into 0.
     */
    public void notifyUsage() {
        long total = totalStorageBytes();
        long remain = availableBytes();
        long use = total - remain;
        String s = formatSize(use) + "/" + formatSize(total);
        float msg = (use * 1.0f / (total * 1.0f)) * 100;
        if (callback != null) {
            callback.onUsageChanged(SpannableString.valueOf(s), (int) msg);
        }
    }

    /**
     * Sums on-disk lengths of the APK files MediaStore lists, but only when there are more than
     * three; with three or fewer, or a zero total, it returns null.
     */
    private String formatApkSize(Context context) {
        List<FileItem> fileItems = listApkFiles(context);
        long totalSize = 0;
        if (fileItems.size() > 3) {
            for (FileItem f : fileItems) {
                totalSize += f.size;
            }
        }
        String dupSize = null;
        if (totalSize > 0) {
            dupSize = formatSize(totalSize);
        }
        return dupSize;
    }


    /**
     * Same rule as formatApkSize applied to LargeFileScanner's list: a total is reported only when
     * more than three files are found and their sizes add up above zero.
     */
    private String formatCacheSize(Context context) {
        List<FileItem> fileItems = LargeFileScanner.loadLargeFiles(context);
        long totalSize = 0;
        if (fileItems.size() > 3) {
            for (FileItem f : fileItems) {
                totalSize += f.size;
            }
        }
        String dupSize = null;
        if (totalSize > 0) {
            dupSize = formatSize(totalSize);
        }
        return dupSize;
    }



    /**
     * Sums every old video from VideoScanner2 and reports the total only above 10 MiB (10,485,760
     * bytes); at or below that it returns null.
     */
    private String formatLargeFileSize(Context context) {
        long totalSize = 0;

        List<FileItem> fileItems =VideoScanner2.loadOldVideos(context);
        for (FileItem f : fileItems) {
            totalSize += f.size;
        }

        String dupSize = null;
        if (totalSize > 10 * 1024 * 1024) {
            dupSize = formatSize(totalSize);
        }
        return dupSize;
    }


    /**
     * Removes, from the caller's list itself, any item whose path contains Pictures/Screenshots
     * and sums the rest; buildReport passes this same list on as cachedFiles, so the report never
     * carries those entries. Returns null unless the sum exceeds 100 MiB.
     */
    private String formatSizeExcludingScreenshots(Context context, List<FileItem> cachedFiles) {
        long totalSize = 0;
        if (cachedFiles != null && cachedFiles.size() > 0) {
            Iterator<FileItem> iterator = cachedFiles.iterator();
            while (iterator.hasNext()) {
                FileItem item = iterator.next();
                // Items with a null path are kept and counted.
                if (item.path != null && item.path.contains("Pictures" + File.separator + "Screenshots")) {
                    iterator.remove();
                } else {
                    totalSize = totalSize + item.size;
                }
            }
        }
        String dupSize = null;
        if (totalSize > 100 * 1024 * 1024) {
            dupSize = formatSize(totalSize);
        }
        return dupSize;
    }

    /**
     * Supplies the list the report carries as cachedFiles.
     */
    private List<FileItem> listCachedFiles(Context context) {
        return MediaLoader.getOldImages(context);
    }

    /**
     * Supplies the screenshot list the report carries as duplicateFiles.
     */
    private List<FileItem> listDuplicateFiles(Context context) {
        return MediaLoader.getScreenshots(context);
    }

    /**
     * Reports a total only for a list of at least 50 items; a null list, 49 items or a zero sum
     * all give null.
     */
    private String formatListSize(Context context, List<FileItem> duplicateFiles) {
        long totalSize = 0;
        if (duplicateFiles != null) {
            if (duplicateFiles.size() >= 50) {
                for (FileItem f : duplicateFiles) {
                    totalSize += f.size;
                }
            }
        }
        String dupSize = null;
        if (totalSize > 0) {
            dupSize = formatSize(totalSize);
        }
        return dupSize;
    }


    /**
     * Chooses among three outcomes from the tracker's shared total, 30 MiB being 31,457,280 bytes.
     * It reports with no junk text when auto refresh is off, a clean-up was recent, or the total
     * is positive but under 30 MiB. It reports with the formatted total when that is above 30 MiB.
     * When the total is still 0, it starts a scan and waits for onSizeChanged.
     */
    private void checkStorage(StorageCallback callback) {
        Context context = contextRef.get();
        if (context == null || callback == null) return;
        if (!autoRefresh || CommonUtil.isRecentlyCleaned()
                || (TrashSizeTracker.getInstance().totalSize > 0
                && TrashSizeTracker.getInstance().totalSize < 30 * 1024 * 1024)
        ) {
            collectAndNotify(context, null, callback);
            return;
        }

        if (TrashSizeTracker.getInstance().totalSize > 30 * 1024 * 1024) {
            sizeText = formatSize(TrashSizeTracker.getInstance().totalSize);
            collectAndNotify(context, sizeText, callback);
        } else if (TrashSizeTracker.getInstance().totalSize == 0) {
            // The scanning check keeps a second call from starting another scan while one runs;
            // the listener is added either way so this presenter hears the result.
            if (!TrashSizeTracker.getInstance().scanning) {
                TrashSizeTracker.getInstance().startScan();
            }
            TrashSizeTracker.getInstance().addListener(this);
        }

    }

    /**
     * On the Rx io scheduler, asks every user app for its package size asynchronously and keeps
     * apps of at least 100 MiB in list. The report is emitted once, from whichever size callback
     * arrives last, then delivered on the main thread. The Observable never signals completion,
     * and errors raised inside the subscription go to an empty onError, so they produce no report.
     */
    private void collectAndNotify(Context context, String text, StorageCallback callback) {
        final List<PackageInfoModel> list = new ArrayList<>();
        // Each collection adds package sizes to its own total. apkTotal is set from it, under the
        // presenter lock, just before this run builds its report.
        final long[] runTotal = {0};
        Observable.create((Observable.OnSubscribe<Object>) observer -> {

            final ArrayList<AppPackageItem> appPackageItems = PackageUtils.getUserApps(App.getAppContext());
            StorageReport storageReport = new StorageReport();
            // counts the size results; the report goes out when every app has answered, in
            // whatever order the results come (or at once when there is no user app)
            final int[] answered = {0};
            // With no user apps no size callback will ever fire, so the report has to be emitted
            // here or it would never go out.
            if (appPackageItems.isEmpty()) {
                synchronized (StorageUsagePresenter.this) {
                    apkTotal = runTotal[0];
                    observer.onNext(buildReport(context, text, list, storageReport));
                }
            }
            for (final AppPackageItem item : appPackageItems) {
                item.getPackageSize(App.getAppContext(), (succeeded, packageName, size) -> {
                    // A package under 100 MiB (104,857,600 bytes), or one whose size lookup
                    // failed, still counts as answered but adds nothing to list or runTotal.
                    if (succeeded && size >= (100 * 1024 * 1024)) {
                        runTotal[0] += size;
                        PackageInfoModel m = new PackageInfoModel();
                        m.packageName = item.appInfo.packageName;
                        m.size = size;
                        list.add(m);
                    }

                    // the last size result to arrive completes the report
                    synchronized (answered) {
                        answered[0]++;
                        if (answered[0] == appPackageItems.size()) {
                            // The presenter lock pairs apkTotal with this run's report, so a
                            // concurrent run cannot overwrite apkTotal between this write and
                            // buildReport reading it.
                            synchronized (StorageUsagePresenter.this) {
                                apkTotal = runTotal[0];
                                observer.onNext(buildReport(context, text, list, storageReport));
                            }
                        }
                    }
                });
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                deliver((StorageReport) o);
            }

            // Uses the callback passed to collectAndNotify, captured when the run started, not the
            // current field value.
            public void deliver(StorageReport report) {
                callback.onStorageReport(report.duplicateFiles, report.cachedFiles, report.packages
                        , report.text, report.duplicateSize, report.cachedSize, report.largeFileSize
                        , report.userAppsSize, report.cacheSize, report.apkSize, report.packagesSize);
            }
        });
    }

    /**
     * Reads apkTotal, which the caller has just set under the presenter lock, and runs every
     * MediaStore and package-manager scan on the calling io thread. Each size text is null when
     * its own threshold is not met. It sorts list largest first, so sizes of 120, 300 and 150 MiB
     * become 300, 150, 120, and it fills the passed report in place.
     */
    private StorageReport buildReport(Context context, String text, List<PackageInfoModel> list, StorageReport storageReport) {
        List<FileItem> duplicateFiles;
        List<FileItem> cachedFiles;
        String duplicateSize;
        String cachedSize;
        String largeFileSize;
        String userAppSize;
        String cacheSize;
        String apkSize;
        String packagesSize = null;

        if (apkTotal >= (100 * 1024 * 1024)) {
            packagesSize = formatSize(apkTotal);
        }

        // Screenshots serve as duplicateFiles. The cached list is loaded after it and then trimmed
        // of screenshot paths by formatSizeExcludingScreenshots.
        duplicateFiles = (listDuplicateFiles(context));
        duplicateSize = formatListSize(context, duplicateFiles);
        cachedFiles = (listCachedFiles(context));
        cachedSize = formatSizeExcludingScreenshots(context, cachedFiles);
        largeFileSize = formatLargeFileSize(context);
        userAppSize = formatUserAppsSize(context);
        cacheSize = formatCacheSize(context);
        apkSize = formatApkSize(context);

        if (list.size() > 0) {
            Collections.sort(list, new Comparator<PackageInfoModel>() {
                @Override
                public int compare(PackageInfoModel o1, PackageInfoModel o2) {
                    return Long.compare(o2.size, o1.size);
                }
            });
        }

        storageReport.duplicateFiles = duplicateFiles;
        storageReport.cachedFiles = cachedFiles;
        storageReport.packages = list;
        storageReport.text = text;
        storageReport.duplicateSize = duplicateSize;
        storageReport.cachedSize = cachedSize;
        storageReport.largeFileSize = largeFileSize;
        storageReport.userAppsSize = userAppSize;
        storageReport.cacheSize = cacheSize;
        storageReport.apkSize = apkSize;
        storageReport.packagesSize = packagesSize;
        return storageReport;
    }

    /**
     * Works out six shares of total storage on a new thread. OTHER is the used space left after
     * apps, video, audio and images, clamped at 0 for when the separate sums exceed used space;
     * for example 64 GiB total, 16 free, 10 apps, 8 video, 2 audio and 4 images leave 24 GiB for
     * other.
     */
    private void loadCategories(final StorageCallback callback) {
        new Thread(() -> {
            ArrayList<CategoryInfo> categories = new ArrayList<>();
            Context context = contextRef.get();
            // Returns without calling back if the context is gone, so the callback hears nothing
            // from this call.
            if (context == null) return;

            long total = totalStorageBytes();
            long remain = availableBytes();
            long apps = appsSize();
            long videos = videoSize();
            long audio = audioSize();
            long photos = imageSize();
            long other = total - remain
                    - videos - apps - audio - photos;
            if (other < 0) {
                other = 0;
            }

            // The SYSTEM entry carries the free bytes (remain), and createCategory gives it the
            // free label.
            categories.add(createCategory(context, StorageCategory.SYSTEM, total, remain));
            categories.add(createCategory(context, StorageCategory.APPS, total, apps));
            categories.add(createCategory(context, StorageCategory.VIDEO, total, videos));
            categories.add(createCategory(context, StorageCategory.AUDIO, total, audio));
            categories.add(createCategory(context, StorageCategory.PICTURES, total, photos));
            categories.add(createCategory(context, StorageCategory.OTHER, total, other));
            if (callback != null) {
                callback.onCategoriesLoaded(categories);
            }
        }).start();
    }

    /**
     * Total size of the external storage volume as block count times block size; any exception
     * gives 0. Unlike availableBytes it does not check the mount state first.
     */
    public static long totalStorageBytes() {
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availBlocks = stat.getAvailableBlocks();
            long fz = totalBlocks * blockSize;
            return fz;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Free share of the external volume as a fraction from 0 to 1; for example 250 free blocks of
     * 1,000 gives 0.25. It returns 0 when storage is not mounted or StatFs fails.
     */
    public static double availableRatio() {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                long blockSize = sf.getBlockSize();
                long blockCount = sf.getBlockCount();
                long availCount = sf.getAvailableBlocks();
                return (availCount * blockSize * 1.0) / (blockSize * blockCount * 1.0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes of the external volume as available blocks times block size; 0 when storage is
     * not mounted or StatFs throws, the exception being ignored.
     */
    public static long availableBytes() {
        long freeSpace = 0L;
        if (isMounted()) {
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getAbsolutePath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                freeSpace = availableBlocks * blockSize;
            } catch (Exception ignore) {
            }
        }
        return freeSpace;
    }

    /**
     * Sums the package file length, read from sourceDir, of every installed application, system
     * apps included. A missing file adds 0, since File.length returns 0 for it, and an exception
     * for one entry is logged and skipped.
     */
    private long appsSize() {
        long total = 0;
        if (contextRef.get() != null) {
            PackageManager pm = contextRef.get().getPackageManager();
            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            for (ApplicationInfo app : apps) {
                File source = null;
                try {
                    source = new File(app.sourceDir);
                    total += source.length();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            formatSize(total);
        }
        return total;
    }

    /**
     * Adds up the SIZE column, index 1 of the projection, over every external video row in
     * MediaStore. After a query failure the total keeps what was summed so far, and the cursor is
     * closed in finally.
     */
    private long videoSize() {
        long total = 0;
        if (contextRef.get() != null) {
            Context context = contextRef.get();
            String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE,};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                while (cursor != null && cursor.moveToNext()) {
                    long size = cursor.getLong(1);
                    total += size;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            formatSize(total);
        }
        return total;
    }

    /**
     * Same summation as videoSize, over the external audio table.
     */
    private long audioSize() {
        long total = 0;
        if (contextRef.get() != null) {
            Context context = contextRef.get();
            String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.SIZE,};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                while (cursor != null && cursor.moveToNext()) {
                    long size = cursor.getLong(1);
                    total += size;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            formatSize(total);
        }
        return total;
    }

    /**
     * Sums image sizes per bucket. The selection closes the parenthesis the resolver puts around a
     * WHERE clause and appends GROUP BY bucket_id, so each row is one bucket and column 1 holds
     * SUM(_size) for it. If the provider rejects this, the exception is logged and 0 is returned.
     */
    private long imageSize() {
        long total = 0;
        if (contextRef.get() != null) {
            Context context = contextRef.get();
            String[] projection = new String[]{
                    "COUNT(*)", "SUM(_size)", MediaStore.Images.Media._ID
                    , MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID
                    , MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, " 1=1 ) group by (bucket_id", null, null);
                while (cursor != null && cursor.moveToNext()) {
                    long size = cursor.getLong(1);
                    total += size;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            formatSize(total);
        }
        return total;
    }


    /**
     * Ratio is size over total as a float; for example 16 GiB of 64 GiB gives 0.25, and a total of
     * 0 yields Infinity or NaN rather than throwing. Each enum value picks a fixed color and
     * label; a value the switch does not list keeps color 0 and an empty label.
     */
    private CategoryInfo createCategory(Context context, StorageCategory category, long total, long size) {
        CategoryInfo categoryInfo = new CategoryInfo();
        categoryInfo.setRatio(size / (total * 1.0f));
        categoryInfo.setCategory(category);

        String name = "";
        int color = 0;
        switch (category) {
            case SYSTEM:
                color = ContextCompat.getColor(context, R.color.color_FF2196F3);
                name = context.getResources().getString(R.string.free);
                break;
            case APPS:
                color = ContextCompat.getColor(context, R.color.color_FF1FC78E);
                name = context.getResources().getString(R.string.apps);
                break;
            case AUDIO:
                color = ContextCompat.getColor(context, R.color.color_FFFFB400);
                name = context.getResources().getString(R.string.audio);
                break;
            case VIDEO:
                color = ContextCompat.getColor(context, R.color.color_FFFF7043);
                name = context.getResources().getString(R.string.videos);
                break;
            case PICTURES:
                color = ContextCompat.getColor(context, R.color.color_FF9F7CFF);
                name = context.getResources().getString(R.string.images);
                break;
            case OTHER:
                color = ContextCompat.getColor(context, R.color.color_FFDCDBF3);
                name = context.getResources().getString(R.string.other);
                break;
        }
        categoryInfo.setLabel(name);
        categoryInfo.setColor(color);
        categoryInfo.setSizeText(formatSize(size));
        return categoryInfo;
    }


    /**
     * Queries MediaStore files whose DATA path ends in .apk, newest first, and builds a FileItem
     * for each. Size and the directory flag come from the file on disk, not the database, so a row
     * for a deleted file gets size 0. A query error is logged and the rows read so far are
     * returned.
     */
    private static List<FileItem> listApkFiles(final Context context) {
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        List<FileItem> recentFiles = new ArrayList<>();
        // A null resolver yields an empty list rather than null, so callers can read its size
        // directly.
        if (resolver == null) {
            return recentFiles;
        }
        try {
            final String[] PROJECTION_RECENT = {
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DATE_MODIFIED,
                    MediaStore.Files.FileColumns.MIME_TYPE,
            };
            String pattern = "%.apk";
            String selection = MediaStore.Files.FileColumns.DATA + " like ?";
            String[] selectionArgs = new String[]{pattern};
            String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED
                    + " desc";

            cursor = resolver.query(MediaStore.Files.getContentUri("external"),
                    PROJECTION_RECENT,
                    selection,
                    selectionArgs,
                    sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    long dateModified = cursor.getLong(
                            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
                    FileItem item;
                    File itemF = new File(path);
                    item = new FileItem();
                    item.id = id;
                    item.path = path;
                    item.name = itemF.getName();
                    item.isDirectory = itemF.isDirectory();
                    item.dateModified = dateModified * 1000;//转换成毫秒
                    item.size = itemF.length();
                    recentFiles.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recentFiles;
    }

    /**
     * Sums the package files of non-system packages, those with the FLAG_SYSTEM bit clear, and
     * reports only above 500 MiB (524,288,000 bytes); otherwise it returns null.
     */
    private static String formatUserAppsSize(Context mc) {
        long apkSize = 0;
        List<PackageInfo> packages = mc.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo info : packages) {
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    // 非系统应用
                    File source = null;
                    try {
                        source = new File(info.applicationInfo.sourceDir);
                        apkSize += source.length();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        String appSize = null;
        if (apkSize > 500 * 1024 * 1024) {//大于500MB
            appSize = formatSize(apkSize);
        }
        return appSize;
    }

    /**
     * Single formatting point for every size text in this presenter, so all figures share one
     * format.
     */
    private static String formatSize(long totalSize) {
        return FileSizeFormatter.formatSize(totalSize, 1);
    }

    /**
     * Sum of package sizes kept by the last completed run. Since each counted package is at least
     * 100 MiB, any nonzero value passes buildReport's 100 MiB test.
     */
    private long apkTotal;

    /**
     * Called by TrashSizeTracker with a new junk total, and repeats the full report, passing the
     * formatted total only above 30 MiB; a total of 20 MiB gives null text. Nothing happens when
     * the context or callback is gone.
     */
    @Override
    public void onSizeChanged(long size) {
        Context context = contextRef.get();
        if (context == null || callback == null) return;
        sizeText = size > 30 * 1024 * 1024 ? formatSize(size) : null;
        collectAndNotify(context, sizeText, callback);
    }

}
