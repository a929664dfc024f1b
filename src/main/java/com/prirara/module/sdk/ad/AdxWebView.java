/*
 * Configures a WebView for showing ad HTML. It has a transparent background, no long press, no
 * scrollbars or zoom, and has JavaScript, DOM storage and an app cache in the app's cache
 * directory. Every touch is consumed, and each finger lift is reported to the registered
 * AdxWebViewCallback as onTouched. Size changes are forwarded too. destroy detaches the view from
 * its parent before releasing it.
 */
package com.prirara.module.sdk.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

public final class AdxWebView extends WebView {
    private AdxWebViewCallback callback;

    public AdxWebView(Context context) {
        super(context);
        setLongClickable(false);
        // Colour 0 is fully transparent, so the parent shows through empty parts of the page.
        setBackgroundColor(0);
        configureView();
        configureSettings();
    }

    public AdxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(false);
        setBackgroundColor(0);
        configureView();
        configureSettings();
    }


    private void configureView() {
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
        setVerticalScrollBarEnabled(false);
        setVerticalScrollbarOverlay(false);
        getSettings().setSupportZoom(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        WebSettings settings = getSettings();
        // The app cache path is the app's own cache directory.
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            Context context = getContext();
            File cacheDir = context.getCacheDir();
            settings.setAppCachePath(cacheDir.getAbsolutePath());
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP reports a touch, so one tap gives one onTouched call.
        if (event.getAction() == MotionEvent.ACTION_UP && callback != null) {
            callback.onTouched();
        }

        // Every event is consumed and super is not called, so the page gets no touch input through
        // this view and taps reach only the callback.
        return true;
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Any Throwable from the platform is printed and swallowed, leaving the previous mode in
        // place.
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void destroy() {
        // Loading is stopped and the view is removed from its parent before super.destroy, because
        // a WebView should be out of the view hierarchy when it is destroyed.
        stopLoading();
        clearHistory();

        ViewParent parent = getParent();
        ViewGroup parentView = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        if (parentView != null) {
            parentView.removeView(this);
        }

        removeAllViews();

        super.destroy();
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // With no callback set, size changes only update the view itself.
        if (callback != null) {
            callback.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        }
    }

    public final void setOnWebViewCallback(AdxWebViewCallback callback) {
        this.callback = callback;
    }

    public interface AdxWebViewCallback {
        void onTouched();

        void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight);
    }
}
