/*
 * Shows one page in a WebView. The address comes from the keyUrl extra and the first title from
 * keyTitle, and an empty address closes the screen at once. initWebView turns on JavaScript and
 * turns off the cache. It keeps http, https and, through the older callback, file links inside the
 * same view, drives the progress bar and replaces the title with the page's own. The back key
 * walks the page history before leaving, and the lifecycle methods pause, resume and destroy the
 * view.
 */
package com.ralrobex.boost.file.ui.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import kotlin.text.StringsKt;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ui.base.BaseActivity;

public final class WebActivity extends BaseActivity {
    /**
     * Companion has no members and a private constructor; this is its only instance.
     */
    public static final Companion Companion = new Companion();

    private String url;
    private String title;
    private ProgressBar progressBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity_layout);
        // A missing intent and a missing extra both give null, which TextUtils.isEmpty treats like
        // an empty string.
        url = getIntent()!=null? getIntent().getStringExtra("keyUrl"): null;
        // Closing here skips all WebView setup, so webView stays null and the later lifecycle
        // methods fall back on their null checks.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        title = getIntent()!=null? getIntent().getStringExtra("keyTitle"): null;
        applyTitle(title);
        progressBar = findViewById(R.id.web_progressbar);
        if (progressBar != null) {
            // onProgressChanged reports values from 0 to 100, matching this maximum.
            progressBar.setMax(100);
        }
        initWebView();

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = findViewById(R.id.webView);
        WebSettings settings = webView!=null? webView.getSettings(): null;
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
        }
        if(settings != null){
            // LOAD_NO_CACHE makes every load skip the cache.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        if(webView != null){
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true for an empty address ignores that navigation.
                    if (TextUtils.isEmpty(url)) {
                        return true;
                    }
                    // https matches in any case, while http and file match only in lowercase. A
                    // match is loaded again in this same view and true stops the default handling;
                    // other schemes get the default handling.
                    if ((url != null && StringsKt.startsWith(url, "https", true))
                            ||(url != null && StringsKt.startsWith(url, "http", false))
                            ||(url != null && StringsKt.startsWith(url, "file", false)) ) {
                        WebView webView = getWebView(WebActivity.this);
                        if(webView != null){
                            webView.loadUrl(url);
                        }
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Newer platforms call this overload instead. It reads the address from the
                    // request and keeps only http and https links in the view, so file links get
                    // the default handling here.
                    String url = (request!=null && request.getUrl()!=null? request.getUrl().toString(): null);
                    if (TextUtils.isEmpty(url)) {
                        return true;
                    }
                    if ((url != null && StringsKt.startsWith(url, "https", true))
                            ||(url != null && StringsKt.startsWith(url, "http", false))) {
                        WebView webView = getWebView(WebActivity.this);
                        if(webView != null){
                            webView.loadUrl(url);
                        }
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                }
            });
        }
        if(webView != null){
            webView.setWebChromeClient(new WebChromeClient() {
                // Highest progress seen for the current load. It is reset to 0 at 100, so the next
                // load shows the bar again.
                private int progress;
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Only rising values update the bar. Example: 10, 60, 30, 100 shows the bar at
                    // 10, sets 60, ignores 30, then sets 100, hides the bar and resets progress to
                    // 0.
                    if (newProgress > progress) {
                        if (progressBar == null || progressBar.getVisibility() != View.VISIBLE) {
                            ProgressBar bar = getProgressBar(WebActivity.this);
                            if(bar != null){
                                bar.setVisibility(View.VISIBLE);
                            }
                        }
                        ProgressBar bar = getProgressBar(WebActivity.this);
                        if(bar != null){
                            bar.setProgress(newProgress);
                        }
                        progress = newProgress;
                    }
                    if (progress >= 100) {
                        progress = 0;
                        ProgressBar bar = getProgressBar(WebActivity.this);
                        if(bar != null){
                            bar.setVisibility(View.GONE);
                        }
                    }
                    super.onProgressChanged(view, newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // A null page title becomes an empty string, so the title from the intent is
                    // replaced either way.
                    String ss = (title!=null? title: "");
                    updateTitle(WebActivity.this, ss);
                    super.onReceivedTitle(view, title);
                }
            });
        }
        if(webView != null){
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history and only closes the activity when there is
        // none.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();// 返回前一个页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(webView != null){
            webView.onResume();
        }
        if(webView != null){
            // resumeTimers and pauseTimers act on every WebView in the process, not just this one;
            // they are paired across onResume and onPause.
            webView.resumeTimers();
        }

    }

    @Override
    protected void onPause() {
        if(webView != null){
            webView.onPause();
        }
        if(webView != null){
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if(webView != null){
            // The view is destroyed first and then detached from its parent layout.
            webView.destroy();
        }
        ViewParent parent = (webView!=null? webView.getParent(): null);
        if(parent != null && (parent instanceof ViewGroup)){
            ((ViewGroup)parent).removeView(webView);
        }
        super.onDestroy();
    }

    /**
     * Static bridge that lets the anonymous clients set the title of the given activity.
     */
    public static final void updateTitle(WebActivity webActivity, String title) {
        webActivity.applyTitle(title);
    }

    /**
     * Returns the current field value, which is null if the layout has no such view.
     */
    public static final WebView getWebView(WebActivity webActivity) {
        return webActivity.webView;
    }

    public static final ProgressBar getProgressBar(WebActivity webActivity) {
        return webActivity.progressBar;
    }

    public static final class Companion{
        private Companion(){}
    }
}
