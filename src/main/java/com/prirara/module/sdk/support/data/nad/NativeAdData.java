package com.prirara.module.sdk.support.data.nad;

import android.view.View;
import android.webkit.WebView;

import com.prirara.module.sdk.base.BaseNativeAd;

/**
 * An ad held by a web view (web ads loaded by key).
 */
public class NativeAdData extends BaseNativeAd {

    public WebView webView;

    @Override
    public Object getNativeAd() {
        return webView;
    }

    @Override
    public View getAdView() {
        return webView != null ? webView : super.getAdView();
    }

    @Override
    public void destroyAd(int mid) {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.destroyAd(mid);
    }
}
