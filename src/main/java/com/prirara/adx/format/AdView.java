/*
 * A FrameLayout banner that shows one ad either as an image or as HTML in a web view. onAdxResult
 * stores the result, creates an AdEventDispatcher bound to the current listener, sizes the view
 * and picks the display path. onAttachedToWindow reports a shown event through that dispatcher,
 * and destroyAd finishes the measurement session and destroys the web view. Set the listener
 * before onAdxResult, because bind receives the listener held at that moment.
 */
package com.prirara.adx.format;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import kotlin.text.StringsKt;
import kotlin.Pair;

import com.prirara.adx.action.AdEventDispatcher;
import com.prirara.adx.action.AdData;
import com.prirara.adx.action.AdInteractionCallback;
import com.prirara.adx.action.AdResult;
import com.prirara.adx.action.AdWebView;
import com.prirara.adx.action.AdWebViewClient;
import com.prirara.adx.action.DeviceInfo;
import com.prirara.adx.a.omsdk.BaseAdSessionTracker;

import java.util.HashMap;

public final class AdView extends FrameLayout implements Ad {
    private AdResult adResult;
    private AdData adData;
    /**
     * Null until onAdxResult creates the dispatcher; the click handler and onAttachedToWindow both
     * check for that.
     */
    private   AdInteractionCallback adxAction;
    private final ImageView imageView;
    private final AdWebView webView;
    private AdListener listener;
    private final String adUnitId;
    private final BaseAdSessionTracker adSessionTracker;
    /**
     * Lazily created id-to-view cache, used only by the two cache methods at the end of the class.
     */
    private HashMap _$_findViewCache;

    public final AdListener getListener() {
        return this.listener;
    }

    public final void setListener(AdListener listener) {
        this.listener = listener;
    }

    public String getNetworkId() {
        String networkId;
        AdData adData = this.adData;
        if (adData != null) { // 如果adData不为null，则调用我们的函数，并反回结果
            networkId = String.valueOf(adData.getNetworkId());
        } else {
            networkId = null;
        }
        // String.valueOf never returns null, so the empty string comes back only when no adData
        // has been set.
        return networkId == null ? "" : networkId;
    }

    public String getTemplate() {
        String template;
        AdData adData = this.adData;
        if (adData != null) {
            template = adData.getTemplate();
        } else {
            template = null;
        }
        return template == null ? "" : template;
    }

    /**
     * Finishes the tracker's session first, then destroys the web view; the image view and the
     * dispatcher are left as they are.
     */
    public void destroyAd() {
        if (this.adSessionTracker != null) {
            this.adSessionTracker.finishSession();
        }

        this.webView.destroy();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onAdShown fires only if onAdxResult ran before attachment, and it fires again on every
        // reattach while visible.
        if (this.getVisibility() == View.VISIBLE) {
            if (this.adxAction != null) {
                this.adxAction.onAdShown();
            }
        }
    }

