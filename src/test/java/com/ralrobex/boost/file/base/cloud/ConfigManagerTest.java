package com.ralrobex.boost.file.base.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.base.core.CoreService;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.base.report.EventLogger;
import com.ralrobex.boost.file.base.report.impl.ReportPrefs;
import com.ralrobex.boost.file.helper.homerecent.HomeRecentManager;
import com.ralrobex.boost.file.helper.timer.TimerHelper;
import com.ralrobex.boost.file.ui.setting.SettingActivity;
import com.ralrobex.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private ConfigManager config;

    @Before
    public void setUp() throws Exception {
        writeConfig("1");
        server = new StubServer(0, tmp.getRoot()).start();
        System.setProperty("host.cloud_config", server.baseUrl() + "/cc/fetch");
        Statics.clear(ConfigManager.class, "instance");
        config = ConfigManager.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void servedValueReachesTheSettingsScreen() throws Exception {
        assertEquals(View.GONE, chargeRowVisibility());
        fetch();
        assertEquals(View.VISIBLE, chargeRowVisibility());
        assertTrue(config.getOpenTime() > 0);
    }

    @Test
    public void refreshWaitsTwoHoursAfterASavedFetch() throws Exception {
        fetch();
        writeConfig("0");
        config.refreshConfig();
        Thread.sleep(500);
        assertEquals(1, config.getInt("charge_dialog", "charge_setting_visible", 0));
        PrefsHelper.putLong("cloud_manager_load_cfg_time", System.currentTimeMillis() - 7300000L);
        config.refreshConfig();
        Statics.waitFor(() -> config.getInt("charge_dialog", "charge_setting_visible", 1) == 0);
    }

    @Test
    public void keepsTheStoredConfigWhenTheServerIsDown() throws Exception {
        fetch();
        server.stop();
        PrefsHelper.putLong("cloud_manager_load_cfg_time", 0L);
        config.refreshConfig();
        Thread.sleep(500);
        assertEquals(1, config.getInt("charge_dialog", "charge_setting_visible", 0));
    }

    @Test
    public void coreServiceTimerTickFetchesTheConfigAndUploadsTheCounts() throws Exception {
        Statics.clear(HomeRecentManager.class, "instance");
        Statics.clear(TimerHelper.class, "instance");
        System.setProperty("host.stats1", server.baseUrl() + "/dot_common.php");
        EventLogger.incrementCounter(20001);
        Statics.waitFor(() -> ReportPrefs.getInt(ReportPrefs.funcKey(20001), 0) == 1);
        // the counters don't go out at :00 and :30
        while (Calendar.getInstance().get(Calendar.MINUTE) % 30 == 0) {
            Thread.sleep(1000);
        }
        ServiceController<CoreService> core = Robolectric.buildService(CoreService.class).create();
        Statics.waitFor(() -> config.getInt("charge_dialog", "charge_setting_visible", 0) == 1);
        Statics.waitFor(() -> {
            for (StubServer.Upload upload : server.received("/dot_common.php")) {
                if (URLDecoder.decode(upload.body, "UTF-8").contains("\"20001\":1")) {
                    return true;
                }
            }
            return false;
        });
        core.destroy();
    }

    /** Asks until the value is stored; an earlier fetch still running makes a request wait. */
    private void fetch() throws Exception {
        Statics.waitFor(() -> {
            config.refreshConfig();
            return config.getInt("charge_dialog", "charge_setting_visible", 0) == 1;
        });
    }

    private int chargeRowVisibility() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        return activity.findViewById(R.id.charge_monitor_group).getVisibility();
    }

    private void writeConfig(String visible) throws Exception {
        File dir = new File(tmp.getRoot(), "config");
        dir.mkdirs();
        Files.write(new File(dir, "charge_dialog.json").toPath(),
                ("{\"charge_setting_visible\":\"" + visible + "\"}").getBytes("UTF-8"));
    }
}
