/*
 * Shows an ad whose native object is a WebView. On each bind it moves that WebView into the card
 * layout, loads the ad's key as its URL and makes its background transparent; the WebView also
 * serves as the click view.
 */
package com.prirara.module.ads.holder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prirara.module.ads.keep.AdvCardConfig;
import com.meldabex.adv.help.entity.AdvData;

public class WebViewHolder extends AdViewHolder {

  private WebView webView;

  public WebViewHolder(View itemView, AdvData data, AdvCardConfig config) {
    super(itemView, data, config);
  }

  @Override public void setItemData(AdvData advData, AdvCardConfig config) {
    super.setItemData(advData, config);
    if (advData.getNativeAd() != null && advData.getNativeAd() instanceof WebView) {
      webView = (WebView) advData.getNativeAd();
      // A view can have only one parent, so the WebView is detached first. removeAllViews also
      // clears any other children of that old parent.
      ViewGroup parent = (ViewGroup) webView.getParent();
      if (parent != null) {
        parent.removeAllViews();
      }
      advCardLayout.removeAllViews();
      advCardLayout.addView(webView);
      webView.loadUrl(advData.key);
      webView.setBackgroundColor(Color.TRANSPARENT);
    }
  }

  @Override protected View getClickView() {
    // This is null until an ad that carries a WebView has been bound.
    return webView;
  }
}