    public final void onAdxResult(AdResult adResult, AdData adData) {
        this.adResult = adResult;
        this.adData = adData;

            Context context = this.getContext();
            // A new dispatcher is created on every call, replacing any earlier one along with its
            // binding.
            this.adxAction = new AdEventDispatcher(context, this.adUnitId, this.adSessionTracker);
            AdInteractionCallback action = this.adxAction;
            if (action != null) {
                action.bind(this.listener, adResult);
            }

            Pair<Integer, Integer> size = this.computeSize(adData);
            int width = size.getFirst().intValue();
            int height = size.getSecond().intValue();
            // computeSize swaps non-positive values for the 300 by 250 dp defaults, so this check
            // fails only if dpToPx itself returns zero or less.
            if (width > 0 && height > 0) {
                // The ad view takes the exact size, and both children are centered inside it at
                // the same size.
                this.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                // One params object is shared by both child views.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height,
                        Gravity.CENTER);
                this.webView.setLayoutParams(layoutParams);
                this.imageView.setLayoutParams(layoutParams);
                this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            boolean interceptClicks;
            AdWebViewClient webViewClient;
            String creative;
            AdWebView webView;
            ImageView image;

            // an http creative is shown as an image, anything else as html in the web view
            creative = adData.getCreatives();
            if(creative != null ) {
                // Only a creative starting with lowercase "http" takes the image path; "HTTP...",
                // HTML text and a null creative all take the web view path.
                if( StringsKt.startsWith(creative, "http", false) )  interceptClicks = false;
                else  interceptClicks = true;
            } else interceptClicks = true;
            if (  !interceptClicks  ) {
                this.webView.setVisibility(View.GONE);
                image = this.imageView;
                String imageUrl = adData.getCreatives();
                if (imageUrl == null) {
                    imageUrl = "";
                }

                DeviceInfo.loadImage(image, imageUrl, 0);
                // Image clicks go to the dispatcher with an empty string argument and are dropped
                // while no dispatcher exists.
                this.imageView.setOnClickListener(new OnClickListener() {
                    public final void onClick(View view) {
                        AdInteractionCallback action = AdView.this.adxAction;
                        if (action != null) {
                            action.onClick("");
                        }

                    }
                });
                // Only the image path reports onAdLoaded from this method.
                if (this.listener != null) {
                    this.listener.onAdLoaded();
                }
            } else {
                // interceptClicks is reused here with a new meaning: true when openUrl is null or
                // empty, false otherwise, and that one value goes to both the client and the web
                // view.
                String openUrl = adData.getOpenUrl();
                if (openUrl == null || openUrl.length() == 0) {
                    interceptClicks =  true ;
                } else interceptClicks = false;

                // The client receives the same dispatcher and tracker as this view.
                webViewClient = new AdWebViewClient(this.adxAction, this.adSessionTracker);
                webViewClient.setInterceptClicks(interceptClicks);
                webView = this.webView;
                webView.setVisibility(View.VISIBLE);

                webView.setAdxAction(this.adxAction);
                webView.setAdxClickable(interceptClicks);
                webView.setWebViewClient(webViewClient);

                String html;
                // When a tracker exists, its processCreative output replaces the creative unless
                // it is null; for OmidAdSession that output is an empty string.
                if (this.adSessionTracker != null) {
                    String processed = this.adSessionTracker.processCreative(adData.getCreatives());
                    if (processed != null) {
                        html = processed;
                    } else {
                        html = adData.getCreatives();
                    }
                } else {
                    html = adData.getCreatives();
                }

                webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
            }

    }

    /**
     * Converts the ad's dp size to pixels and applies defaults: a height above 250 dp is capped to
     * 250 and the width is then forced to 300 dp, a non-positive width becomes 300 dp and a
     * non-positive height 250 dp. E.g. 320 by 480 dp gives 300 by 250 dp, while 0 by 50 dp gives
     * 300 by 50 dp.
     */
    private final Pair<Integer, Integer> computeSize(AdData adData) {
        int contentWidth = DeviceInfo.dpToPx(adData.getWidth());
        int contentHeight = DeviceInfo.dpToPx(adData.getHeight());
        int maxHeight = DeviceInfo.dpToPx(250.0F);
        if (contentHeight > maxHeight) {
            contentHeight = maxHeight;
            contentWidth = DeviceInfo.dpToPx(300.0F);
        }

        if (contentWidth <= 0) {
            contentWidth = DeviceInfo.dpToPx(300.0F);
        }

        if (contentHeight <= 0) {
            contentHeight = DeviceInfo.dpToPx(250.0F);
        }

        return new Pair<>(contentWidth, contentHeight);
    }

    public AdView(Context context, String adUnitId, BaseAdSessionTracker adSessionTracker) {
        super(context);
        this.adUnitId = adUnitId;
        this.adSessionTracker = adSessionTracker;
        this.webView = new AdWebView(context);
        this.imageView = new ImageView(context);
        this.setBackgroundColor(Color.TRANSPARENT);

        // The image view is added last, so it draws above the web view.
        this.addView(this.webView);
        this.addView(this.imageView);
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    /**
     * Looks up a child by id once and caches it; a null result is cached too, but since get then
     * returns null the search repeats on the next call.
     */
    public View _$_findCachedViewById(int viewId) {
        View view;
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View cached = (View)this._$_findViewCache.get(viewId);
        view = cached;
        if (cached == null) {
            view = this.findViewById(viewId);
            this._$_findViewCache.put(viewId, view);
        }

        return view;
    }
}
