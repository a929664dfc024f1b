/*
 * Base class for ad card holders that share one rounded card layout. It styles the card background
 * from the config, reports a display through showAd, and sends clicks either to the normal ad
 * click path or to ScreenLockAdHelper. The ViewExposureTracker built in the constructor holds a
 * callback that runs showAd. setItemData rebinds that tracker to each new ad and stores it as a
 * tag on the card layout. showAd ends by calling startFlashAnimator, which subclasses use to start
 * their animations, and destroyAd detaches the tracker before it releases the ad.
 */
package com.prirara.module.ads.holder;

import android.graphics.Color;
import android.view.View;

import com.prirara.module.ads.R;
import com.prirara.module.ads.card.AdvReporter;
import com.prirara.module.ads.card.AdvTagHelper;
import com.prirara.module.ads.card.ScreenLockAdHelper;
import com.prirara.module.ads.card.ViewExposureTracker;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.tools.ClickUtils;
import com.prirara.module.ads.tools.ViewHolder;
import com.prirara.module.kit.tools.SystemKit;
import com.prirara.module.sdk.AdListener;
import com.prirara.module.sdk.keep.data.NativeAdHelper;
import com.meldabex.adv.help.entity.AdvData;

import magic.widget.fillet.FilletFrameLayout;

abstract class AdvCardViewHolder extends AdBaseViewHolder<AdvData, AdvCardConfig> implements IContract.IAdvView<AdvData, AdvCardConfig> {

  /**
   * Once this is true, clicks still reach the lock-screen branch of onPerformClick, but they no
   * longer fire the click listener, onAdClicked or the normal ad click.
   */
  protected boolean removeClickCallback = false;
  protected FilletFrameLayout advCardLayout;
  protected View.OnClickListener onClickListener;
  private ViewExposureTracker mViewTreeHelper;
  protected AdListener listener;

  protected AdvCardViewHolder(View itemView, AdvData data, AdvCardConfig config) {
    super(itemView, data, config);
    advCardLayout = ViewHolder.findViewById(itemView, R.id.ads_card_layout);
    // The tracker's callback runs showAd and returns null.
    mViewTreeHelper = new ViewExposureTracker(this.itemView, new kotlin.jvm.functions.Function0<Object>() {
      @Override
      public Object invoke() {
        showAd();
        return null;
      }
    });
  }

  @Override
  public void setItemData(AdvData data, AdvCardConfig config) {
    super.setItemData(data, config);
    mViewTreeHelper.bind(data);
    advCardLayout.setTag(R.id.tag_view_tree, mViewTreeHelper);
    // A radius of 0 is passed here, so card styles that use the radius get square corners on every
    // bind.
    setItemBackground(config.beginColor, config.endColor, 0);
  }

  @Override
  public void addAdListener(AdListener listener) {
    this.listener = listener;
  }

  @Override
  public void setItemBackground(int beginColor, int endColor, float radius) {
    if (advCardLayout != null) {
      // Google ads: card style 4 gets a transparent start color and radius 0, style 5 gets a
      // transparent start color and the given radius, and other styles keep both colors. Banner
      // ads get zero colors and no corners. All other ads take their corner flag from
      // isEnableCorner.
      if (AdvTagHelper.isGoogleAd(data)) {
        if (config.cardStyle == 4) {
          advCardLayout.setFilletStyle(Color.TRANSPARENT, endColor, 0, true);
        } else if (config.cardStyle == 5) {
          advCardLayout.setFilletStyle(Color.TRANSPARENT, endColor, radius, true);
        } else {
          advCardLayout.setFilletStyle(beginColor, endColor, radius, true);
        }
      } else if (data.isBannerAd()) {
        advCardLayout.setFilletStyle(0, 0, radius, false);
      } else {
        advCardLayout.setFilletStyle(beginColor, endColor, radius, isEnableCorner());
      }
    }
  }

  private boolean isEnableCorner() {
    // Corners are off when there is no config or the ad is a Google ad. Otherwise they are on for
    // every imageStyle except 2, so imageStyle 1 gives true and 2 gives false.
    if (config == null) {
      return false;
    }
    if (AdvTagHelper.isGoogleAd(data)) {
      return false;
    }
    return 2 != config.imageStyle;
  }

  protected void onPerformClick(View sourceView, View clickSourceView, boolean changeView) {
    // A null ad, or a click inside the fast-double-click window, is dropped before any callback
    // runs.
    if (data == null || ClickUtils.isFastDoubleClick()) {
      return;
    }
    boolean clickResult = changeView && !removeClickCallback;
    if (clickResult && onClickListener != null) {
      onClickListener.onClick(sourceView);
    }
    if (clickResult && listener != null) {
      listener.onAdClicked();
    }
    // A standard ad while the keyguard is locked is handed to ScreenLockAdHelper even when
    // clickResult is false. In every other case the normal ad click runs only when clickResult is
    // true.
    if (!AdvTagHelper.isStandardAd(data) || !SystemKit.isKeyguardLocked(mContext)) {
      if (clickResult) {
        AdvTagHelper.onAdClick(mContext, data, advCardLayout, clickSourceView);
      }
    } else {
      ScreenLockAdHelper.Companion.getInstance().bind(data, advCardLayout, clickSourceView);
    }
  }

  protected abstract View getClickView();

  @Override
  public void showAd() {
    // isActiveAd returns false here, so unless a subclass overrides it, each call reports the
    // display in this order: listener, ad state, async report, show-time log.
    if (!isActiveAd()) {
      if (listener != null) {
        listener.onAdDisplayed();
      }
      data.showAd();
      AdvReporter.reportShowAsync(mContext, data);
      NativeAdHelper.INSTANCE.logAdShowTime(mContext, data.mid, data.getSource());
      // the card is on screen now: its image, button and flash animations start
      startFlashAnimator();
    }
  }

  @Override
  public void destroyAd() {
    if (mViewTreeHelper != null){
      mViewTreeHelper.unregister();
      mViewTreeHelper.setVisibilityCallback(null);
    }
    // Any Throwable from unregistering or destroying the ad is swallowed, so destroyAd does not
    // throw.
    try {
      data.unregisterView(advCardLayout);
      data.destroyAd();
    } catch (Throwable e) {

    }
  }

  @Override
  public boolean isActiveAd() {
    return false;
  }
}
