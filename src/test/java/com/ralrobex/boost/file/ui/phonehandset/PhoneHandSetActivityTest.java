package com.ralrobex.boost.file.ui.phonehandset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.media.query.RxImmediate;
import com.ralrobex.boost.file.module.media.query.Screens;
import com.ralrobex.boost.file.module.media.query.TestMediaStore;
import com.ralrobex.boost.file.ui.filemanager.filedelete.FileSelectDeleteActivity;
import com.ralrobex.boost.file.util.FileSizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PhoneHandSetActivityTest {

    /** The row of each card, by title. */
    private static Map<String, View> cards(RecyclerView list) {
        Map<String, View> shown = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Screens.row(list, i);
            TextView title = row.findViewById(R.id.phone_handset_item_common_title);
            if (title != null) {
                shown.put(title.getText().toString(), row);
            }
        }
        return shown;
    }

    /** Installs com.example.game, its APK (in the app's files) of the given size. */
    static void installGame(Application app, long apkSize) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = Statics.file(new File(app.getFilesDir(), "game.apk"), apkSize).getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsShowTheSizesOfTheFilesAndAppsOnStorageAndOpenTheirScreens() throws Exception {
        RxImmediate.install();
        TestMediaStore store = TestMediaStore.install();
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        store.add(new File(root, "Movies/trip.mp4"), TestMediaStore.VIDEO, 20_000_000, 30);
        store.add(new File(root, "Backup/a.bak"), TestMediaStore.OTHER, 15_000_000, 1);
        store.add(new File(root, "Backup/b.bak"), TestMediaStore.OTHER, 12_000_000, 1);
        store.add(new File(root, "Download/c.zip"), TestMediaStore.OTHER, 11_000_000, 1);
        for (int i = 1; i <= 4; i++) {
            store.add(new File(root, "Download/app" + i + ".apk"), TestMediaStore.OTHER, 1000 * i, 1);
        }
        installGame(app, 600_000_000);
        Statics.file(new File(root, "Android/data/com.gone.app/files/x.dat"), 40_000_000);

        PhoneHandSetActivity activity = Robolectric.buildActivity(PhoneHandSetActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.phone_handset_recyclerview);
        Statics.waitFor(() -> cards(list).containsKey("Large files"));
        Map<String, View> cards = cards(list);
        assertEquals(FileSizeFormatter.formatSize(40_000_000, 1) + " of junk can be cleaned",
                text(cards.get("Junk files"), R.id.phone_handset_item_common_content));
        assertEquals("Free up " + FileSizeFormatter.formatSize(58_000_000, 1),
                text(cards.get("Large files"), R.id.phone_handset_item_common_des));
        assertEquals("Free up " + FileSizeFormatter.formatSize(20_000_000, 1),
                text(cards.get("Old videos"), R.id.phone_handset_item_common_des));
        assertEquals("Free up " + FileSizeFormatter.formatSize(10_000, 1),
                text(cards.get("Useless APKs"), R.id.phone_handset_item_common_des));
        // this app is a user app too
        long apps = 600_000_000 + new File(app.getApplicationInfo().sourceDir).length();
        assertEquals("Free up " + FileSizeFormatter.formatSize(apps, 1),
                text(cards.get("Uninstall apps"), R.id.phone_handset_item_common_des));

        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Stats")) events.add(l.msg);
        assertTrue(events.contains("space_uninstall_show") && !events.contains("space_uninstall_click"));
        cards.get("Large files").performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FileSelectDeleteActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(FileCategory.BigFie, open.getSerializableExtra("extras_file_type"));
    }

    @Test
    public void aCardRemovedOnRescanStaysGoneWhenTheAppResetCardIsAdded() throws Exception {
        RxImmediate.install();
        TestMediaStore store = TestMediaStore.install();
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        for (int i = 1; i <= 4; i++) {
            store.add(new File(root, "Backup/f" + i + ".bak"), TestMediaStore.OTHER, 11_000_000, 1);
        }
        // the game holds 200 MB of data, readable only with usage access, which is off at first
        installGame(app, 1000);
        StorageVolume volume = new StorageVolumeBuilder("primary", root, "Internal", Process.myUserHandle(), "mounted")
                .setIsPrimary(true).build();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(volume);
        StorageStats stats = StorageStats.class.getDeclaredConstructor().newInstance();
        Field data = StorageStats.class.getDeclaredField("dataBytes");
        data.setAccessible(true);
        data.setLong(stats, 200_000_000);
        shadowOf(app.getSystemService(StorageStatsManager.class)).addStorageStats(UUID.fromString(volume.getUuid()),
                "com.example.game", Process.myUserHandle(), stats);
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);

        ActivityController<PhoneHandSetActivity> screen = Robolectric.buildActivity(PhoneHandSetActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.phone_handset_recyclerview);
        Statics.waitFor(() -> cards(list).containsKey("Large files"));

        // a large file is deleted and usage access granted while away; the return rescans
        new File(root, "Backup/f1.bak").delete();
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        screen.pause().resume();
        Statics.waitFor(() -> cards(list).containsKey("App reset")
                && text(cards(list).get("App reset"), R.id.phone_handset_item_common_des).startsWith("Free up"));
        assertFalse(cards(list).containsKey("Large files"));
    }

    @Test
    public void rowsAddedOrChangedUnderTheSlideAnimatorLeaveNoHiddenCopyAndCanBeRecycled() {
        PhoneHandSetActivity activity = Robolectric.buildActivity(PhoneHandSetActivity.class).setup().get();
        List<String> rows = new ArrayList<>(java.util.Arrays.asList("a", "b"));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity));
        list.setItemAnimator(new SlideItemAnimator());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
        activity.setContentView(list);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        rows.add(0, "new");
        list.getAdapter().notifyItemInserted(0);
        rows.set(2, "b2");
        list.getAdapter().notifyItemChanged(2);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(3, list.getLayoutManager().getChildCount());
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(list.getChildViewHolder(list.getChildAt(i)).isRecyclable());
        }
    }
}
