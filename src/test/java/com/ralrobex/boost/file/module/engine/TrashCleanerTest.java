package com.ralrobex.boost.file.module.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorratia.boost.clearengine.CleanCategory;
import com.dorratia.boost.clearengine.filter.NativeEngine;
import com.dorratia.boost.clearengine.surface.TrashCategoryInfo;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;
import com.ralrobex.boost.file.module.clean.ScanMode;
import com.ralrobex.boost.file.module.clean.TrashType;
import com.ralrobex.boost.file.module.clean.callback.CleanCallback;
import com.ralrobex.boost.file.module.clean.callback.ScanCallback2;
import com.ralrobex.boost.file.module.clean.model.CleanupConfig;
import com.ralrobex.boost.file.module.clean.util.TrashSizeTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrashCleanerTest {
    private JunkTree tree;

    @Before
    public void setUp() throws Exception {
        NativeEngine.init(RuntimeEnvironment.getApplication(), "1");
        tree = new JunkTree();
    }

    /** Scan events, recorded; done counts down on the end of the scan. */
    static class Recorder implements ScanCallback2 {
        final CountDownLatch done = new CountDownLatch(1);
        final List<String> events = new ArrayList<>();
        Map<CleanCategory, TrashCategoryInfo> sizes;
        Map<CleanCategory, List<TrashInfo>> lists;

        public void onScanStarted() { events.add("start"); }
        public void onScanProgress(int p, Map<CleanCategory, TrashCategoryInfo> m) { }
        public void onSizeScanFinished(int p, Map<CleanCategory, TrashCategoryInfo> m) { sizes = m; events.add("sizes"); }
        public void onTrashScanFinished(Map<CleanCategory, List<TrashInfo>> m) { lists = m; events.add("lists"); }
        public void onScanError() { events.add("error"); done.countDown(); }
        public void onScanStopped() { events.add("end"); done.countDown(); }
    }

    private Recorder scan(ScanMode mode, TrashType[] only) throws InterruptedException {
        Recorder rec = new Recorder();
        TrashCleaner.INSTANCE.scanByType(mode);
        TrashCleaner.INSTANCE.selectCategories(only);
        TrashCleaner.INSTANCE.ignorePaths(null);
        TrashCleaner.INSTANCE.scan(rec);
        TrashCleaner.INSTANCE.quickScan();
        assertTrue(rec.done.await(60, TimeUnit.SECONDS));
        return rec;
    }

    private static List<String> clean(List<TrashInfo> list) throws InterruptedException {
        final CountDownLatch cleaned = new CountDownLatch(1);
        final List<String> events = new ArrayList<>();
        TrashCleaner.INSTANCE.clean(new CleanCallback() {
            public void onStart() { events.add("start"); }
            public void onProgress(int p, Map<CleanCategory, TrashCategoryInfo> m) { }
            public void onFinish() { events.add("finish"); }
            public void onError() { events.add("error"); }
            public void onCancel() { events.add("end"); cleaned.countDown(); }
        });
        TrashCleaner.INSTANCE.cleanTrash(list);
        assertTrue(cleaned.await(60, TimeUnit.SECONDS));
        return events;
    }

    private static long total(Recorder rec, CleanCategory c) {
        return rec.sizes.get(c).totalSize;
    }

    @Test
    public void fullScanFindsEachCategoryAndCleanDeletesExactlyTheSelection() throws Exception {
        Recorder rec = scan(ScanMode.FULL, null);
        assertEquals("[start, sizes, lists, end]", rec.events.toString());
        assertEquals(3000, total(rec, CleanCategory.CATE_CACHE));
        assertEquals(5000, total(rec, CleanCategory.CATE_UNINSTALLED));
        assertEquals(tree.apk.length() + tree.goneApk.length(), total(rec, CleanCategory.CATE_APK));
        assertEquals(JunkTree.BIG, total(rec, CleanCategory.CATE_BIGFILE));
        assertEquals(1000, total(rec, CleanCategory.CATE_SYSTEM));
        // large files are offered unselected; the APK of the installed version is selected,
        // a fresh one of an app not installed is not
        assertEquals(0, rec.sizes.get(CleanCategory.CATE_BIGFILE).selectedSize);
        TrashInfo apk = rec.lists.get(CleanCategory.CATE_APK).get(0);
        assertEquals(2, apk.h);
        assertTrue(apk.e);
        // its label is read from the file
        assertEquals(RuntimeEnvironment.getApplication().getString(com.ralrobex.boost.file.R.string.app_name), apk.a);
        TrashInfo goneApk = rec.lists.get(CleanCategory.CATE_APK).get(1);
        assertEquals(5, goneApk.h);
        assertFalse(goneApk.e);

        CleanupConfig result = TrashCleaner.INSTANCE.getLastScanResult();
        List<TrashInfo> selected = result.getTrashInfos(1);
        assertEquals(3000 + 5000 + tree.apk.length() + 1000, result.getSelectedSize(1));
        assertFalse(result.getSelectedSize(0) == result.getCategorySize(0));

        assertEquals("[start, finish, end]", clean(selected).toString());

        assertFalse(tree.cacheFile.getParentFile().exists());
        assertFalse(tree.leftover.getParentFile().getParentFile().exists());
        assertFalse(tree.apk.exists());
        assertFalse(tree.log.exists());
        assertFalse(tree.tmp.exists());
        assertTrue(tree.appData.exists());
        assertTrue(tree.big.exists());
        assertTrue(tree.goneApk.exists());
        assertTrue(tree.photo.exists());
    }

    @Test
    public void stoppedScanReturnsToIdleAndCategoriesLimitTheScan() throws Exception {
        Recorder first = new Recorder();
        TrashCleaner.INSTANCE.scanByType(ScanMode.FULL);
        TrashCleaner.INSTANCE.scan(first);
        TrashCleaner.INSTANCE.quickScan();
        for (int i = 0; i < 3000 && first.events.isEmpty(); i++) {
            Thread.sleep(10);
        }
        TrashCleaner.INSTANCE.cancelScan();
        // whether the stop lands mid-scan or after it, the cleaner goes back to idle
        for (int i = 0; i < 1200 && TrashCleaner.getState(TrashCleaner.INSTANCE) != 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, TrashCleaner.getState(TrashCleaner.INSTANCE));
        Recorder second = scan(ScanMode.PREPOSE, new TrashType[]{TrashType.UNINSTALLED});
        assertEquals("[start, sizes, lists, end]", second.events.toString());
        assertEquals("[CATE_UNINSTALLED]", second.sizes.keySet().toString());
        assertEquals(5000, total(second, CleanCategory.CATE_UNINSTALLED));
    }

    private static long trackedSize() throws InterruptedException {
        final LinkedBlockingQueue<Long> sizes = new LinkedBlockingQueue<>();
        TrashSizeTracker.SizeListener listener = sizes::add;
        TrashSizeTracker.getInstance().addListener(listener);
        TrashSizeTracker.getInstance().startScan();
        Long size = sizes.poll(60, TimeUnit.SECONDS);
        TrashSizeTracker.getInstance().removeListener(listener);
        return size;
    }

    @Test
    public void backgroundSizeCountsTheCleanableJunkAndDropsAfterAClean() throws Exception {
        // app cache + leftovers + temp files; the unselected large file and APKs are not counted
        assertEquals(3000 + 5000 + 1000, trackedSize());
        scan(ScanMode.FULL, null);
        clean(TrashCleaner.INSTANCE.getLastScanResult().getTrashInfos(1));
        assertEquals(0, trackedSize());
    }

    @Test
    public void apkOlderThanTheInstalledOneIsOldAndItsCopyADuplicate() throws Exception {
        java.nio.file.Files.copy(tree.apk.toPath(), new File(tree.root, "Download/copy.apk").toPath());
        android.content.pm.PackageInfo newer = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.ralrobex.boost.file", 0);
        newer.versionCode = Integer.MAX_VALUE;
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(newer);
        Recorder rec = scan(ScanMode.FULL, new TrashType[]{TrashType.APK});
        List<TrashInfo> apks = rec.lists.get(CleanCategory.CATE_APK);
        assertEquals(3, apks.size());
        assertEquals(3, apks.get(0).h);
        assertEquals(1, apks.get(1).h);
        assertTrue(apks.get(0).e && apks.get(1).e);
    }
}
