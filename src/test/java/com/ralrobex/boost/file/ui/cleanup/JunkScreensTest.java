package com.ralrobex.boost.file.ui.cleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.mm.lib.cachedb.ModuleCache;
import com.prirara.module.permission.PermissionActivity;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.module.clean.util.CleanSizeUtil;
import com.ralrobex.boost.file.module.clean.util.CommonUtil;
import com.ralrobex.boost.file.module.clean.util.TrashSizeTracker;
import com.ralrobex.boost.file.module.engine.JunkTree;
import com.ralrobex.boost.file.module.engine.TrashCleaner;
import com.ralrobex.boost.file.ui.base.GuideDialog;
import com.ralrobex.boost.file.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class JunkScreensTest {
    private final File root = Environment.getExternalStorageDirectory();

    private File file(String path, long size) throws Exception {
        return Statics.file(new File(root, path), size);
    }

    /** Runs the main looper's clock on until an activity of the class is started. */
    private Intent waitFor(Class<?> cls) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 300; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    return next;
                }
            }
        }
        return null;
    }

    /** What the Clean tab says of the junk a background size scan finds. */
    private static String cleanTabText() throws Exception {
        TrashSizeTracker.getInstance().totalSize = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // the tab's pager lays its pages out on a frame
        Statics.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return main.findViewById(R.id.trash_clean_home_pre_size) != null;
        });
        TextView text = main.findViewById(R.id.trash_clean_home_pre_size);
        LinkedBlockingQueue<Long> sizes = new LinkedBlockingQueue<>();
        TrashSizeTracker.SizeListener listener = sizes::add;
        TrashSizeTracker.getInstance().addListener(listener);
        TrashSizeTracker.getInstance().startScan();
        assertNotNull(sizes.poll(60, TimeUnit.SECONDS));
        TrashSizeTracker.getInstance().removeListener(listener);
        // the tab's update waits behind the next frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return text.getText().toString();
    }

    private static String junkFound(long size) {
        return RuntimeEnvironment.getApplication().getString(R.string.clean_fragment_mid_find_juck,
                String.join("", CleanSizeUtil.formatSizeParts(size, false)));
    }

    /** Title and size of each row the list shows. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.clear_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.clear_size)).getText());
        }
        return rows;
    }

    private static String row(int title, long size) {
        return RuntimeEnvironment.getApplication().getString(title) + " " + CommonUtil.formatSize(size);
    }

    @Test
    public void scanShowsEachCategoryTheListItsItemsAndCleaningDeletesTheSelectionAndLowersTheTabsJunk() throws Exception {
        PrefsHelper.putLong("last_clean_time", 0L);
        JunkTree tree = new JunkTree();
        // an app cache and a leftover big enough for the Clean tab to name the junk (over 50 MiB)
        File bigCache = file("Android/data/com.example.cached/cache/video.bin", 60L << 20);
        File bigLeftover = file("Android/data/com.gone.app/files/movie.bin", 60L << 20);
        long cache = 3000 + (60L << 20), leftover = 5000 + (60L << 20), temp = 1000;
        long apks = tree.apk.length() + tree.goneApk.length();
        assertEquals(junkFound(cache + leftover + temp), cleanTabText());
        // the dashboard's animations never end: frames are held so the looper can go idle
        ShadowChoreographer.setPaused(true);

        TrashScaningActivity scan = Robolectric.buildActivity(TrashScaningActivity.class).setup().get();
        // the category readouts appear once the dashboard's intro is over; then they count up to the sizes found
        Statics.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return scan.findViewById(R.id.scan_dashboard_trash_type_system_text) != null;
        });
        String[] expected = {
                String.join(" ", CleanSizeUtil.formatSizeParts(cache + leftover + temp + apks + JunkTree.BIG, false)),
                scan.getString(R.string.trash_scan_system_type_text, (Object[]) CleanSizeUtil.formatSizeParts(cache + temp, false)),
                scan.getString(R.string.trash_scan_app_type_text, (Object[]) CleanSizeUtil.formatSizeParts(apks, false)),
                scan.getString(R.string.trash_scan_residual_type_text, (Object[]) CleanSizeUtil.formatSizeParts(leftover, false))};
        int[] readouts = {R.id.scan_dashboard_text, R.id.scan_dashboard_trash_type_system_text,
                R.id.scan_dashboard_trash_type_app_text, R.id.scan_dashboard_trash_type_residual_text};
        // one frame at a time: a held frame's barrier would keep the posted readouts back
        Statics.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            for (int i = 0; i < readouts.length; i++) {
                if (!expected[i].equals(((TextView) scan.findViewById(readouts[i])).getText().toString())) {
                    return false;
                }
            }
            return true;
        });

        Intent list = waitFor(TrashListActivity.class);
        assertNotNull(list);
        TrashListActivity listPage = Robolectric.buildActivity(TrashListActivity.class, list).setup().get();
        TextView selected = listPage.findViewById(R.id.clean_list_size);
        Statics.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return selected.getText().length() > 0;
        });
        ListView rows = listPage.findViewById(R.id.trash_list_view);
        // one row per category after the memory row, with the sizes found
        assertEquals(Arrays.asList(row(R.string.trash_type_app_cache, cache), row(R.string.trash_type_system_cache, temp),
                row(R.string.trash_type_residual, leftover), row(R.string.trash_type_apk, apks),
                listPage.getString(R.string.trash_clear_big_file) + listPage.getString(R.string.clear_trash_bigfile_title_count)
                        + " " + CommonUtil.formatSize(JunkTree.BIG)), rows(rows).subList(1, 6));
        // the APK row opens on its two files
        rows.getAdapter().getView(4, null, rows).performClick();
        assertEquals(Arrays.asList(CommonUtil.formatSize(tree.apk.length()), CommonUtil.formatSize(tree.goneApk.length())),
                rows(rows).subList(5, 7).stream().map(r -> r.substring(r.lastIndexOf(' ') + 1)).collect(Collectors.toList()));
        // the user leaves the app cache out
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.clear_cb).performClick();
        String size = selected.getText().toString();
        assertEquals(String.join("", CleanSizeUtil.formatSizeParts(leftover + temp + tree.apk.length(), false)), size);
        listPage.findViewById(R.id.clean_list_button).performClick();

        Intent cleaning = waitFor(TrashCleaningActivity.class);
        TrashCleaningActivity activity = Robolectric.buildActivity(TrashCleaningActivity.class, cleaning).setup().get();
        // the cloud turns the float-widget guide on, and the app may not draw over others
        shadowOf((AppOpsManager) listPage.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), listPage.getPackageName(), AppOpsManager.MODE_ERRORED);
        new ModuleCache(listPage, "cloud_manager_config").putString("tag_float_view", "key_float_permission_guidance_on_off", "true");
        activity.onFinished(); // the intro animation's end starts the clean
        Statics.waitFor(() -> !bigLeftover.exists() && !tree.log.exists() && !tree.apk.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // exactly the selection is gone: the leftover folder, the temp files and the installed app's APK
        for (File f : new File[]{tree.leftover, tree.tmp}) {
            assertFalse(f.exists());
        }
        for (File f : new File[]{bigCache, tree.cacheFile, tree.appData, tree.goneApk, tree.big, tree.photo}) {
            assertTrue(f.getPath(), f.exists());
        }
        assertEquals(size, ((TextView) activity.findViewById(R.id.trash_cleaning_size)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuideDialog && ShadowDialog.getLatestDialog().isShowing());
        // "Turn on": the system answers the overlay request with denied, and its settings page opens
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())), new ResolveInfo());
        ShadowDialog.getLatestDialog().findViewById(R.id.guide_dialog_turn_on).performClick();
        PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class, waitFor(PermissionActivity.class)).setup().get();
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ask.isFinishing());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        // the Clean tab now names only the app cache that was kept
        assertEquals(junkFound(cache), cleanTabText());
    }

    @Test
    public void aScanTheEngineLeavesUnansweredEndsAfter15SecondsInTheList() throws Exception {
        PrefsHelper.putLong("last_clean_time", 0L);
        ShadowChoreographer.setPaused(true);
        Intent list;
        // the engine's events wait on the cleaner's lock while the page runs, as from an engine that doesn't answer
        synchronized (TrashCleaner.INSTANCE) {
            Robolectric.buildActivity(TrashScaningActivity.class).setup();
            list = waitFor(TrashListActivity.class);
        }
        assertNotNull(list);
        Statics.waitFor(() -> TrashCleaner.getState(TrashCleaner.INSTANCE) == 0);
    }

    @Test
    public void backAsksWhetherToStopAndAStoppedScanReturnsToIdle() throws Exception {
        PrefsHelper.putLong("last_clean_time", 0L);
        ShadowChoreographer.setPaused(true);
        // the engine's events wait on the cleaner's lock: the stop comes while the scan runs
        synchronized (TrashCleaner.INSTANCE) {
            ActivityController<TrashScaningActivity> scan = Robolectric.buildActivity(TrashScaningActivity.class).setup();
            scan.get().onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.base_dialog_left).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(scan.get().isFinishing());
            scan.pause().stop().destroy();
        }
        Statics.waitFor(() -> TrashCleaner.getState(TrashCleaner.INSTANCE) == 0);
    }
}
