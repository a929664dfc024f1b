/*
 * Relays page events from an ad WebView to an AdInteractionCallback, and starts the tracker
 * session once the first page finishes. loadFailed is reset when a page starts and set on an
 * error. onLoaded therefore fires only for a page that finished with no error reported since its
 * start. All link navigation is blocked; when interceptClicks is on, each link URL goes to onClick
 * instead.
 */
package com.prirara.adx.action;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirara.adx.a.omsdk.BaseAdSessionTracker;
import com.prirara.adx.format.AdError;

public final class AdWebViewClient extends WebViewClient {
    private AdInteractionCallback listener;
    private final BaseAdSessionTracker renderer;

    private boolean interceptClicks;
    private boolean loadFailed;

    public final void setInterceptClicks(boolean enable) {
        this.interceptClicks = enable;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loadFailed = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        AdInteractionCallback callback = listener;
        if (callback != null && !loadFailed) {
            callback.onLoaded();
        }

        super.onPageFinished(view, url);

        // Starts a session only when none exists, so later page loads reuse the first one.
        if (renderer != null && renderer.getSession() == null)  {
            renderer.startSession(view, null);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        loadFailed = true;

        AdInteractionCallback callback = listener;
        if (callback != null) {
            // A null description becomes an empty string before the AdError is built.
            AdError adxError = AdError.Companion.getAdError(errorCode, description == null? "" : description);
            callback.onError(adxError);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (interceptClicks) {
            AdInteractionCallback callback = listener;
            if (callback != null) {
                callback.onClick(url);
            }
        }

        // Returning true for every URL stops the WebView from navigating. With interceptClicks
        // off, the click is dropped with no callback.
        return true;
    }

    public AdWebViewClient(AdInteractionCallback listener, BaseAdSessionTracker renderer) {
        this.listener = listener;
        this.renderer = renderer;
    }
}
