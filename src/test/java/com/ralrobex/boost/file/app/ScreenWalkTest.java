package com.ralrobex.boost.file.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Walks a phone of 360 by 740 dp from the first screen by touch, and on each screen on the way
 * checks that every control and text shown has a size, lies on the screen and is what a touch at
 * its middle reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private long lastTouch;

    @Test
    public void everyControlWithinThreeTouchesOfTheStartIsReachable() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Activity splash = open(new Intent(app, SplashActivity.class));
        Activity main = open(touch(splash, splash.findViewById(R.id.bt_start), ".ui.main.MainActivity"));
        Activity guide = open(next(".lockscreen.SplashSmartLockGuideDialogActivity"));
        touch(guide, guide.findViewById(R.id.cancel), null);
        assertTrue(guide.isFinishing());

        for (int tab = 0; tab < 3; tab++) {
            touch(main, tabIcon(main, tab), null);
            assertEquals(tab, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
            check(main);
        }
        touch(main, tabIcon(main, 0), null);
        openFrom(main, R.id.scan_dashboard_text, ".ui.cleanup.TrashScaningActivity");
        openFrom(main, R.id.rl_phone_handset, ".ui.phonehandset.PhoneHandSetActivity");
        openFrom(main, R.id.ll_my_files, ".ui.myfile.MyFilesActivity");
        openFrom(main, R.id.ll_boost, ".ui.boost.BoostActivity");
        openFrom(main, R.id.ll_cooler, ".ui.cooldown.CooldownScanActivity");
        touch(main, tabIcon(main, 1), null);
        openFrom(main, R.id.rl_program_manage, ".ui.appmanager.AppManagerActivity");
        touch(main, tabIcon(main, 2), null);
        openFrom(main, withText(main, app.getString(R.string.about)), ".ui.about.AboutActivity");
        openFrom(main, withText(main, app.getString(R.string.settings)), ".ui.setting.SettingActivity");
        openFrom(main, R.id.language, ".ui.setting.LanguageActivity");
    }

    private void openFrom(Activity from, int id, String screen) throws Exception {
        openFrom(from, shown(from.getWindow().getDecorView(), v -> v.getId() == id), screen);
    }

    private void openFrom(Activity from, View control, String screen) throws Exception {
        Activity opened = open(touch(from, control, screen));
        opened.finish();
        ShadowLooper.idleMainLooper();
    }

    private Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().visible().get();
        frames(activity.getWindow().getDecorView());
        check(activity);
        return activity;
    }

    /** Touches the control at its middle; the screen it opens, when one is named, is the next one started. */
    private Intent touch(Activity activity, View control, String opens) throws InterruptedException {
        assertNotNull(control);
        // a user's taps are some time apart (the app ignores a second tap within 800 ms)
        Thread.sleep(Math.max(0, lastTouch + 900 - System.currentTimeMillis()));
        lastTouch = System.currentTimeMillis();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(window);
        return opens == null ? null : next(opens);
    }

    /** A second of frames drawn, in which a page scrolls to its place as on a phone. */
    private static void frames(View window) {
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            window.draw(new Canvas(frame));
        }
    }

    /** The next screen of the app started, which must be the one named. */
    private Intent next(String screen) {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedActivity();
            assertNotNull(screen + " was not opened", started);
        } while (started.getComponent() == null || !started.getComponent().getPackageName().equals(app.getPackageName()));
        assertEquals(app.getPackageName() + screen, started.getComponent().getClassName());
        return started;
    }

    private static View tabIcon(Activity main, int tab) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0);
        return strip.getChildAt(tab);
    }

    /** The first view shown on the screen that matches. */
    private static View shown(View view, Predicate<View> matches) {
        if (!view.isShown()) return null;
        if (matches.test(view) && onScreen(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), matches);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View withText(Activity activity, String text) {
        View found = shown(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        while (found != null && !found.isClickable()) found = (View) found.getParent();
        return found;
    }

    /** Each control and text shown on the screen has a size, lies on it and gets the touch at its middle. */
    private static void check(Activity activity) {
        View window = activity.getWindow().getDecorView();
        check(activity, window, window);
    }

    private static void check(Activity activity, View window, View view) {
        if (view.getVisibility() != View.VISIBLE || !inView(view)) return;
        boolean control = view.isClickable() || view instanceof TextView && ((TextView) view).getText().length() > 0;
        String name = activity.getClass().getSimpleName() + ": " + Start.name(view);
        if (control) {
            if (view.getWidth() == 0 || view.getHeight() == 0) fail(name + " has no size");
            if (!onScreen(view)) fail(name + " is off the screen");
            View over = view.isClickable() ? Start.takesTouchFrom(window, view) : null;
            if (over != null) fail(name + " is under " + Start.name(over));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) check(activity, window, ((ViewGroup) view).getChildAt(i));
        }
    }

    /** Not scrolled out of a list or a page that the user moves. */
    private static boolean inView(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            View scroller = (View) parent;
            if (scroller.canScrollVertically(1) || scroller.canScrollVertically(-1)
                    || scroller.canScrollHorizontally(1) || scroller.canScrollHorizontally(-1)) {
                scroller.getLocationInWindow(at);
                if (x < at[0] || y < at[1] || x >= at[0] + scroller.getWidth() || y >= at[1] + scroller.getHeight()) return false;
            }
        }
        return true;
    }

    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        android.util.DisplayMetrics screen = view.getResources().getDisplayMetrics();
        return at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= screen.widthPixels && at[1] + view.getHeight() <= screen.heightPixels;
    }
}
