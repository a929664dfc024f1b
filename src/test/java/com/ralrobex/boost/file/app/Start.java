package com.ralrobex.boost.file.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
 * (or the n-th view with that id, or Back), following the screens each tap opens.
 * <p>
 * The host's part: the user allows the permissions the app asks for, and the system screens the
 * app opens for overlay permission or usage access (and comes back); a service the app binds to
 * is created once and each bind gets what its onBind returns for that intent; a few files stand
 * for the user's media (found through {@link TestMediaStore}) and a few installed apps run
 * beside it ({@link #installApps}). Start prints each window added outside the activities (the
 * float window).
 * <pre>mvn -B -o test -Dtest=Start [-Dstart.activity=.ui.setting.SettingActivity] [-Dstart.extras=from_which=1]</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Start.Phone.class)
public class Start {

    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final Set<View> windows = new HashSet<>();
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

    /** The phone's ActivityManager: stopping a package's background processes ends them. */
    @Implements(ActivityManager.class)
    public static class Phone extends ShadowActivityManager {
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
        // the device's storage: 32 GB, 12 GB of it free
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
        // n-th view (from 0) with that id (a tab's icon), or Back
        for (String tap : System.getProperty("start.tap", "").split(",")) {
            if (tap.trim().isEmpty()) continue;
            // "text@2": only 2 s pass after this tap (Back during a scan)
            long after = tap.contains("@") ? Long.parseLong(tap.substring(tap.lastIndexOf('@') + 1).trim()) : wait;
            tap = tap.contains("@") ? tap.substring(0, tap.lastIndexOf('@')) : tap;
            Activity top = top(shown);
            Dialog dialog = dialogOver(top);
            View screen = dialog != null ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
            View target = tap.trim().equalsIgnoreCase("back") ? null : find(screen, tap.trim(), new int[1]);
            System.out.println("[start] tap " + tap.trim() + (target == null && !tap.trim().equalsIgnoreCase("back") ? ": not shown" : ""));
            if (target != null) target.performClick();
            else if (tap.trim().equalsIgnoreCase("back") && dialog != null) dialog.onBackPressed();
            else if (tap.trim().equalsIgnoreCase("back")) top.onBackPressed();
            else break;
            follow(app, shown, after);
        }
        ShadowLooper.idleMainLooper();
        shoot(top(shown));
    }

    /** Lets time pass, answers the system screens the app opens and opens each activity it starts, until none comes. */
    private void follow(android.app.Application app, java.util.List<Activity> shown, long wait) throws Exception {
        for (int hop = 0; hop < 10; hop++) {
            // the clock keeps to real time, in which the app's own threads (scans, the boost's kills) run
            for (int step = 0; step < wait * 10; step++) {
                long begin = System.currentTimeMillis();
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(Math.max(0, 100 - (System.currentTimeMillis() - begin)));
                top(shown);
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
            shown.add(launch(next));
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

    /** Prints each window of the app's own views (the float window), not the activities', dialogs' or popups'. */
    private void printWindows(android.app.Application app) {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            String name = view.getClass().getName();
            if (windows.add(view) && !name.startsWith("android.") && !name.startsWith("com.android.")) {
                System.out.println("[start] window added: " + name);
            }
        }
    }

    /** The dialog showing over the top screen, if any: the user sees and taps it first. */
    private static Dialog dialogOver(Activity top) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context == top ? dialog : null;
    }

    /** The screen on top: a finished screen is gone (paused, stopped and destroyed, as Android does); the earlier screen stays below a new one. */
    private Activity top(java.util.List<Activity> shown) {
        for (int i = shown.size() - 1; i >= 0 && shown.size() > 1; i--) {
            if (shown.get(i).isFinishing()) controllers.remove(shown.remove(i)).pause().stop().destroy();
        }
        return shown.get(shown.size() - 1);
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
            setLong(stats, "codeBytes", apkMb[i] << 20);
            setLong(stats, "dataBytes", dataMb[i] << 20);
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

    private static void setLong(Object target, String name, long value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.setLong(target, value);
    }

    private void shoot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen: " + activity.getClass().getName() + " (target/start.png)");
        printTexts(decor);
        Dialog dialog = dialogOver(activity);
        if (dialog != null) {
            System.out.println("[start] dialog over it: " + dialog.getClass().getName());
            printTexts(dialog.getWindow().getDecorView());
        }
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
