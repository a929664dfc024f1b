package com.prirara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * The consent page's "agree" stores the choice (ads and Google consent "0") and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentActivityTest {

    @Test
    public void agreeStoresTheChoiceAndCloses() throws Exception {
        ConsentActivity activity = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        WebView webView = activity.findViewById(com.ralrobex.boost.file.R.id.consentWebView);
        assertEquals("file:///android_asset/consent/html/h5.html", shadowOf(webView).getLastLoadedUrl());
        Object bridge = shadowOf(webView).getJavascriptInterface("action");
        Method agree = bridge.getClass().getMethod("onAgreeClick", String.class);
        agree.invoke(bridge, "wording");
        assertEquals("0", ConsentManager.INSTANCE.getMagicSdkConsent(activity));
        assertEquals("0", ConsentManager.INSTANCE.getGoogleConsentStatus(activity));
        assertTrue(activity.isFinishing());
    }
}
