package com.ralrobex.boost.file.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.boost.file.module.media.query.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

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
 * The host's part: the user allows the permissions the app asks for, and a few files stand for
 * the user's media (found through {@link TestMediaStore}).
 * <pre>mvn -B -o test -Dtest=Start [-Dstart.activity=.ui.setting.SettingActivity] [-Dstart.extras=from_which=1]</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        // Endless animations (the permission guide's hand, the scan dashboard's pulse) would keep
        // the host's looper busy for ever: frames are held, screens show their first frame.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        makeMediaFiles();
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
            Activity top = top(shown);
            View target = tap.trim().equalsIgnoreCase("back") ? null : find(top.getWindow().getDecorView(), tap.trim(), new int[1]);
            System.out.println("[start] tap " + tap.trim() + (target == null && !tap.trim().equalsIgnoreCase("back") ? ": not shown" : ""));
            if (target != null) target.performClick();
            else if (tap.trim().equalsIgnoreCase("back")) top.onBackPressed();
            else break;
            follow(app, shown, wait);
        }
        ShadowLooper.idleMainLooper();
        shoot(top(shown));
    }

    /** Lets time pass and opens each activity the app starts, until none comes. */
    private void follow(android.app.Application app, java.util.List<Activity> shown, long wait) throws Exception {
        for (int hop = 0; hop < 10; hop++) {
            ShadowLooper.idleMainLooper(wait, java.util.concurrent.TimeUnit.SECONDS);
            Activity current = top(shown);
            Intent next = shadowOf(app).getNextStartedActivity();
            Intent fromActivity = shadowOf(current).getNextStartedActivity();
            if (fromActivity != null) next = fromActivity;
            if (next == null || next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                return;
            }
            System.out.println("[start] " + current.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            shown.add(launch(next));
        }
    }

    /** The screen on top: finished ones are gone (the earlier screen stays below a new one). */
    private static Activity top(java.util.List<Activity> shown) {
        while (shown.size() > 1 && shown.get(shown.size() - 1).isFinishing()) shown.remove(shown.size() - 1);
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
