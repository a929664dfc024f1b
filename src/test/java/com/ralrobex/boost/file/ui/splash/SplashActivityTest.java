package com.ralrobex.boost.file.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.common.mm.lib.sharedb.SharedDbHelper;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ui.main.MainActivity;
import com.ralrobex.boost.file.ui.web.WebActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SplashActivityTest {

    private ActivityController<SplashActivity> start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    private SplashActivity open() throws Exception {
        return start().get();
    }

    @Test
    public void newUserTapsStartToReachMain() throws Exception {
        SplashActivity splash = open();
        View start = splash.findViewById(R.id.bt_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        // the privacy and terms links open the bundled pages
        TextView links = splash.findViewById(R.id.tv_agree_privacy_service);
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        String[] pages = {"privacy_policy.html", "terms_of_service.html"};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(links);
            Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("file:///android_asset/" + pages[i], web.getStringExtra("keyUrl"));
            assertTrue(java.util.Arrays.asList(splash.getAssets().list("")).contains(pages[i]));
        }
        start.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningUserReachesMainAfterFiveSeconds() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedDbHelper.NAME, 0).edit()
                .putBoolean("key_is_new_user", false).commit();
        SplashActivity splash = open();
        assertEquals(View.GONE, splash.findViewById(R.id.bt_start).getVisibility());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningUserWhoLeavesTheSplashEarlyIsNotTakenToMain() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedDbHelper.NAME, 0).edit()
                .putBoolean("key_is_new_user", false).commit();
        ActivityController<SplashActivity> splash = start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Back finishes the screen, which is then stopped and destroyed
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
