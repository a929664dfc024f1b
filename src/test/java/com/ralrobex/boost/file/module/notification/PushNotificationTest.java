package com.ralrobex.boost.file.module.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.common.mm.lib.boost.process.ProcessManagerTest;
import com.common.mm.lib.cachedb.ModuleCache;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.module.clean.util.CleanSizeUtil;
import com.ralrobex.boost.file.module.clean.util.TrashSizeTracker;
import com.ralrobex.boost.file.module.desk.DeskNotifier;
import com.ralrobex.boost.file.module.notify2.BoostNotifyUtil;
import com.ralrobex.boost.file.ui.boost.BoostActivity;
import com.ralrobex.boost.file.ui.charge.ChargeGuideHelper;
import com.ralrobex.boost.file.ui.main.MainActivity;
import com.ralrobex.boost.file.ui.phonehandset.PhoneHandSetActivity;
import com.ralrobex.boost.file.ui.cleanup.TrashScaningActivity;
import com.ralrobex.boost.file.ui.cooldown.CooldownScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void junkOverTheLimitFromTheSizeScanPostsItsSizeAndOpensTheScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(root, 1000, 900, 900);
        ProcessManagerTest.install(app, "com.example.cached");
        Statics.file(new File(root, "Android/data/com.example.cached/cache/img.bin"), 80L * 1024 * 1024);

        assertTrue(DeskNotifier.trySendNotification());
        Statics.waitFor(() -> notifications().getNotification(1) != null);

        Notification n = notifications().getNotification(1);
        String[] size = CleanSizeUtil.formatSizeParts(TrashSizeTracker.getInstance().totalSize, false);
        View shown = n.contentView.apply(app, null);
        String text = ((TextView) shown.findViewById(R.id.clean_notify_text)).getText().toString();
        assertTrue(TrashSizeTracker.getInstance().totalSize > 52428800L);
        assertTrue(text, text.contains(size[0] + size[1]));
        assertEquals(TrashScaningActivity.class.getName(), opens(n));
    }

    @Test
    public void lowFreeSpacePostsTheSpaceNotificationThatOpensTheSpaceCleaner() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 150, 150);

        assertTrue(DeskNotifier.trySendNotification());
        assertEquals(PhoneHandSetActivity.class.getName(), opens(notifications().getNotification(1)));
    }

    @Test
    public void boostAndCoolerPushesFollowMemoryTemperatureAndIntervals() {
        Application app = RuntimeEnvironment.getApplication();
        // No boost within 48 hours: the boost push is due; the next check waits 8 hours.
        assertTrue(BoostNotifyUtil.shouldShowBoostNotify());
        assertEquals(BoostActivity.class.getName(), opens(notifications().getNotification(2)));
        assertFalse(BoostNotifyUtil.shouldShowBoostNotify());

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_TEMPERATURE, 300));
        assertFalse(BoostNotifyUtil.shouldShowCoolerNotify());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_TEMPERATURE, 410));
        assertTrue(BoostNotifyUtil.shouldShowCoolerNotify());
        assertEquals(CooldownScanActivity.class.getName(), opens(notifications().getNotification(3)));
        assertFalse(BoostNotifyUtil.shouldShowCoolerNotify());
    }

    @Test
    public void chargeGuidePushOpensMainForTheGuideOncePerDay() {
        Application app = RuntimeEnvironment.getApplication();
        // The cloud switch as a config fetch stores it (off by default).
        new ModuleCache(app, "cloud_manager_config").putString("charge_dialog", "charge_guide_notify_show", "true");
        ChargeGuideHelper.showNotifyGuide();
        Intent main = shadowOf(notifications().getNotification(4).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("from_which", 0));

        app.getSystemService(NotificationManager.class).cancel(4);
        ChargeGuideHelper.showNotifyGuide();
        assertEquals(null, notifications().getNotification(4));
    }
}
