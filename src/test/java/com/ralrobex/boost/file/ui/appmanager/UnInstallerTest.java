package com.ralrobex.boost.file.ui.appmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.module.media.query.RxImmediate;
import com.ralrobex.boost.file.module.media.query.Screens;
import com.ralrobex.boost.file.module.media.query.TestMediaStore;
import com.ralrobex.boost.file.util.DateUtils;
import com.ralrobex.boost.file.util.FileSizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnInstallerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private java.util.UUID volumeUuid;

    /** Installs an app whose storage stats report its code and data bytes. */
    private void install(String pkg, String label, long apkSize, long dataSize, long updated) throws Exception {
        File apk = Statics.file(new File(app.getFilesDir(), pkg + ".apk"), apkSize);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.lastUpdateTime = updated;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(info);
        android.app.usage.StorageStats stats = android.app.usage.StorageStats.class.getDeclaredConstructor().newInstance();
        setField(stats, "codeBytes", apkSize);
        setField(stats, "dataBytes", dataSize);
        shadowOf(app.getSystemService(android.app.usage.StorageStatsManager.class)).addStorageStats(
                volumeUuid, pkg, android.os.Process.myUserHandle(), stats);
    }

    private static void setField(Object target, String name, long value) throws Exception {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.setLong(target, value);
    }

    @Test
    public void userAppsAreListedSortedUninstalledAndDroppedOnRemoval() throws Exception {
        RxImmediate.install();
        TestMediaStore.useTestApplicationAsAppContext();
        android.os.storage.StorageVolume volume = new org.robolectric.shadows.StorageVolumeBuilder("primary",
                android.os.Environment.getExternalStorageDirectory(), "Internal", android.os.Process.myUserHandle(), "mounted")
                .setIsPrimary(true).build();
        shadowOf(app.getSystemService(android.os.storage.StorageManager.class)).addStorageVolume(volume);
        volumeUuid = java.util.UUID.fromString(volume.getUuid());
        // a portable SD card has a FAT volume id, not a UUID
        shadowOf(app.getSystemService(android.os.storage.StorageManager.class)).addStorageVolume(
                new org.robolectric.shadows.StorageVolumeBuilder("public:179,1", new File("/storage/1A2B-3C4D"), "SD card",
                        android.os.Process.myUserHandle(), "mounted").setIsRemovable(true).setFsUuid("1A2B-3C4D").build());
        // the big app has the smaller APK but much more data; the mid app is the oldest
        install("com.example.small", "Small", 5_000_000, 1_000_000, 3_000_000L);
        install("com.example.big", "Big", 2_000_000, 40_000_000, 1_000_000L);
        install("com.example.mid", "Mid", 1_000_000, 9_000_000, 500_000L);
        // neither a system app nor the launcher is listed
        install("com.example.vendor", "Vendor", 1_000_000, 0, 0L);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.vendor").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        install("com.example.home", "Home", 1_000_000, 0, 0L);
        android.content.pm.ResolveInfo home = new android.content.pm.ResolveInfo();
        home.activityInfo = new android.content.pm.ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        home.activityInfo.name = "Home";
        home.isDefault = true;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);

        Intent intent = new Intent(app, AppManagerActivity.class)
                .putExtra(AppManagerActivity.INTENT_TO_SUB_TAB, AppManagerActivity.ToSubTab.TAB_UNINSTALL)
                .putExtra("extra_from", 1);
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.viewPager).findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Big", "Mid", "Small"), Screens.texts(list, R.id.tv_app_name));
        assertEquals(Arrays.asList(FileSizeFormatter.format(42_000_000, 1), FileSizeFormatter.format(10_000_000, 1),
                FileSizeFormatter.format(6_000_000, 1)), Screens.texts(list, R.id.tv_size));
        assertEquals("3 apps, " + FileSizeFormatter.format(58_000_000, 1), Screens.texts(list, R.id.tv_app_num).get(0));
        // rows inflated without a parent still fill the screen's width
        int width = activity.getWindow().getDecorView().getWidth();
        assertEquals(width, Screens.row(list, 0).getWidth());
        assertEquals(width, Screens.row(list, 1).getWidth());

        // by date (newest first), then back by size
        Screens.row(list, 0).findViewById(R.id.tv_sort).performClick();
        assertEquals(Arrays.asList("Small", "Big", "Mid"), Screens.texts(list, R.id.tv_app_name));
        assertEquals(DateUtils.formatDateSlash(3_000_000L), Screens.texts(list, R.id.tv_installed_date).get(0));
        Screens.row(list, 0).findViewById(R.id.tv_sort).performClick();
        assertEquals(Arrays.asList("Big", "Mid", "Small"), Screens.texts(list, R.id.tv_app_name));

        Screens.row(list, 1).findViewById(R.id.cb_check).performClick();
        activity.findViewById(R.id.bt_uninstall).performClick();
        Screens.confirmLatestDialog();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, request.getAction());
        assertEquals(Uri.parse("package:com.example.big"), request.getData());
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, null);

        shadowOf(app.getPackageManager()).deletePackage("com.example.big");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.big")));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Mid", "Small"), Screens.texts(list, R.id.tv_app_name));
        assertEquals("2 apps, " + FileSizeFormatter.format(16_000_000, 1), Screens.texts(list, R.id.tv_app_num).get(0));

        // a newly installed app joins the list
        install("com.example.fresh", "Fresh", 3_000_000, 0, 4_000_000L);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh")));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Mid", "Small", "Fresh"), Screens.texts(list, R.id.tv_app_name));

        // back opens the clean result with the size of the removed app
        activity.onBackPressed();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.ralrobex.boost.file.ui.phonehandset.SpaceCleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(42_000_000L, result.getLongExtra("extra_key_clean_num", 0));
    }
}

