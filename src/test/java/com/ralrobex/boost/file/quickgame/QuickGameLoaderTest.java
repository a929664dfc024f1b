package com.ralrobex.boost.file.quickgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class QuickGameLoaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private GameWrapper games;
    private Throwable error;

    private final QuickGameLoader.LoadCallback callback = new QuickGameLoader.LoadCallback() {
        @Override
        public void onSuccess(GameWrapper wrapper) {
            games = wrapper;
        }

        @Override
        public void onError2(Throwable e) {
            error = e;
        }
    };

    @Before
    public void setUp() throws Exception {
        Files.write(new File(tmp.getRoot(), "games.json").toPath(),
                "[{\"pid\":1,\"source\":[{\"adid\":\"g1\",\"title\":\"Puzzle\",\"openType\":1}]}]".getBytes("UTF-8"));
        server = new StubServer(0, tmp.getRoot()).start();
        System.setProperty("host.quick_game", server.baseUrl() + "/game/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listComesFromTheServer() throws Exception {
        QuickGameLoader.fetchGameList(callback);
        Statics.waitFor(() -> games != null || error != null);
        assertNull(error);
        assertEquals("Puzzle", games.getGame().getItems().get(0).getSource().get(0).getTitle());
    }

    @Test
    public void aStoppedServerReachesTheErrorCallback() throws Exception {
        server.stop();
        QuickGameLoader.fetchGameList(callback);
        Statics.waitFor(() -> error != null);
        assertNull(games);
    }
}
