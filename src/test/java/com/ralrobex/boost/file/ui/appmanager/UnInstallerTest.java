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
        // the big app has the smaller APK but much more data
        install("com.example.small", "Small", 5_000_000, 1_000_000, 3_000_000L);
        install("com.example.big", "Big", 2_000_000, 40_000_000, 1_000_000L);

        Intent intent = new Intent(app, AppManagerActivity.class)
                .putExtra(AppManagerActivity.INTENT_TO_SUB_TAB, AppManagerActivity.ToSubTab.TAB_UNINSTALL);
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.viewPager).findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Big", "Small"), Screens.texts(list, R.id.tv_app_name));
        assertEquals(Arrays.asList(FileSizeFormatter.format(42_000_000, 1), FileSizeFormatter.format(6_000_000, 1)),
                Screens.texts(list, R.id.tv_size));
        assertEquals("2 apps, " + FileSizeFormatter.format(48_000_000, 1), Screens.texts(list, R.id.tv_app_num).get(0));

        Screens.row(list, 0).findViewById(R.id.tv_sort).performClick();
        assertEquals(Arrays.asList("Small", "Big"), Screens.texts(list, R.id.tv_app_name));

        Screens.row(list, 2).findViewById(R.id.cb_check).performClick();
        activity.findViewById(R.id.bt_uninstall).performClick();
        Screens.confirmLatestDialog();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, request.getAction());
        assertEquals(Uri.parse("package:com.example.big"), request.getData());

        shadowOf(app.getPackageManager()).deletePackage("com.example.big");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.big")));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Small"), Screens.texts(list, R.id.tv_app_name));
        assertEquals("1 app, " + FileSizeFormatter.format(6_000_000, 1), Screens.texts(list, R.id.tv_app_num).get(0));
    }
}

