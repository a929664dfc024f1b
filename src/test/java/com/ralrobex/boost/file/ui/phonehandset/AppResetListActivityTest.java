package com.ralrobex.boost.file.ui.phonehandset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.media.query.RxImmediate;
import com.ralrobex.boost.file.module.media.query.Screens;
import com.ralrobex.boost.file.module.media.query.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppResetListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void install(UUID volume, String pkg, String label, long dataBytes) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = "/nonexistent/" + pkg + ".apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        StorageStats stats = StorageStats.class.getDeclaredConstructor().newInstance();
        Field data = StorageStats.class.getDeclaredField("dataBytes");
        data.setAccessible(true);
        data.setLong(stats, dataBytes);
        shadowOf(app.getSystemService(StorageStatsManager.class)).addStorageStats(volume, pkg, Process.myUserHandle(), stats);
    }

    @Test
    public void appsWithLargeDataAreListedLargestFirstAndDeleteOpensTheirSettings() throws Exception {
        RxImmediate.install();
        TestMediaStore.useTestApplicationAsAppContext();
        StorageVolume volume = new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(), "Internal",
                Process.myUserHandle(), "mounted").setIsPrimary(true).build();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(volume);
        UUID uuid = UUID.fromString(volume.getUuid());
        install(uuid, "com.example.chat", "Chat", 300L * 1024 * 1024);
        install(uuid, "com.example.notes", "Notes", 10L * 1024 * 1024);
        install(uuid, "com.example.video", "Video", 900L * 1024 * 1024);

        AppResetListActivity activity = Robolectric.buildActivity(AppResetListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.app_reset_recyclerview);
        assertEquals(Arrays.asList("Video", "Chat"), Screens.texts(list, R.id.item_app_reset_name));

        Screens.row(list, 2).findViewById(R.id.item_app_reset_button).performClick();
        Screens.confirmLatestDialog();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", "com.example.chat", null), settings.getData());
    }
}
