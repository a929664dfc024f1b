package com.meldabex.adv.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.meldabex.adv.help.eventbus.AdvEvent;
import com.meldabex.adv.help.init.MagicSdk;
import com.prirara.module.sdk.component.MagicConfigReceiver;
import com.prirara.module.sdk.report.ReportContract;
import com.prirara.module.sdk.sdk.advtype.AdvTypeParser;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.module.adv.AdvManager;
import com.ralrobex.boost.file.ui.main.MainActivity;
import com.ralrobex.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app start initialises the ad SDK, and a screen's slot requests with no ad from the servers
 * complete with each slot's event, an empty ad list and its actions in the stats database, the
 * screen intact.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkInitTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Integer> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(AdvEvent event) {
        events.add(event.getMid());
    }

    /** App.onCreate ran AdvManager.init; an earlier test of this JVM may have set the SDK's run-once flag already, so the chain is run again here for this application. */
    private static Application initAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field initialized = MagicSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        AdvManager.getInstance().init(app, true);
        ShadowLooper.idleMainLooper();
        return app;
    }

    @Test
    public void appStartInitialisesTheSdk() throws Exception {
        Application app = initAgain();
        assertTrue(AdvTypeParser.isTypeSupported(1393, 1));
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started.add(i.getAction());
        assertTrue(started.toString(), started.contains("com.meldabex.adv.ACTION_INIT"));
        boolean registered = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            registered |= w.broadcastReceiver instanceof MagicConfigReceiver;
        }
        assertTrue(registered);
    }

    @Test
    public void theMainScreensSlotsEndWithNoAdAndAreStored() throws Exception {
        Application app = initAgain();
        StubServer server = new StubServer(0, tmp.newFolder()).start();
        System.setProperty("host.a_host", server.baseUrl());
        EventBus.getDefault().register(this);
        try {
            // Main asks for its own slots and its Clean tab's, the Tools tab for its own once shown.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            List<Integer> slots = Arrays.asList(1390, 1391, 1394, 1395, 1396, 1426);
            ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
            Statics.waitFor(() -> events.containsAll(slots));
            ShadowLooper.idleMainLooper();
            assertFalse(main.isFinishing());
            assertEquals(3, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
            for (int mid : slots) {
                assertTrue(AdvDataHelper.getInstance().getAdvData(app, mid).isEmpty());
                Statics.waitFor(() -> actions(app, mid).containsAll(Arrays.asList(10901, 10902)));
            }
        } finally {
            EventBus.getDefault().unregister(this);
            System.clearProperty("host.a_host");
            server.stop();
        }
    }

    /** The actions stored for a slot in the stats database. */
    private static List<Integer> actions(Application app, int mid) {
        List<Integer> actions = new ArrayList<>();
        Cursor c = app.getContentResolver().query(ReportContract.ActionContract.getContentUri(app),
                new String[]{"action"}, "mid = ?", new String[]{String.valueOf(mid)}, null);
        while (c != null && c.moveToNext()) actions.add(c.getInt(0));
        if (c != null) c.close();
        return actions;
    }
}
