package com.prirara.module.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView with JavaScript and DOM storage on, as ad pages need.
 */
public class CommonWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public CommonWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
