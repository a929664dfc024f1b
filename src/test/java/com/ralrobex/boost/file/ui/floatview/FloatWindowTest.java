package com.ralrobex.boost.file.ui.floatview;

import static com.common.mm.lib.boost.process.ProcessManagerTest.KillRecorder.killed;
import static com.common.mm.lib.boost.process.ProcessManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.common.mm.lib.boost.process.ProcessManagerTest;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.ui.boost.BoostActivity;
import com.ralrobex.boost.file.ui.boost.BoostActivityTest;
import com.ralrobex.boost.file.ui.cleanup.TrashScaningActivity;
import com.ralrobex.boost.file.util.MemoryUtils;
import com.ralrobex.boost.file.module.floatview.FloatViewSettings;
import com.ralrobex.boost.file.module.floatview.FloatWindowManager;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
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
        final BoostProcessManager manager = BoostActivityTest.connect(app);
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

    @Test
    public void theLaunchCloudsDriftFromTheTailToBothSides() throws Exception {
        com.ralrobex.boost.file.ui.animation.CloudEffect.show(app, new android.graphics.Rect(0, 0, 1080, 1920), a -> { });
        try {
            com.ralrobex.boost.file.ui.animation.CloudEffect.updateTargetY(540);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            java.lang.reflect.Field clouds = com.ralrobex.boost.file.ui.animation.CloudEffect.class.getDeclaredField("clouds");
            java.lang.reflect.Field x = com.ralrobex.boost.file.ui.animation.CloudEffect.class.getDeclaredField("x");
            clouds.setAccessible(true);
            x.setAccessible(true);
            float left = Float.MAX_VALUE, right = -Float.MAX_VALUE;
            for (Object cloud : (java.util.List<?>) clouds.get(null)) {
                left = Math.min(left, x.getFloat(cloud));
                right = Math.max(right, x.getFloat(cloud));
            }
            assertTrue(left + " " + right, left > 0 && left < 500 && right > 580 && right < 1080);
        } finally {
            com.ralrobex.boost.file.ui.animation.CloudEffect.release();
        }
    }

    @Test
    public void tappingTheRocketOpensThePanelWithTheUsedMemoryAndItsButtons() throws Exception {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = MemoryUtils.getTotalMemory();
        info.availMem = info.totalMem / 4;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        FloatWindowManager floatWindow = new FloatWindowManager(app);
        floatWindow.setVisibleWithMode(true, FloatViewSettings.MODE_ALL);
        Statics.waitFor(() -> PrefsHelper.getInt("key_current_used_memory", 0) == 75 && window(FloatWindowHost.class) != null);
        FloatWindowHost host = (FloatWindowHost) window(FloatWindowHost.class);
        touch(host, MotionEvent.ACTION_DOWN, 10, 10);
        touch(host, MotionEvent.ACTION_UP, 10, 10);

        View panel = window(FloatWindowMemoryViewNew.class);
        assertEquals("75%", ((TextView) panel.findViewById(R.id.memory_view_boost)).getText().toString());
        panel.findViewById(R.id.float_tab_switch).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.float_view_short_cut).getVisibility());
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.user_memory_view).getVisibility());
        panel.findViewById(R.id.float_tab_memory).performClick();
        View clean = panel.findViewById(R.id.memory_view_clean_img);
        panel.findViewById(R.id.memory_view_boost_img).performClick();
        assertEquals(BoostActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, window(FloatWindowMemoryViewNew.class));
        clean.performClick();
        assertEquals(TrashScaningActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        floatWindow.release();
    }

    @Test
    public void launcherOnlyModeShowsTheWindowOnlyOverTheHomeScreen() throws Exception {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "com.example.launcher.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(foreground("com.example.launcher")));
        FloatWindowManager floatWindow = new FloatWindowManager(app);
        floatWindow.setVisibleWithMode(true, FloatViewSettings.MODE_LAUNCHER);
        waitFor(floatWindow::isFloatShown);

        shadowOf(am).setProcesses(Arrays.asList(foreground("com.example.game")));
        waitFor(() -> !floatWindow.isFloatShown());
        shadowOf(am).setProcesses(Arrays.asList(foreground("com.example.launcher")));
        waitFor(floatWindow::isFloatShown);
        floatWindow.release();
    }

    private static ActivityManager.RunningAppProcessInfo foreground(String pkg) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, 5000001, new String[]{pkg});
        p.uid = 10101;
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        return p;
    }

    /** The window of the float window manager holding a view of that class, or null. */
    private View window(Class<?> type) {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            if (type.isInstance(view) || view.findViewById(R.id.user_memory_view) != null && type == FloatWindowMemoryViewNew.class) {
                return view;
            }
        }
        return null;
    }

    private static void touch(FloatWindowHost host, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        host.onTouchEvent(event);
        event.recycle();
    }
}
