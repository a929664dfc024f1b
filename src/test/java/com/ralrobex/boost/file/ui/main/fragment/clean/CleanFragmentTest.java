package com.ralrobex.boost.file.ui.main.fragment.clean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.common.mm.lib.boost.process.ProcessManagerTest;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.module.clean.util.CleanSizeUtil;
import com.ralrobex.boost.file.module.clean.util.TrashSizeTracker;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;
import com.ralrobex.boost.file.ui.boost.BoostActivityTest;
import com.ralrobex.boost.file.ui.main.MainActivity;
import com.ralrobex.boost.file.ui.main.fragment.more.MoreFragmentHelper;
import com.ralrobex.boost.file.ui.cleanup.view.TrashScanDashboardView;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CleanFragmentTest {

    @Test
    public void showsUsedStoragePercentAndTheJunkFound() {
        // a junk scan (Splash starts it) has measured 60 MB
        TrashSizeTracker.getInstance().totalSize = 60L * 1024 * 1024;
        // the device's storage: a quarter free
        for (File dir : new File[] {Environment.getExternalStorageDirectory(), Environment.getDataDirectory()}) {
            ShadowStatFs.registerStats(dir, 1000, 250, 250);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals("75%", ((TextView) main.findViewById(R.id.space_card_percent_tv)).getText().toString());
        String[] size = CleanSizeUtil.formatSizeParts(60L * 1024 * 1024, false);
        assertEquals(main.getString(R.string.clean_fragment_mid_find_juck, size[0] + size[1]),
                ((TextView) main.findViewById(R.id.trash_clean_home_pre_size)).getText().toString());
        TrashSizeTracker.getInstance().totalSize = 0;
    }

    @Test
    public void dashboardAndShortcutsOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = main.findViewById(R.id.home_view_pager);
        View dashboard = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            dashboard = pager.getChildAt(i) instanceof TrashScanDashboardView ? pager.getChildAt(i) : dashboard;
        }
        assertEquals(".ui.cleanup.TrashScaningActivity", opened(app, dashboard.findViewById(R.id.scan_dashboard_text)));
        assertEquals(".ui.myfile.MyFilesActivity", opened(app, main.findViewById(R.id.ll_my_files)));
        assertEquals(".ui.boost.BoostActivity", opened(app, main.findViewById(R.id.ll_boost)));
        assertEquals(".ui.cooldown.CooldownScanActivity", opened(app, main.findViewById(R.id.ll_cooler)));
        assertEquals(".ui.phonehandset.PhoneHandSetActivity", opened(app, main.findViewById(R.id.rl_phone_handset)));
    }

    @Test
    public void boostTipShowsTheMemoryToFreeUntilABoostEnds() throws Exception {
        BoostProcessManager boost = BoostActivityTest.connect(RuntimeEnvironment.getApplication());
        boost.refresh();
        ProcessManagerTest.waitFor(() -> boost.getTotalProcessMemory() >= 100L * 1024 * 1024);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View tip = main.findViewById(R.id.boost_num_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // BoostActivity announces a finished boost
        EventBus.getDefault().post(new MoreFragmentHelper());
        assertEquals(View.GONE, tip.getVisibility());
        ProcessManagerTest.resetSingletons();
        Statics.clear(BoostProcessManager.class, "instance");
    }

    private static String opened(Application app, View view) throws InterruptedException {
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // the shortcuts drop a click that comes within 800 ms (wall clock) of the last one
        Thread.sleep(900);
        view.performClick();
        // the dashboard answers once its press animation is over
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent i = shadowOf(app).getNextStartedActivity();
        return i.getComponent().getShortClassName();
    }
}
