package com.ralrobex.boost.file.ui.floatview;

import static com.common.mm.lib.boost.process.ProcessManagerTest.KillRecorder.killed;
import static com.common.mm.lib.boost.process.ProcessManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.common.mm.lib.boost.process.ProcessManagerTest;
import com.ralrobex.boost.file.module.floatview.FloatViewSettings;
import com.ralrobex.boost.file.module.floatview.FloatWindowManager;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;
import com.common.mm.lib.boost.process.ProcessManager;
import com.ralrobex.boost.file.base.core.CoreService;
import android.content.ComponentName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessManagerTest.KillRecorder.class)
public class FloatWindowTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void switchingOnShowsTheRocketWindowAndOffRemovesIt() {
        FloatWindowManager floatWindow = new FloatWindowManager(app);
        floatWindow.setVisibleWithMode(true, FloatViewSettings.MODE_ALL);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(floatWindow.isFloatShown());

        floatWindow.setVisibleWithMode(false, FloatViewSettings.MODE_ALL);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(floatWindow.isFloatShown());
    }

    @Test
    public void droppingTheRocketOnThePadBoostsMemory() throws Exception {
        ProcessManagerTest.resetSingletons();
        ProcessManagerTest.setUpDevice(app);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                ProcessManager.getInstance(app).getBinder());
        com.ralrobex.boost.file.base.Statics.clear(BoostProcessManager.class, "instance");
        final BoostProcessManager manager = BoostProcessManager.getInstance(app);
        manager.refresh();
        waitFor(() -> manager.getTotalProcessMemory() > 0);
        FloatWindowHost host = new FloatWindowHost(app);
        host.setActionListener(new FloatRocketController(app, host, false));
        host.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        float x = host.getWindowLayoutParams().x;
        float y = host.getWindowLayoutParams().y;
        touch(host, MotionEvent.ACTION_DOWN, x, y);
        touch(host, MotionEvent.ACTION_MOVE, dm.widthPixels / 2f, dm.heightPixels - 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(host, MotionEvent.ACTION_UP, dm.widthPixels / 2f, dm.heightPixels - 10);
        for (int i = 0; i < 300 && killed.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(new HashSet<>(Arrays.asList("com.example.game", "com.example.chat")), new HashSet<>(killed));
    }

    private static void touch(FloatWindowHost host, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        host.onTouchEvent(event);
        event.recycle();
    }
}
