/*
 * Keeps one process-wide scheduler that preloads the ad group with id 1389 and shows ad cards for
 * numbered positions. requestAd starts a load and posts a 10-second timeout message, and the
 * EventBus subscriber marks the load done and cancels that timeout. If the timeout fires first,
 * the handler retries, making at most three attempts in a row. showAd sends positions 1–4 straight
 * to a card and 5–23 through a time-based throttle kept in prefs. A screen-on broadcast starts a
 * fresh request.
 */
package com.ralrobex.boost.file.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.base.cloud.ConfigManager;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.eventbus.AdvEvent;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 插屏广告的预加载与展示
 */
public class ScreenAdScheduler {
  /**
   * Set only when an event for 1389 finds a non-empty ad list; requestAd clears it so the timeout
   * can tell whether the current attempt succeeded.
   */
  private boolean adLoaded;
  /**
   * Position passed to the last successful showAdCard; 0 until a card is shown, which
   * getAdPosition maps to 0.
   */
  private int lastShownType;
  /**
   * Counts timed-out attempts: the first timeout makes it 1 and retries, the second makes it 2 and
   * retries, the third makes it 3, resets it to 0 and stops until the next outside request.
   */
  private int retryCount;
  private long lastRequestTime;
  private int refreshMode;
  /**
   * Makes requestAd a no-op while a load is pending; cleared by the timeout or by a successful
   * load event.
   */
  private boolean requesting;

  /**
   * Built on the main looper, so the timeout runs on the same thread as the MAIN-mode subscriber
   * and the two never touch these fields at once.
   */
  private Handler handler;

  /**
   * Holder idiom: the instance, with its receiver and EventBus registration, is created on the
   * first getInstance call, and class initialization guarantees that happens once.
   */
  private static class InstanceHolder {
    public static ScreenAdScheduler instance = new ScreenAdScheduler();
  }

  private ScreenAdScheduler() {
    this.adLoaded = false;
    this.retryCount = 0;
    this.lastRequestTime = 0L;
    this.refreshMode = 1;
    this.requesting = false;

    this.handler = new Handler(Looper.getMainLooper()) {
      @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
          requesting = false;
          if (!adLoaded) {
            retryCount++;
            if (retryCount < 3) {
              requestAd();
            } else {
              retryCount = 0;
            }
          }
        }
      }
    };
    // Both registrations use the singleton itself, so they stay active for as long as the process
    // keeps this instance.
    registerScreenReceiver();
    EventBus.getDefault().register(this);
  }

  public static ScreenAdScheduler getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * Every call goes to requestAd whatever the mode, so a call made while a load is pending is
   * dropped.
   */
  public void refreshAds(int refreshMode) {
    requestAd();
  }

  private void requestAd() {
    if (this.requesting) return;
    // Cleared before the request so that a success from an earlier load cannot stop this attempt's
    // retry.
    adLoaded = false;
    lastRequestTime = System.currentTimeMillis();
    AdvDataHelper.getInstance().beginRequestAdvGroup(1389);
    requesting = true;
    // 10 秒内未加载成功则重试
    handler.sendEmptyMessageDelayed(1, 10 * 1000L);
  }

  /**
   * Positions outside 1–23 show nothing.
   */
  public void showAd(Context context, int position) {
    switch (position) {
      case 1:
      case 2:
      case 3:
      case 4:
        showAdCard(context, position, 1389);
        break;
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
        showInsertAd(context, position);
        break;
      default:
        break;
    }
  }

  /**
   * Returns true only when the library returns a view holding an active ad; lastShownType changes
   * only in that case.
   */
  private boolean showAdCard(Context context, int position, int adId) {
    IContract.IAdvView<AdvData, AdvCardConfig> adView = MagicAds.getAdCardView(context, adId, AdvCardType.TYPE_ADV_NORMAL, null);
    if (adView != null && adView.isActiveAd()) {
      lastShownType = position;
      adView.showAd();
      return true;
    }
    return false;
  }


  private void showInsertAd(Context context,int position){
    // Interval in minutes from remote config, defaulting to 1.
    float interval = ConfigManager.getInstance().getFloat("insert_ad", "myfile_mysapce_tab_insert_ad_interval", 1f);
    long lastShownTime = PrefsHelper.getLong2("myfile_mysapce_tab_insert_show_time", 0L);
    long delta = System.currentTimeMillis() - lastShownTime;
    // Elapsed minutes: a show 90 s ago gives 90000 ms, then 1.5, which is not below 1, so the ad
    // may show. With no stored time the value is 0 and the gap is huge, so the first show always
    // passes; abs also counts a clock moved backwards as elapsed time.
    float diff = Math.abs(delta) / (60f * 1000);
    if (diff < interval) {
      return;
    }
    // The timestamp is stored only after a successful show, so a failed attempt does not start the
    // cooldown.
    if (showAdCard(context, position, 1450)) {
      PrefsHelper.putLong("myfile_mysapce_tab_insert_show_time", System.currentTimeMillis());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(AdvEvent event) {
    // Events for other ids are ignored, and an empty list leaves the pending timeout to retry.
    if (event.getMid() == 1389) {
      List<AdvData> list = AdvDataHelper.getInstance().getAdvData(App.getAppContext(), 1389);
      if (list != null && !list.isEmpty()) {
        adLoaded = true;
        retryCount = 0;
        requesting = false;
        handler.removeMessages(1);
      }
    }
  }

  /**
   * Maps the last shown position to a code: 1 or 4 → 4, 2 → 5, 3 → 6, 5–12 → 1, 13–17 → 3, 18–23 →
   * 2, anything else → 0.
   */
  public int getAdPosition() {
    switch (lastShownType) {
      case 1:
      case 4:
        return 4;
      case 2:
        return 5;
      case 3:
        return 6;
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
        return 1;
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
        return 3;
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
        return 2;
      default:
        return 0;
    }
  }

  /**
   * A registration failure is swallowed, after which ads refresh only on explicit calls.
   */
  private void registerScreenReceiver() {
    try {
      IntentFilter filter = new IntentFilter();
      filter.addAction(Intent.ACTION_SCREEN_OFF);
      filter.addAction(Intent.ACTION_SCREEN_ON);
      App.getAppContext().registerReceiver(screenReceiver, filter);
    } catch (Exception ignored) {
    }
  }

  private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (TextUtils.isEmpty(action)) {
        return;
      }
      if (action.equals(Intent.ACTION_SCREEN_ON)) {
        onScreenOn();
      } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
        onScreenOff();
      }
    }
  };

  private void onScreenOn() {
    refreshAds(3);
  }

  private void onScreenOff() {
  }
}
