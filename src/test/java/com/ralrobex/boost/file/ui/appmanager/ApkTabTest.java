package com.ralrobex.boost.file.ui.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.media.query.RxImmediate;
import com.ralrobex.boost.file.module.media.query.Screens;
import com.ralrobex.boost.file.module.media.query.TestMediaStore;
import com.ralrobex.boost.file.ui.phonehandset.SpaceCleanResultActivity;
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
public class ApkTabTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static PackageInfo info(String pkg, String label, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = "1." + versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        return info;
    }

    /** The view of the APKs tab that the activity shows. */
    private static android.view.View apkTab(AppManagerActivity activity) {
        android.view.View tab = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.ralrobex.boost.file.ui.appmanager.apk.ApkFragment) {
                tab = f.getView();
            }
        }
        return tab;
    }

    @Test
    public void apkFilesAreGroupedByInstallStateAndADeletedOneIsCountedOnBack() throws Exception {
        RxImmediate.install();
        TestMediaStore store = TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        File mapsApk = store.add(new File(root, "Download/maps.apk"), TestMediaStore.OTHER, 6_000_000, 1);
        File gameApk = store.add(new File(root, "Download/game.apk"), TestMediaStore.OTHER, 9_000_000, 1);
        File oldMapsApk = store.add(new File(root, "Download/maps-old.apk"), TestMediaStore.OTHER, 4_000_000, 1);
        shadowOf(app.getPackageManager()).installPackage(info("com.example.maps", "Maps", 3));
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(mapsApk.getAbsolutePath(), info("com.example.maps", "Maps", 3));
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(gameApk.getAbsolutePath(), info("com.example.game", "Game", 1));
        // an older version of an installed app is not the installed one
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(oldMapsApk.getAbsolutePath(), info("com.example.maps", "Maps", 2));

        Intent intent = new Intent(app, AppManagerActivity.class)
                .putExtra(AppManagerActivity.INTENT_TO_SUB_TAB, AppManagerActivity.ToSubTab.TAB_APK)
                .putExtra("extra_from", 1);
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class, intent).setup().get();
        android.view.View tab = apkTab(activity);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Installed", "Maps", "Not installed", "Game", "Maps"), Screens.texts(list, R.id.tv_app_name));
        assertEquals(Arrays.asList("Version 1.3", "Version 1.1", "Version 1.2"), Screens.texts(list, R.id.tv_version));
        assertEquals(Arrays.asList(FileSizeFormatter.format(6_000_000, 1), FileSizeFormatter.format(9_000_000, 1),
                FileSizeFormatter.format(4_000_000, 1)), Screens.texts(list, R.id.tv_size));
        assertEquals(Arrays.asList(mapsApk.getPath(), gameApk.getPath(), oldMapsApk.getPath()), Screens.texts(list, R.id.path));

        // select all, then install: each APK in turn goes to the package installer through the FileProvider
        ((android.widget.CheckBox) tab.findViewById(R.id.cb_all_check)).setChecked(true);
        tab.findViewById(R.id.bt_install).performClick();
        for (File apk : new File[]{mapsApk, gameApk, oldMapsApk}) {
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content", install.getData().getScheme());
            assertTrue(install.getData().getPath().endsWith("/Download/" + apk.getName()));
            shadowOf(activity).receiveResult(install, android.app.Activity.RESULT_OK, null);
        }

        Screens.row(list, 3).findViewById(R.id.cb_check).performClick();
        Thread.sleep(900);
        tab.findViewById(R.id.bt_delete).performClick();
        Screens.confirmLatestDialog();
        assertFalse(gameApk.exists());
        assertTrue(mapsApk.exists());
        assertEquals(Arrays.asList("Installed", "Maps", "Not installed", "Maps"), Screens.texts(list, R.id.tv_app_name));

        activity.onBackPressed();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpaceCleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(9_000_000L, result.getLongExtra("extra_key_clean_num", 0));
    }

    @Test
    public void deletingEveryApkEmptiesTheList() throws Exception {
        RxImmediate.install();
        TestMediaStore store = TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        File gameApk = store.add(new File(root, "Download/game.apk"), TestMediaStore.OTHER, 9_000_000, 1);
        File chatApk = store.add(new File(root, "Download/chat.apk"), TestMediaStore.OTHER, 3_000_000, 1);
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(gameApk.getAbsolutePath(), info("com.example.game", "Game", 1));
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(chatApk.getAbsolutePath(), info("com.example.chat", "Chat", 1));

        Intent intent = new Intent(app, AppManagerActivity.class)
                .putExtra(AppManagerActivity.INTENT_TO_SUB_TAB, AppManagerActivity.ToSubTab.TAB_APK);
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class, intent).setup().get();
        android.view.View tab = apkTab(activity);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(3, list.getChildCount());

        // the ticked rows are drawn before the delete
        ((android.widget.CheckBox) tab.findViewById(R.id.cb_all_check)).setChecked(true);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        tab.findViewById(R.id.bt_delete).performClick();
        Screens.confirmLatestDialog();
        assertFalse(gameApk.exists() || chatApk.exists());
        // no stale rows stay on screen and the empty view shows
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, list.getChildCount());
        assertEquals(android.view.View.VISIBLE, tab.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aDeletedApkIsCountedOnBackAfterRecreation() throws Exception {
        RxImmediate.install();
        TestMediaStore store = TestMediaStore.install();
        File gameApk = store.add(new File(Environment.getExternalStorageDirectory(), "Download/game.apk"), TestMediaStore.OTHER, 9_000_000, 1);
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(gameApk.getAbsolutePath(), info("com.example.game", "Game", 1));

        Intent intent = new Intent(app, AppManagerActivity.class)
                .putExtra(AppManagerActivity.INTENT_TO_SUB_TAB, AppManagerActivity.ToSubTab.TAB_APK)
                .putExtra("extra_from", 1);
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class, intent).setup().recreate().get();
        android.view.View tab = apkTab(activity);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        Screens.row(list, 1).findViewById(R.id.cb_check).performClick();
        tab.findViewById(R.id.bt_delete).performClick();
        Screens.confirmLatestDialog();
        assertFalse(gameApk.exists());

        activity.onBackPressed();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpaceCleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(9_000_000L, result.getLongExtra("extra_key_clean_num", 0));
    }
}
