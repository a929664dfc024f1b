package com.prirara.module.sdk.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.sdk.component.MagicSerialActivity;
import com.prirara.module.tabs.CustomTabsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A click on a direct ad opens its target by open type: the in-app browser loading the ad's URL,
 * or the store page of its package.
 */
@RunWith(RobolectricTestRunner.class)
public class AdClickHandlerTest {

    @Test
    public void clickOpensInAppBrowserOrStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdvData data = new AdvData();
        data.sid = 2;
        data.openType = 4;
        data.pkg = "com.example.game";
        data.openUrl = "http://127.0.0.1:9/landing";
        AdvDataHelper.openAdv(data);
        Intent inner = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomTabsActivity.class.getName(), inner.getComponent().getClassName());
        CustomTabsActivity browser = Robolectric.buildActivity(CustomTabsActivity.class, inner).setup().get();
        WebView web = browser.findViewById(com.ralrobex.boost.file.R.id.mct_webView);
        assertEquals(data.openUrl, shadowOf(web).getLastLoadedUrl());

        data.openType = 2;
        AdvDataHelper.openAdv(data);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.game", store.getDataString());

        // Parser type 3: a hidden WebView follows the ad's redirects until a store link.
        data.openType = 1;
        data.parserType = 3;
        AdvDataHelper.openAdv(data);
        Intent serial = shadowOf(app).getNextStartedActivity();
        MagicSerialActivity follower = Robolectric.buildActivity(MagicSerialActivity.class, serial).setup().get();
        java.lang.reflect.Field field = MagicSerialActivity.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView hidden = (WebView) field.get(follower);
        assertEquals(data.openUrl, shadowOf(hidden).getLastLoadedUrl());
        shadowOf(hidden).getWebViewClient().shouldOverrideUrlLoading(hidden, "market://details?id=com.example.other");
        assertEquals("market://details?id=com.example.other", shadowOf(app).getNextStartedActivity().getDataString());
        org.junit.Assert.assertTrue(follower.isFinishing());
    }

    @Test
    public void aStoreLinkThatNothingTakesOpensTheAdsPageInTheBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        AdvData data = new AdvData();
        data.sid = 2;
        data.openType = 2;
        data.pkg = "com.example.game";
        data.openUrl = "http://127.0.0.1:9/landing";
        // only a browser is installed: no store, and nothing else takes market links
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(data.openUrl)), browser);
        shadowOf(app).checkActivities(true);
        AdvDataHelper.openAdv(data);
        assertEquals(data.openUrl, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
