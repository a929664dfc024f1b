package com.meldabex.adv.help;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.meldabex.adv.help.eventbus.AdvEvent;
import com.meldabex.adv.help.init.MagicSdk;
import com.prirara.module.sdk.component.MagicConfigReceiver;
import com.prirara.module.sdk.report.ReportContract;
import com.prirara.module.sdk.sdk.advtype.AdvTypeParser;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.module.adv.AdvManager;
import com.ralrobex.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app start initialises the ad SDK, and a slot request with no ad from the servers completes
 * with the slot's event, an empty ad list and its actions in the stats database.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkInitTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(AdvEvent event) {
        events.add(event.getMid());
    }

    @Test
    public void appStartInitialisesTheSdkAndASlotRequestEndsWithNoAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // App.onCreate ran AdvManager.init; an earlier test of this JVM may have set the SDK's
        // run-once flag already, so the chain is run again here for this application.
        Field initialized = MagicSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        AdvManager.getInstance().init(app, true);
        ShadowLooper.idleMainLooper();
        assertTrue(AdvTypeParser.isTypeSupported(1393, 1));
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started.add(i.getAction());
        assertTrue(started.toString(), started.contains("com.meldabex.adv.ACTION_INIT"));
        boolean registered = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            registered |= w.broadcastReceiver instanceof MagicConfigReceiver;
        }
        assertTrue(registered);

        StubServer server = new StubServer(0, tmp.newFolder()).start();
        System.setProperty("host.a_host", server.baseUrl());
        EventBus.getDefault().register(this);
        try {
            AdvDataHelper.getInstance().beginRequestAdvGroup(1393);
            Statics.waitFor(() -> events.contains(1393));
            assertTrue(events.toString(), events.contains(1393));
            assertTrue(AdvDataHelper.getInstance().getAdvData(app, 1393).isEmpty());
            List<Integer> actions = new ArrayList<>();
            for (int i = 0; i < 600 && actions.size() < 2; i++) {
                Thread.sleep(50);
                actions.clear();
                Cursor c = app.getContentResolver().query(ReportContract.ActionContract.getContentUri(app),
                        new String[]{"action"}, "mid = ?", new String[]{"1393"}, null);
                while (c != null && c.moveToNext()) actions.add(c.getInt(0));
                if (c != null) c.close();
            }
            assertTrue(actions.toString(), actions.contains(10901) && actions.contains(10902));
        } finally {
            EventBus.getDefault().unregister(this);
            System.clearProperty("host.a_host");
            server.stop();
        }
    }
}
