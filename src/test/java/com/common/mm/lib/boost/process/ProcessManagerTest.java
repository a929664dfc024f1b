package com.common.mm.lib.boost.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.common.mm.lib.boost.bean.remote.ProcessInfo;
import com.common.mm.lib.boost.service.NoOpSysProcessCallback;
import com.common.mm.lib.boost.service.SysProcessClear;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ProcessManagerTest.KillRecorder.class)
public class ProcessManagerTest {

    /** The device's ActivityManager, keeping every package it was asked to stop. */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        public static final List<String> killed = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
            super.killBackgroundProcesses(packageName);
        }
    }

    // Pids above any pid_max, so /proc of the host never answers for them.
    static final int PID = 5000001;
    public static final int APP_MB = 100 * 1024;

    Application app;
    SysProcessClear service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        KillRecorder.killed.clear();
        resetSingletons();
        setUpDevice(app);
        service = SysProcessClear.Stub.asInterface(ProcessManager.getInstance(app).getBinder());
    }

    @After
    public void tearDown() throws Exception {
        resetSingletons();
    }

    /** Running apps: a cached game, a foreground player and a chat app with a background service. */
    public static void setUpDevice(Context context) {
        install(context, "com.example.game");
        install(context, "com.example.player");
        install(context, "com.example.chat");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ShadowActivityManager shadow = shadowOf(am);
        shadow.setProcesses(Arrays.asList(
                process("com.example.game", PID, 10101,
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.player", PID + 1, 10102,
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
        ActivityManager.RunningServiceInfo chat = new ActivityManager.RunningServiceInfo();
        chat.service = new ComponentName("com.example.chat", "com.example.chat.SyncService");
        chat.process = "com.example.chat";
        chat.pid = PID + 2;
        chat.uid = 10103;
        shadow.setServices(Collections.singletonList(chat));
        // The memory class stands in for other apps' PSS. ProcessKiller stops once the rest is
        // under 3 % of the RAM in /proc/meminfo (the host's), so each app takes 100 GB here.
        shadow.setMemoryClass(APP_MB);
    }

    public static void install(Context context, String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.flags = 0;
        shadowOf(context.getPackageManager()).installPackage(pi);
    }

    static ActivityManager.RunningAppProcessInfo process(String pkg, int pid, int uid, int importance) {
        ActivityManager.RunningAppProcessInfo p =
                new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
        p.uid = uid;
        p.importance = importance;
        return p;
    }

    public static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{ProcessManager.class,
                com.common.mm.lib.boost.process.load.ProcessCache.class}) {
            com.ralrobex.boost.file.base.Statics.clear(c, "instance");
        }
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void loadReportsTheBackgroundAppsWithTheirMemory() throws Exception {
        final List<List<ProcessInfo>> reports = new ArrayList<>();
        service.registerCallback(new NoOpSysProcessCallback() {
            @Override
            public void onProcessList(List<ProcessInfo> list, boolean allKilled) {
                reports.add(list);
            }
        });
        service.load(false);
        waitFor(() -> !reports.isEmpty());

        List<ProcessInfo> list = reports.get(0);
        HashSet<String> names = new HashSet<>();
        for (ProcessInfo info : list) {
            names.add(info.packageName);
            assertEquals(APP_MB * 1024, info.memory);
            assertTrue(info.isCleanable());
        }
        assertEquals(new HashSet<>(Arrays.asList("com.example.game", "com.example.chat")), names);
        // The foreground player is kept and reported to the clients as locked.
        assertTrue(service.getWhiteList().contains("com.example.player"));
    }

    @Test
    public void cleanAllStopsTheBackgroundAppsOnly() throws Exception {
        service.cleanAll();
        waitFor(() -> KillRecorder.killed.size() >= 2);
        Thread.sleep(300);
        assertEquals(new HashSet<>(Arrays.asList("com.example.game", "com.example.chat")),
                new HashSet<>(KillRecorder.killed));
        assertTrue(service.isAllCleaned());
    }

    @Test
    public void packagesTheUserKeepsAreNotStopped() throws Exception {
        service.setPackageState("com.example.game", true);
        waitFor(() -> service.getIgnoredPackages().contains("com.example.game"));
        service.cleanAll();
        waitFor(() -> !KillRecorder.killed.isEmpty());
        Thread.sleep(300);
        assertEquals(Collections.singletonList("com.example.chat"), KillRecorder.killed);
        assertNotNull(service.getWhiteList());
    }
}
