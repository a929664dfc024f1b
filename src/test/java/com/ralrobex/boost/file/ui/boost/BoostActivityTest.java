package com.ralrobex.boost.file.ui.boost;

import static com.common.mm.lib.boost.process.ProcessManagerTest.APP_MB;
import static com.common.mm.lib.boost.process.ProcessManagerTest.KillRecorder.killed;
import static com.common.mm.lib.boost.process.ProcessManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import com.common.mm.lib.boost.process.ProcessManager;
import com.common.mm.lib.boost.process.ProcessManagerTest;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.base.core.CoreService;
import com.ralrobex.boost.file.module.clean.util.CleanSizeUtil;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessManagerTest.KillRecorder.class)
public class BoostActivityTest {

    /** The running apps of ProcessManagerTest, with CoreService handing out the process service. */
    public static BoostProcessManager connect(Application app) throws Exception {
        killed.clear();
        ProcessManagerTest.resetSingletons();
        Statics.clear(BoostProcessManager.class, "instance");
        ProcessManagerTest.setUpDevice(app);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                ProcessManager.getInstance(app).getBinder());
        return BoostProcessManager.getInstance(app);
    }

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        ProcessManagerTest.resetSingletons();
    }

    @Test
    public void boostStopsTheBackgroundAppsAndShowsTheFreedMemory() throws Exception {
        final BoostProcessManager manager = connect(app);
        // Splash and Main refresh the list before the user reaches Boost.
        manager.refresh();
        waitFor(() -> manager.getTotalProcessMemory() > 0);
        long total = manager.getTotalProcessMemory();
        assertEquals(2L * APP_MB * 1024 * 1024, total);

        BoostActivity activity = Robolectric.buildActivity(BoostActivity.class).setup().get();
        waitFor(() -> killed.size() >= 2);
        assertEquals(new HashSet<>(Arrays.asList("com.example.game", "com.example.chat")),
                new HashSet<>(killed));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        String[] parts = CleanSizeUtil.formatSizeParts(total, false);
        assertEquals((int) Float.parseFloat(parts[0]) + parts[1],
                ((TextView) activity.findViewById(R.id.boost_size_text)).getText().toString());
        assertEquals(app.getString(R.string.boost_status_finish),
                ((TextView) activity.findViewById(R.id.boost_status_text)).getText().toString());
    }
}
