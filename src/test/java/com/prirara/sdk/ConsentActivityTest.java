package com.prirara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.prirara.adx.Adx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * The consent page's "refuse" and "agree" store the choice (ads, Google and in-house ads consent
 * "0" on agree) and close the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentActivityTest {

    @Test
    public void refuseAndAgreeStoreTheChoiceForEveryAdSdkAndClose() throws Exception {
        ConsentActivity refused = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        Object refuse = shadowOf((WebView) refused.findViewById(com.ralrobex.boost.file.R.id.consentWebView)).getJavascriptInterface("action");
        refuse.getClass().getMethod("onRefuseClick", String.class).invoke(refuse, "wording");
        assertEquals("1", Adx.INSTANCE.getConsent(refused));

        ConsentActivity activity = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        WebView webView = activity.findViewById(com.ralrobex.boost.file.R.id.consentWebView);
        assertEquals("file:///android_asset/consent/html/h5.html", shadowOf(webView).getLastLoadedUrl());
        Object bridge = shadowOf(webView).getJavascriptInterface("action");
        Method agree = bridge.getClass().getMethod("onAgreeClick", String.class);
        agree.invoke(bridge, "wording");
        assertEquals("0", ConsentManager.INSTANCE.getMagicSdkConsent(activity));
        assertEquals("0", ConsentManager.INSTANCE.getGoogleConsentStatus(activity));
        assertEquals("0", Adx.INSTANCE.getConsent(activity));
        assertTrue(activity.isFinishing());
    }
}
