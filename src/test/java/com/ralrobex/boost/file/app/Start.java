package com.ralrobex.boost.file.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Service;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.mm.lib.boost.util.MemoryLevels;
import com.ralrobex.boost.file.module.media.query.TestMediaStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a phone does, with Robolectric as the host (not a test: it asserts
 * nothing). It creates the application from the manifest, opens the launcher activity (or the one
 * named by -Dstart.activity, with -Dstart.extras=key=value,...), lets time pass (-Dstart.wait,
 * seconds, default 6) and follows each activity started, then writes target/start.png of the
 * screen it ends on and prints the texts shown. -Dstart.user=returning starts as a user who has
 * already tapped start; -Dstart.tap=START,back,#image:1 taps, in turn, the views showing those texts
 * (or the n-th view with that id, or Back, or sends one of the phone's own events: charger:45,
 * unplug, screen-off, screen-on, remove:Racing), following the screens each tap opens.
 * <p>
 * The host's part: the user allows the permissions the app asks for, and the system screens the
 * app opens for overlay permission or usage access (and comes back); a service the app binds to
 * is created once and each bind gets what its onBind returns for that intent; a few files stand
 * for the user's media (found through {@link TestMediaStore}) and a few installed apps run
 * beside it ({@link #installApps}). Start prints each window added outside the activities (the
 * float window) and, at the end, its texts. A screen opened over another pauses and stops it, and
 * frames draw the screen as the clock moves, so view animations run.
 * <pre>mvn -B -o test -Dtest=Start [-Dstart.activity=.ui.setting.SettingActivity] [-Dstart.extras=from_which=1]</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = Start.Phone.class)
