/*
 * A WebView set up to show ad creatives. It is transparent and has no scrollbars, zoom or long
 * press. JavaScript and DOM storage are on, and app cache is kept in the app's cache directory.
 * The adxClickable flag decides who handles taps: when it is set, touches reach the page as usual;
 * when it is clear, the view swallows every touch and reports finger lifts to adxAction. destroy
 * detaches the view from its parent before the platform teardown.
 */
package com.prirara.adx.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

public final class AdWebView extends WebView {

    private AdInteractionCallback adxAction; //广告点击监听

    /**
     * Starts false, so a new view blocks page interaction until this is set.
     */
    private boolean adxClickable;

    public final AdInteractionCallback getAdxAction() {
        return adxAction;
    }

    public final void setAdxAction(AdInteractionCallback adxAction) {
        this.adxAction = adxAction;
    }

    public final boolean getAdxClickable() {
        return adxClickable;
    }

    public final void setAdxClickable(boolean adxClickable) {
        this.adxClickable = adxClickable;
    }

    public AdWebView(Context context) {
        super(context);
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
        applyScrollSettings();
        applyWebSettings();
    }

    private final void applyScrollSettings() {
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
        setVerticalScrollBarEnabled(false);
        setVerticalScrollbarOverlay(false);
        getSettings().setSupportZoom(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private final void applyWebSettings() {
        WebSettings settings = getSettings();

        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);

            Context context = getContext();
            File file = context.getCacheDir();
            settings.setAppCachePath(file.getAbsolutePath());
        }

    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (adxClickable) {
            return super.onTouchEvent(event);
        } else {
            // Only ACTION_UP fires, so a tap gives one onClick with an empty URL. Any gesture that
            // ends in a lift counts too, including a drag. Returning true below keeps the page
            // from seeing the touch.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                AdInteractionCallback callback = adxAction;
                if (callback != null) {
                    callback.onClick("");
                }
            }
            return true;
        }
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Any Throwable from the platform call is dropped, so the mode may stay unchanged instead
        // of the error reaching the caller.
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
        }
    }

    @Override
    public void destroy() {
        // Loading is stopped and history cleared first, then the view is detached. This way
        // super.destroy() runs on a view that is neither loading nor in a view hierarchy, which is
        // how the platform expects a WebView to be destroyed.
        stopLoading();
        clearHistory();
        ViewParent parent = getParent();
        if ((parent instanceof ViewGroup ? parent : null) != null) {
            ((ViewGroup)parent).removeView(this);
        }
        removeAllViews();
        super.destroy();
    }
}
