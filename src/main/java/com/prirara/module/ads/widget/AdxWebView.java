/*
 * A WebView set up for ad content: transparent, with no scrollbars, zoom or long-press, and with
 * JavaScript, DOM storage and an app cache in the app's cache directory. Touch lifts and size
 * changes go out through an optional WebViewCallback set by setOnWebViewCallback, and destroy
 * detaches the view before tearing it down. setOverScrollMode swallows any failure of the base
 * call.
 */
package com.prirara.module.ads.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

public final class AdxWebView extends WebView {

    private WebViewCallback webViewCallback;

    public AdxWebView ( Context context ) {
        super ( context );
        setLongClickable ( false );
        setBackgroundColor ( Color.TRANSPARENT );
        hideScrollBars ();
        initWebSettings ();
    }

    public AdxWebView ( Context context , AttributeSet attrs ) {
        super ( context , attrs );
        setLongClickable ( false );
        setBackgroundColor ( Color.TRANSPARENT );
        hideScrollBars ();
        initWebSettings ();
    }

    private void hideScrollBars () {
        setHorizontalScrollBarEnabled ( false );
        setHorizontalScrollbarOverlay ( false );
        setVerticalScrollBarEnabled ( false );
        setVerticalScrollbarOverlay ( false );
        // Zoom is switched off here along with the scrollbars, so both constructors get it.
        getSettings ().setSupportZoom ( false );
    }

    @SuppressLint ( "SetJavaScriptEnabled" )
    private void initWebSettings () {
        WebSettings settings = getSettings ();
        // When getSettings returns null, every setting below is skipped.
        if ( settings != null ) {
            settings.setJavaScriptEnabled ( true );
            settings.setDomStorageEnabled ( true );
            settings.setAppCacheEnabled ( true );
            Context context = getContext ();
            File cacheDir = context.getCacheDir ();
            String cacheDirPath = cacheDir.getAbsolutePath ();
            // The app cache goes into Context.getCacheDir, so the system may clear it when storage
            // runs low.
            settings.setAppCachePath ( cacheDirPath );
        }
    }



    @Override
    @SuppressLint ( "ClickableViewAccessibility" )
    public boolean onTouchEvent ( MotionEvent event ) {
        // Every event is consumed by returning true without calling super.onTouchEvent, so the
        // page itself gets no touches; only ACTION_UP is passed on, as onTouchUp.
        if ( event.getAction () == MotionEvent.ACTION_UP ) {
            // Reading the field once keeps the null check and the call on the same callback even
            // if setOnWebViewCallback replaces it meanwhile.
            WebViewCallback callback = webViewCallback;
            if ( callback != null ) {
                callback.onTouchUp ();
            }
        }
        return true;
    }

    @Override
    public void setOverScrollMode ( int overScrollMode ) {
        try {
            // Any Throwable from the base call is printed and dropped so the caller goes on.
            super.setOverScrollMode ( overScrollMode );
        }
        catch ( Throwable e ) {
            ThrowableExtension.printStackTrace ( e );
        }
    }

    @Override
    public void destroy () {
        // Loading stops and history clears first; the view is then taken out of its parent, only
        // when that parent is a ViewGroup, and emptied of children, because WebView.destroy is
        // meant for a view already removed from the view tree.
        stopLoading ();
        clearHistory ();
        ViewParent parent = getParent ();
        if ( !( parent instanceof ViewGroup ) ) {
            parent = null;
        }
        ViewGroup viewGroup = ( ViewGroup ) parent;
        if ( viewGroup != null ) {
            viewGroup.removeView ( this );
        }
        removeAllViews ();
        super.destroy ();
    }

    @Override
    protected void onSizeChanged ( int w , int h , int ow , int oh ) {
        super.onSizeChanged ( w , h , ow , oh );
        WebViewCallback callback = webViewCallback;
        if ( callback != null ) {
            // Passes the new and old width and height, in pixels, straight through.
            callback.onSizeChanged2 ( w , h , ow , oh );
        }
    }

    public final void setOnWebViewCallback ( WebViewCallback callback ) {
        webViewCallback = callback;
    }

    /**
     * Both methods are called on the UI thread, from the view's own touch and layout handling.
     */
    public interface WebViewCallback {

        void onTouchUp ();

        void onSizeChanged2 ( int w , int h , int ow , int oh );
    }
}