public class Start {

    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final Set<View> windows = new HashSet<>();
    /** Screens under another: paused (false) or also stopped (true). */
    private final Map<Activity, Boolean> covered = new HashMap<>();
    private Bitmap frame;
    private int startId;
    private int batteryLevel = 50;
    private boolean pluggedIn;
    private final Set<ShadowActivity.PermissionsRequest> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /**
     * Android's part for bindings, set before the application starts (it binds CoreService in
     * onCreate): a bind to a service of the manifest creates it once, and each bind gets the
     * binder its onBind returns for that intent.
     */
    @BeforeClass
    public static void bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /**
     * The phone's ActivityManager: stopping a package's background processes ends them, and its
     * memory is the host's RAM, of which each of the run's apps still running holds a 16th.
     */
    @Implements(ActivityManager.class)
    public static class Phone extends ShadowActivityManager {
        @Implementation
        protected void getMemoryInfo(ActivityManager.MemoryInfo info) {
            info.totalMem = MemoryLevels.getTotalMemory() * 1024L;
            info.availMem = info.totalMem - getRunningAppProcesses().size() * (info.totalMem / 16);
        }

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            super.killBackgroundProcesses(packageName);
            List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
            for (ActivityManager.RunningAppProcessInfo p : getRunningAppProcesses()) {
                if (p.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                        || !Arrays.asList(p.pkgList).contains(packageName)) processes.add(p);
            }
            List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
            for (ActivityManager.RunningServiceInfo s : getRunningServices(Integer.MAX_VALUE)) {
                if (s.foreground || !s.service.getPackageName().equals(packageName)) services.add(s);
            }
            setProcesses(processes);
            setServices(services);
            System.out.println("[start] stopped the background processes of " + packageName);
        }
    }

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        // Endless animations (the permission guide's hand, the scan dashboard's pulse) would keep
        // the host's looper busy for ever: frames are held and come only as the clock moves.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        makeMediaFiles();
        installApps(app);
        // the device's storage, its primary volume mounted: 32 GB, 12 GB of it free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (File dir : new File[] {Environment.getExternalStorageDirectory(), Environment.getDataDirectory()}) {
            org.robolectric.shadows.ShadowStatFs.registerStats(dir, 8_000_000, 3_000_000, 3_000_000);
        }
        if ("returning".equals(System.getProperty("start.user"))) {
            app.getSharedPreferences(com.common.mm.lib.sharedb.SharedDbHelper.NAME, 0).edit()
                    .putBoolean("key_is_new_user", false).commit();
        }

        Intent intent;
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        }
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                if (value.matches("-?\\d+")) intent.putExtra(pair.substring(0, eq), Integer.parseInt(value));
                else intent.putExtra(pair.substring(0, eq), value);
            }
        }
        long wait = Long.parseLong(System.getProperty("start.wait", "6"));

        java.util.List<Activity> shown = new java.util.ArrayList<>();
        shown.add(launch(intent));
        follow(app, shown, wait);
        // -Dstart.tap=START,back,#image:1: the user's taps, each on the view showing that text, or the
        // n-th view (from 0) with that id (a tab's icon), or Back, or one of the phone's own events
        // (charger:45, unplug, screen-off, screen-on, remove:Racing)
        for (String tap : System.getProperty("start.tap", "").split(",")) {
            if (tap.trim().isEmpty()) continue;
            // "text@2": only 2 s pass after this tap (Back during a scan)
            long after = tap.contains("@") ? Long.parseLong(tap.substring(tap.lastIndexOf('@') + 1).trim()) : wait;
            tap = tap.contains("@") ? tap.substring(0, tap.lastIndexOf('@')) : tap;
            Activity top = top(shown);
            Dialog dialog = dialogOver(top);
            View screen = dialog != null ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
            boolean event = phoneEvent(app, tap.trim());
            View target = event || tap.trim().equalsIgnoreCase("back") ? null : find(screen, tap.trim(), new int[1]);
            System.out.println("[start] " + (event ? "phone: " : "tap ") + tap.trim()
                    + (!event && target == null && !tap.trim().equalsIgnoreCase("back") ? ": not shown" : ""));
            if (target != null) target.performClick();
            else if (tap.trim().equalsIgnoreCase("back") && dialog != null) dialog.onBackPressed();
            else if (tap.trim().equalsIgnoreCase("back")) top.onBackPressed();
            else if (!event) break;
            follow(app, shown, after);
        }
        ShadowLooper.idleMainLooper();
        shoot(shown, top(shown));
    }

    /**
     * The phone's own events, each as Android sends it: "charger:45" plugs a charger in at 45 % (or,
     * while one is in, the battery reaches 45 %), "unplug" takes it out, "screen-off" turns the
     * screen off (the keyguard locks) and "screen-on" on again, "remove:Racing" removes that app
     * of the run. The app's own receivers and services do the rest.
     */
    private boolean phoneEvent(android.app.Application app, String tap) {
        String[] event = tap.split(":", 2);
        switch (event[0]) {
            case "charger":
            case "unplug":
                boolean plug = event[0].equals("charger");
                if (plug) batteryLevel = Integer.parseInt(event[1].trim());
                app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                        .putExtra(BatteryManager.EXTRA_LEVEL, batteryLevel).putExtra(BatteryManager.EXTRA_SCALE, 100)
                        .putExtra(BatteryManager.EXTRA_PLUGGED, plug ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                        .putExtra(BatteryManager.EXTRA_STATUS, !plug ? BatteryManager.BATTERY_STATUS_DISCHARGING
                                : batteryLevel == 100 ? BatteryManager.BATTERY_STATUS_FULL : BatteryManager.BATTERY_STATUS_CHARGING));
                if (plug != pluggedIn) app.sendBroadcast(new Intent(plug ? Intent.ACTION_POWER_CONNECTED : Intent.ACTION_POWER_DISCONNECTED));
                pluggedIn = plug;
                return true;
            case "screen-off":
            case "screen-on":
                boolean on = event[0].equals("screen-on");
                if (!on) {
                    shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
                    shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
                }
                shadowOf(app.getSystemService(PowerManager.class)).turnScreenOn(on);
                return true;
            case "remove":
                String pkg = "com.example." + event[1].trim().toLowerCase();
                shadowOf(app.getPackageManager()).deletePackage(pkg);
                new File(Environment.getDataDirectory(), "app/" + pkg + "/base.apk").delete();
                ActivityManager am = app.getSystemService(ActivityManager.class);
                List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(am.getRunningAppProcesses());
                processes.removeIf(p -> p.processName.equals(pkg));
                List<ActivityManager.RunningServiceInfo> services = new ArrayList<>(am.getRunningServices(Integer.MAX_VALUE));
                services.removeIf(s -> s.process.equals(pkg));
                shadowOf(am).setProcesses(processes);
                shadowOf(am).setServices(services);
                app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", pkg, null)));
                return true;
            default:
                return false;
        }
    }

    /** Lets time pass, answers the system screens the app opens and opens each activity it starts, until none comes. */
    private void follow(android.app.Application app, java.util.List<Activity> shown, long wait) throws Exception {
        for (int hop = 0; hop < 10; hop++) {
            // the clock keeps to real time, in which the app's own threads (scans, the boost's kills) run
            for (int step = 0; step < wait * 10; step++) {
                long begin = System.currentTimeMillis();
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                startServices(app);
                draw(app, top(shown));
                Thread.sleep(Math.max(0, 100 - (System.currentTimeMillis() - begin)));
            }
            // the user answers each runtime permission request with Allow (all are allowed from the start)
            for (Activity activity : new ArrayList<>(shown)) {
                ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                if (asked != null && answered.add(asked)) {
                    int[] results = new int[asked.requestedPermissions.length];
                    for (int i = 0; i < results.length; i++) results[i] = activity.checkSelfPermission(asked.requestedPermissions[i]);
                    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                }
            }
            Activity current = top(shown);
            Intent next = shadowOf(app).getNextStartedActivity();
            Intent fromActivity = shadowOf(current).getNextStartedActivity();
            if (fromActivity != null) next = fromActivity;
            // an implicit intent opens the activity that answers it (the charging screen's)
            ResolveInfo answer = next != null && next.getComponent() == null ? app.getPackageManager().resolveActivity(next, 0) : null;
            if (answer != null) next.setClassName(answer.activityInfo.packageName, answer.activityInfo.name);
            if (next != null && (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction())
                    || Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(next.getAction()))) {
                allowAndComeBack(app, current, next);
                continue;
            }
            printWindows(app);
            if (next == null || next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                return;
            }
            System.out.println("[start] " + current.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            // the screen below is paused, and stopped unless the new one lets it show through
            controllers.get(current).pause();
            covered.put(current, false);
            Activity opened = launch(next);
            if (!translucent(opened)) {
                controllers.get(current).stop();
                covered.put(current, true);
            }
            shown.add(opened);
        }
    }

    /** A screen whose window lets the one below show through. */
    private static boolean translucent(Activity activity) {
        TypedArray window = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        boolean translucent = window.getBoolean(0, false);
        window.recycle();
        return translucent;
    }

    /**
     * Each service of the app that it starts (the lock screen's worker on screen off) is created
     * once, as the one its binds reach, and gets the start.
     */
    private void startServices(android.app.Application app) throws Exception {
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            ResolveInfo service = app.getPackageManager().resolveService(start, 0);
            if (service == null || !service.serviceInfo.packageName.equals(app.getPackageName())) continue;
            ComponentName name = new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name);
            Object bound = field(ShadowInstrumentation.class, "realBoundServices").get(Shadow.extract(ShadowInstrumentation.getInstrumentation()));
            @SuppressWarnings("unchecked")
            Map<ComponentName, Object> records = (Map<ComponentName, Object>) field(bound.getClass(), "records").get(bound);
            Object record = records.get(name);
            if (record == null) {
                Constructor<?> created = Class.forName(bound.getClass().getName() + "$ServiceRecord").getDeclaredConstructor(ComponentName.class);
                created.setAccessible(true);
                records.put(name, record = created.newInstance(name));
                Method create = record.getClass().getDeclaredMethod("create");
                create.setAccessible(true);
                create.invoke(record);
            }
            ((Service) field(record.getClass(), "service").get(record)).onStartCommand(start, 0, ++startId);
        }
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * A frame: the screen on top, the dialog over it and the app's own windows are drawn, so that
     * view animations (which move as they are drawn) run as on a phone.
     */
    private void draw(android.app.Application app, Activity top) throws Exception {
        List<View> views = new ArrayList<>(Collections.singletonList(top.getWindow().getDecorView()));
        Dialog dialog = dialogOver(top);
        if (dialog != null) views.add(dialog.getWindow().getDecorView());
        views.addAll(appWindows(app));
        for (View view : views) {
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                if (frame == null || frame.getWidth() < view.getWidth() || frame.getHeight() < view.getHeight()) {
                    frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                }
                // the frame's time, which a window's own drawing would set (animations read it)
                Object attachInfo = field(View.class, "mAttachInfo").get(view);
                field(attachInfo.getClass(), "mDrawingTime").setLong(attachInfo, SystemClock.uptimeMillis());
                view.draw(new Canvas(frame));
            }
        }
    }

    /**
     * The system screen the app opened (overlay permission, usage access): the user allows it and
     * goes back, so the app's onActivityResult (when it asked for a result) and onResume run.
     */
    private void allowAndComeBack(android.app.Application app, Activity current, Intent screen) {
        System.out.println("[start] " + current.getClass().getSimpleName() + " -> " + screen.getAction() + ": the user allows it and goes back");
        ActivityController<? extends Activity> controller = controllers.get(current);
        controller.pause().stop();
        if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(screen.getAction())) {
            ShadowSettings.setCanDrawOverlays(true);
        } else {
            shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        }
        boolean forResult = false;
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(current).getNextStartedActivityForResult()) != null; ) {
            forResult |= asked.intent.filterEquals(screen);
        }
        controller.restart();
        // a settings screen sets no result
        if (forResult) shadowOf(current).receiveResult(screen, Activity.RESULT_CANCELED, null);
        controller.resume();
    }

    /** Prints each window of the app's own views (the float window) when it is added. */
    private void printWindows(android.app.Application app) {
        for (View view : appWindows(app)) {
            if (windows.add(view)) System.out.println("[start] window added: " + view.getClass().getName());
        }
    }

    /** The windows of the app's own views, not the activities', dialogs' or popups'. */
    private static List<View> appWindows(android.app.Application app) {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = new ArrayList<>();
        for (View view : wm.getViews()) {
            String name = view.getClass().getName();
            if (!name.startsWith("android.") && !name.startsWith("com.android.")) views.add(view);
        }
        return views;
    }

    /** The dialog showing over the top screen, if any: the user sees and taps it first. */
    private static Dialog dialogOver(Activity top) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context == top ? dialog : null;
    }

    /**
     * The screen on top: a finished screen is gone (paused, stopped and destroyed, as Android does);
     * the earlier screen stays below a new one, and restarts and resumes when it is in front again.
     */
    private Activity top(java.util.List<Activity> shown) {
        for (int i = shown.size() - 1; i >= 0 && shown.size() > 1; i--) {
            if (!shown.get(i).isFinishing()) continue;
            Activity gone = shown.remove(i);
            ActivityController<? extends Activity> controller = controllers.remove(gone);
            Boolean stopped = covered.remove(gone);
            if (stopped == null) controller.pause();
            if (stopped != Boolean.TRUE) controller.stop();
            controller.destroy();
        }
        Activity top = shown.get(shown.size() - 1);
        Boolean stopped = covered.remove(top);
        if (stopped == Boolean.TRUE) controllers.get(top).restart();
        if (stopped != null) controllers.get(top).resume();
        return top;
    }

    /** The clickable view (itself or its nearest clickable parent) that shows the text, or "#id:n". */
    private static View find(View view, String text, int[] seen) {
        if (view.getVisibility() != View.VISIBLE) return null;
        boolean match;
        if (text.startsWith("#")) {
            String[] idAt = text.substring(1).split(":");
            match = view.getId() != View.NO_ID && view.getId() == view.getResources().getIdentifier(idAt[0], "id", view.getContext().getPackageName())
                    && seen[0]++ == (idAt.length > 1 ? Integer.parseInt(idAt[1]) : 0);
        } else {
            match = view instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()));
        }
        if (match) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) return v;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, seen);
                if (found != null) return found;
            }
        }
        return null;
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> found = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            cls = found;
        } catch (ClassNotFoundException e) {
            System.out.println("[start] " + intent.getComponent().getClassName() + " is not in the build yet (pom.xml build.excludes)");
            throw e;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().visible();
        System.out.println("[start] opened " + cls.getName());
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    private void makeMediaFiles() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        String[] files = {"DCIM/Camera/IMG_0001.jpg", "DCIM/Camera/IMG_0002.jpg", "Pictures/Screenshots/shot.png",
                "Movies/clip.mp4", "Music/song.mp3", "Documents/report.pdf", "Documents/notes.txt", "Download/game.apk"};
        int[] types = {TestMediaStore.IMAGE, TestMediaStore.IMAGE, TestMediaStore.IMAGE, TestMediaStore.VIDEO,
                TestMediaStore.AUDIO, TestMediaStore.OTHER, TestMediaStore.OTHER, TestMediaStore.OTHER};
        TestMediaStore store = TestMediaStore.install();
        for (int i = 0; i < files.length; i++) {
            store.add(new File(root, files[i]), types[i], 4096, 0);
        }
        // the downloaded APK is a puzzle game's, which is not installed
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.puzzle";
        game.versionCode = 3;
        game.versionName = "1.3";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Puzzle";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setPackageArchiveInfo(new File(root, "Download/game.apk").getPath(), game);
    }

    /**
     * The phone's own apps: a racing game and a news reader left in the background, a chat app
     * with a background service, a music player playing in the foreground. Each has its APK
     * (under /data/app), its app and data bytes on the primary volume and an install date.
     */
    private void installApps(android.app.Application app) throws Exception {
        StorageVolume volume = new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(), "Internal storage",
                Process.myUserHandle(), "mounted").setIsPrimary(true).build();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(volume);
        String[] names = {"Racing", "News", "Chat", "Music"};
        long[] apkMb = {95, 24, 58, 31};
        long[] dataMb = {620, 180, 340, 45};
        int[] days = {40, 12, 90, 5};
        int[] importance = {ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED,
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE};
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            String pkg = "com.example." + names[i].toLowerCase();
            File apk = new File(Environment.getDataDirectory(), "app/" + pkg + "/base.apk");
            apk.getParentFile().mkdirs();
            try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
                file.setLength(apkMb[i] << 20);
            }
            // the game's expansion file on the shared storage, which stays when the game is removed
            File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main.1." + pkg + ".obb");
            if (i == 0 && obb.getParentFile().mkdirs()) {
                try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
                    file.setLength(60L << 20);
                }
            }
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionName = "1.0";
            info.firstInstallTime = info.lastUpdateTime = System.currentTimeMillis() - days[i] * 86_400_000L;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = names[i];
            info.applicationInfo.uid = 10101 + i;
            info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
            shadowOf(app.getPackageManager()).installPackage(info);
            StorageStats stats = StorageStats.class.getDeclaredConstructor().newInstance();
            field(StorageStats.class, "codeBytes").setLong(stats, apkMb[i] << 20);
            field(StorageStats.class, "dataBytes").setLong(stats, dataMb[i] << 20);
            shadowOf(app.getSystemService(StorageStatsManager.class)).addStorageStats(
                    UUID.fromString(volume.getUuid()), pkg, Process.myUserHandle(), stats);
            // pids above any pid_max: the host's /proc has none of them
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 5_000_001 + i, new String[] {pkg});
            process.uid = info.applicationInfo.uid;
            process.importance = importance[i];
            processes.add(process);
            if (i >= 2) {
                ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
                service.service = new ComponentName(pkg, pkg + (i == 2 ? ".SyncService" : ".PlaybackService"));
                service.process = pkg;
                service.pid = process.pid;
                service.uid = process.uid;
                service.foreground = i == 3;
                services.add(service);
            }
        }
        ActivityManager am = app.getSystemService(ActivityManager.class);
        shadowOf(am).setProcesses(processes);
        shadowOf(am).setServices(services);
        // The app reads another app's memory as the memory class where the system gives no PSS,
        // and its boost stops once what is left is under 3 % of the RAM (the host's
        // /proc/meminfo): each app here holds a 16th of it.
        shadowOf(am).setMemoryClass(MemoryLevels.getTotalMemory() / 1024 / 16);
    }

    /** Writes target/start.png of the screen on top, over the screens that show through it, and prints its texts. */
    private void shoot(List<Activity> shown, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        int below = shown.size() - 1;
        while (below > 0 && translucent(shown.get(below))) below--;
        for (Activity screen : shown.subList(below, shown.size())) screen.getWindow().getDecorView().draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen: " + activity.getClass().getName() + " (target/start.png)");
        printTexts(decor);
        if (Boolean.getBoolean("start.views")) printViews(decor, decor, "");
        Dialog dialog = dialogOver(activity);
        if (dialog != null) {
            System.out.println("[start] dialog over it: " + dialog.getClass().getName());
            printTexts(dialog.getWindow().getDecorView());
            if (Boolean.getBoolean("start.views")) printViews(dialog.getWindow().getDecorView(), dialog.getWindow().getDecorView(), "");
        }
        for (View window : appWindows(activity.getApplication())) {
            System.out.println("[start] window: " + window.getClass().getName());
            printTexts(window);
            // and the texts its views draw themselves (the float ball's memory in use)
            window.draw(new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    System.out.println("[start] text: " + text);
                }
            });
        }
    }

    /**
     * -Dstart.views: each view shown, with its place and size on the screen in dp, and what keeps
     * the user from it: no size, off the screen, or another view over its middle.
     */
    private static void printViews(View root, View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        android.util.DisplayMetrics screen = view.getResources().getDisplayMetrics();
        String fault = view.getWidth() == 0 || view.getHeight() == 0 ? " NO SIZE"
                : at[0] >= screen.widthPixels || at[1] >= screen.heightPixels || at[0] + view.getWidth() <= 0 || at[1] + view.getHeight() <= 0 ? " OFF SCREEN" : "";
        View over = fault.isEmpty() && view.isClickable() ? takesTouchFrom(root, view) : null;
        if (over != null) fault = " UNDER " + name(over);
        System.out.println("[views] " + indent + name(view) + " " + Math.round(at[0] / screen.density) + "," + Math.round(at[1] / screen.density)
                + " " + Math.round(view.getWidth() / screen.density) + "x" + Math.round(view.getHeight() / screen.density) + (view.isClickable() ? " clickable" : "") + fault);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printViews(root, ((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    /** The control that a touch at the middle of this one reaches instead of it (the last drawn on top), or null. */
    static View takesTouchFrom(View root, View control) {
        int[] at = new int[2];
        control.getLocationOnScreen(at);
        View hit = hit(root, at[0] + control.getWidth() / 2, at[1] + control.getHeight() / 2);
        return hit == null || hit == control || isAncestor(control, hit) || isAncestor(hit, control) ? null : hit;
    }

    /** The control a touch at that point reaches: the deepest one there, the last drawn on top. */
    private static View hit(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = hit(((ViewGroup) view).getChildAt(i), x, y);
                if (found != null) return found;
            }
        }
        return view.isClickable() ? view : null;
    }

    private static boolean isAncestor(View parent, View child) {
        for (Object v = child.getParent(); v instanceof View; v = ((View) v).getParent()) if (v == parent) return true;
        return false;
    }

    /** A view as the user tells it: its class, its id and its text. */
    static String name(View view) {
        String id = view.getId() > 0 ? "#" + view.getResources().getResourceEntryName(view.getId()) : "";
        return view.getClass().getSimpleName() + id + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
    }

    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("[start] text: " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
