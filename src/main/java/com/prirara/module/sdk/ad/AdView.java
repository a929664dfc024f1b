/*
 * Shows one ad described by an AdInfo, either as an image or as HTML in an AdxWebView, and reports
 * results to an AdLoadCallback. The constructor adds both child views. loadAd then sizes them from
 * the ad's width and height. For an image it hides the web view and loads the picture with
 * GlideUtils; otherwise it loads the HTML and attaches the page client and the touch callback.
 * setAdListener may be called before or after loadAd, and destroyWebView releases the web view
 * when the ad is no longer needed.
 */
package com.prirara.module.sdk.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import kotlin.text.StringsKt;

import com.prirara.module.kit.tools.AppKit;
import com.prirara.module.kit.tools.glide.GlideUtils;

public final class AdView extends FrameLayout {
    private final AdInfo adInfo;
    private final AdxWebView webView;
    private final ImageView imageView;
    private final WebViewClient webViewClient = new WebViewClient() {
        // Cleared at each page start and set by an error, so onPageFinished after a failed load
        // does not also report onLoaded.
        private boolean loadFailed;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadFailed = false;
            super.onPageStarted(view, url, favicon);
        }

        // Reports onLoaded when a page finishes without a load error. The listener is read when
        // the callback runs, so a listener set after loadAd still receives it.
        @Override
        public void onPageFinished(WebView view, String url) {
            if (adListener != null && !loadFailed) {
                adListener.onLoaded();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadFailed = true;

            if (adListener != null) {
                adListener.onFailed(errorCode, description);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns the default result, so the web view follows navigations itself instead of
            // handing them to the app.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private AdLoadCallback adListener;

    public AdView(Context context, AdInfo adInfo) {
        super(context);

        this.adInfo = adInfo;

        webView = new AdxWebView(context);
        imageView = new ImageView(context);

        addView(webView);
        addView(imageView);
    }

    public final AdInfo getAdInfo() {
        return adInfo;
    }

    public void loadAd() {
        Float h;
        Float w;

        String width = adInfo.getWidth();
        float defaultW = 300f;
        // A width of "320" becomes dp2px(320f); a null or unparsable width such as "abc" falls
        // back to 300 dp, and the height likewise falls back to 250 dp.
        int w1 = AppKit.dp2px((width != null && (w = StringsKt.toFloatOrNull(width)) != null) ? w : defaultW);

        String height = adInfo.getHeight();
        float defaultH = 250f;
        int h1 = AppKit.dp2px((height != null && (h = StringsKt.toFloatOrNull(height)) != null) ? h : defaultH);

        // If either size comes out zero or negative, no params or scale type are set and both
        // children keep the FrameLayout default of filling this view.
        if (w1 > 0 && h1 > 0) {
            // One params object serves both children; only one of them is made visible below.
            LayoutParams params = new LayoutParams(w1, h1, Gravity.CENTER);
            webView.setLayoutParams(params);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // Creatives starting with "http" are shown as an image, anything else is loaded as HTML
        String creatives = adInfo.getCreatives();
        if (creatives != null && StringsKt.startsWith(creatives, "http", false)) {
            webView.setVisibility(GONE);
            GlideUtils.loadImage(imageView, adInfo.getCreatives(), 0);
            if (adListener != null) {
                // onLoaded is reported right after the image request is made, without waiting for
                // a result from GlideUtils.
                adListener.onLoaded();
            }

        } else {
            webView.setVisibility(VISIBLE);
            webView.setWebViewClient(webViewClient);
            // With a null base URL, relative links in the HTML have no origin to resolve against.
            webView.loadDataWithBaseURL(null, adInfo.getCreatives(), "text/html", "utf-8", null);
            // Each finger lift on the web view becomes onClicked; size changes are ignored.
            webView.setOnWebViewCallback(new AdxWebView.AdxWebViewCallback() {
                @Override
                public void onTouched() {
                    if (adListener != null) {
                        adListener.onClicked();
                    }
                }

                @Override
                public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
                }
            });
        }
    }

    /**
     * Detaches and destroys the web view, so loadAd should not be used afterwards.
     */
    public void destroyWebView() {
        webView.destroy();
    }

    public void setAdListener(AdLoadCallback adListener) {
        this.adListener = adListener;
    }
}
