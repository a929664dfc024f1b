package com.ralrobex.boost.file.quickgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ViewFlipper;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.ui.web.WebActivity;
import com.ralrobex.stub.server.StubServer;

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
import java.nio.file.Files;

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
        return activity;
    }

    @Test
    public void servedGamesAreListedThenReadFromTheCacheAndATapIsRemembered() throws Exception {
        QuickGameActivity first = open();
        RecyclerView list = (RecyclerView) first.findViewById(R.id.quick_game_recyclerView);
        // top card (pid 1) and the "Recommend" section (pid 2)
        assertTrue(list.getAdapter().getItemCount() >= 2);

        server.stop();
        QuickGameActivity second = open();
        assertTrue(((RecyclerView) second.findViewById(R.id.quick_game_recyclerView)).getAdapter().getItemCount() >= 2);

        second.onItemClick(4, JsonGame.of("g2", "https://games.example/runner"));
        Intent started = shadowOf(second).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://games.example/runner", started.getStringExtra("keyUrl"));
        assertEquals("g2", RecentGameCache.INSTANCE.getRecentlyPlayed(RuntimeEnvironment.getApplication()).get(0).getAdid());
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

    /** A game as the list server sends it. */
    static final class JsonGame {
        static Source2 of(String adid, String url) {
            return new com.google.gson.Gson().fromJson("{\"adid\":\"" + adid + "\",\"openUrl\":\"" + url + "\"}", Source2.class);
        }
    }
}
