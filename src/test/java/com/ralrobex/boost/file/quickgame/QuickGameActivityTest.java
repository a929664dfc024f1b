package com.ralrobex.boost.file.quickgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.meldabex.adv.help.eventbus.AdvEvent;
import com.meldabex.adv.help.init.MagicSdk;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.module.adv.AdvManager;
import com.ralrobex.boost.file.ui.web.WebActivity;
import com.ralrobex.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickGameActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Files.write(new File(tmp.getRoot(), "games.json").toPath(), ("[{\"pid\":1,\"source\":[{\"adid\":\"g1\",\"title\":\"Puzzle\","
                + "\"openType\":1,\"openUrl\":\"https://games.example/puzzle\"}]},{\"pid\":2,\"source\":[{\"adid\":\"g2\","
                + "\"title\":\"Runner\",\"openType\":1,\"openUrl\":\"https://games.example/runner\"}]}]").getBytes("UTF-8"));
        server = new StubServer(0, tmp.getRoot()).start();
        System.setProperty("host.quick_game", server.baseUrl() + "/game/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private QuickGameActivity open() throws Exception {
        final QuickGameActivity activity = Robolectric.buildActivity(QuickGameActivity.class).setup().get();
        final ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.quick_game_flipper);
        Statics.waitFor(() -> flipper.getDisplayedChild() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The view showing the text, within root. */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The section row whose title is the text. */
    private static View section(QuickGameActivity activity, String title) {
        return (View) find(activity.findViewById(R.id.quick_game_recyclerView), title).getParent();
    }

    @Test
    public void servedGamesAreListedThenReadFromTheCacheAndATapIsRemembered() throws Exception {
        QuickGameActivity first = open();
        // pid 1 is the top card, pid 2 the "Recommend For You" section
        assertNotNull(find(first.findViewById(R.id.quick_game_recyclerView), "Puzzle"));
        assertNotNull(find(section(first, "Recommend For You"), "Runner"));

        // Within the cache time nothing is asked of the stand-in: stopped, it would fail the
        // request and the retry page would show (see the test below).
        server.stop();
        QuickGameActivity second = open();
        ((View) find(section(second, "Recommend For You"), "Runner").getParent()).performClick();
        Intent started = shadowOf(second).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://games.example/runner", started.getStringExtra("keyUrl"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(section(second, "Recently Played"), "Runner"));

        // After a restart the screen reads "Recently Played" back from its file.
        QuickGameActivity third = open();
        assertNotNull(find(section(third, "Recently Played"), "Runner"));
    }

    private final List<Integer> adEvents = new ArrayList<>();

    @Subscribe
    public void onAdEvent(AdvEvent event) {
        adEvents.add(event.getMid());
    }

    @Test
    public void theListAsksOnlyForItsAdCardWhichNoFillLeavesOut() throws Exception {
        // As AdSdkInitTest: the SDK's run-once flag may be left set by an earlier test of this JVM.
        Field initialized = MagicSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        AdvManager.getInstance().init(RuntimeEnvironment.getApplication(), true);
        EventBus.getDefault().register(this);
        try {
            QuickGameActivity activity = open();
            Statics.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return adEvents.contains(1415);
            });
            ((View) find(section(activity, "Recommend For You"), "Runner").getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            // The interstitials before and after a game are never due, and no ad card joins the top
            // card, the recommendations and the recently played row.
            assertFalse(adEvents.toString(), adEvents.contains(1416) || adEvents.contains(1417));
            assertEquals(3, ((RecyclerView) activity.findViewById(R.id.quick_game_recyclerView)).getAdapter().getItemCount());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void aFailedLoadShowsTheRetryPageWhoseTapLoadsTheList() throws Exception {
        server.stop();
        QuickGameActivity activity = Robolectric.buildActivity(QuickGameActivity.class).setup().get();
        ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.quick_game_flipper);
        Statics.waitFor(() -> flipper.getDisplayedChild() == 2);

        server = new StubServer(0, tmp.getRoot()).start();
        System.setProperty("host.quick_game", server.baseUrl() + "/game/");
        activity.findViewById(R.id.networkError).performClick();
        Statics.waitFor(() -> flipper.getDisplayedChild() == 1);
    }
}
