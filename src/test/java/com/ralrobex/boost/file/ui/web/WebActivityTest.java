package com.ralrobex.boost.file.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.ralrobex.boost.file.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static Intent page(String title, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("keyTitle", title).putExtra("keyUrl", url);
    }

    @Test
    public void opensTheBundledPageWithItsTitleAndBackWalksHistory() {
        ActivityController<WebActivity> controller =
                Robolectric.buildActivity(WebActivity.class, page("Privacy", "file:///android_asset/privacy_policy.html")).setup();
        WebActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Privacy", activity.getSupportActionBar().getTitle().toString());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Privacy Policy");
        assertEquals("Privacy Policy", activity.getSupportActionBar().getTitle().toString());

        // a link followed inside the page, then Back returns to the first page instead of closing
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///android_asset/terms_of_service.html");
        assertEquals("file:///android_asset/terms_of_service.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noUrlClosesTheScreen() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, page("x", null)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
