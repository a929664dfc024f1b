/*
 * Supplies and drives the custom lock screen view for the lock screen library. createView builds a
 * CustomLockScreenView whose show and hide callbacks open app screens, and attachView refreshes it
 * from the battery status and installs a fresh SmartLockAdController. The event, drag and text
 * callbacks push battery and date text into the view. onAttach and onDetach time the gaps between
 * each other through lastActiveTime and the preference key_smartlock_screen_on_time, and ask the
 * ad controller for ads when a gap exceeds a cloud-configured interval.
 */
package com.ralrobex.boost.file.lockscreen;

import android.content.Context;
import android.view.View;

import com.seltarix.lockscreen.controller.AppContext;
import com.seltarix.lockscreen.controller.DelayedTask;
import com.seltarix.lockscreen.status.SystemStatus;
import com.seltarix.lockscreen.view.lockscreenview.LockScreenViewFactory;
import com.seltarix.lockscreen.view.lockscreenview.ScreenLockCallback;
import com.seltarix.lockscreen.view.lockscreenview.ViewAttachListener;
import com.seltarix.lockscreen.view.lockscreenview.ViewDragListener;
import com.seltarix.lockscreen.view.lockscreenview.ViewEventListener;
import com.seltarix.lockscreen.view.lockscreenview.ViewLongPressListener;
import com.seltarix.lockscreen.view.lockscreenview.ViewStateListener;
import com.seltarix.lockscreen.view.lockscreenview.ViewSwipeListener;
import com.seltarix.lockscreen.view.lockscreenview.ViewTextListener;
import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.Navigator;

public class LockScreenController implements ViewEventListener, ViewStateListener, LockScreenViewFactory,
    ViewSwipeListener, ViewDragListener, ViewAttachListener, ViewTextListener, ViewLongPressListener {

  private Context context;
  /**
   * Ad controller for the view last passed to attachView; it stays null until then, so onAttach
   * and onDetach do nothing before the first attachView.
   */
  private SmartLockAdController controller;
  /**
   * Time of the latest onDetach while a controller existed; attachController resets it to 0, which
   * onAttach reads as no gap to measure yet.
   */
  private long lastActiveTime;
  private final String logTag = "LockScreenController";
  private final boolean debugEnabled = false;

  public LockScreenController() {
    context = App.getAppContext();
  }

  @Override
  public View createView(Context context) {
    CustomLockScreenView lockScreenView = new CustomLockScreenView(context);
    lockScreenView.setIMobileChargingWrapperView(
        new ScreenLockCallback() {
          @Override
          public void onShow() {
            // Both callbacks wrap their navigation in a DelayedTask built with 400 and hand it to
            // AppContext instead of opening the screen inline.
            AppContext.getInstance().applyConfig(new DelayedTask(400) {
              @Override
              public void run() {
                Navigator.openQuickGame(LockScreenController.this.context);
              }
            });
          }

          @Override
          public void onHide() {
            AppContext.getInstance().applyConfig(new DelayedTask(400) {
              @Override
              public void run() {
                Navigator.openSettings(LockScreenController.this.context);
                StatsReporter.report("tool_smartlock_click");
              }
            });
          }
        });

    return lockScreenView;
  }

  @Override
  public void attachView(Context context, View view, SystemStatus systemStatus) {
    if (view instanceof CustomLockScreenView) {
      CustomLockScreenView lockView = (CustomLockScreenView) view;
      lockView.updateLockState(systemStatus.getBatteryStatus());
      attachController(lockView);
      StatsReporter.report("smartlock_show");
    }
  }

  @Override
  public void detachView(Context context, View view, SystemStatus systemStatus) {
    StatsReporter.report("smartlock_unlock");
  }

  @Override
  public void handleEvent(View view, SystemStatus systemStatus) {
    // This cast and those in the drag, attach, detach and text callbacks assume the library only
    // passes views made by createView; any other view throws ClassCastException.
    CustomLockScreenView lockView = (CustomLockScreenView) view;
    lockView.updateBatteryText(systemStatus.getBatteryStatus());
  }

  @Override
  public void onStateChanged(View view, boolean state) {
  }

  @Override
  public void onDragStart(View view, SystemStatus systemStatus) {
    CustomLockScreenView lockView = (CustomLockScreenView) view;
    lockView.updateBatteryText(systemStatus.getBatteryStatus());
  }

  @Override
  public void onDragEnd(View view, SystemStatus systemStatus) {
    CustomLockScreenView lockView = (CustomLockScreenView) view;
    lockView.updateBatteryText(systemStatus.getBatteryStatus());
  }

  @Override
  public void onSwipe(View view, SystemStatus systemStatus) {
  }

  @Override
  public void onAttach(View view) {
    CustomLockScreenView lockScreenView = (CustomLockScreenView) view;
    if (controller != null) {
      PrefsHelper.putLong("key_smartlock_screen_on_time", System.currentTimeMillis());
      // Example with the default 5-minute off-screen interval: after onDetach at time t, an
      // onAttach at t + 6 min sees 6 > 5 and requests ads, while one at t + 4 min requests
      // nothing.
      if (lastActiveTime != 0) {
        if ((System.currentTimeMillis() - lastActiveTime) > controller.getOffScreenIntervalMs()) {
          controller.showAds(false, lockScreenView);//展示广告
        }
      }
    }
  }

  @Override
  public void onDetach(View view) {
    if (controller != null) {
      lastActiveTime = System.currentTimeMillis();
      long screenOnTime = PrefsHelper.getLong("key_smartlock_screen_on_time", 0);
      long screenOnIntervalMs = controller.getScreenOnIntervalMs();

      // screenOnTime is 0 when no onAttach has stored a time since the last reset, so nothing is
      // measured; otherwise, with the default 30 s, a view attached for 45 s triggers an ad
      // request before the key is cleared.
      if (screenOnTime != 0) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - screenOnTime) > screenOnIntervalMs) {
          controller.showAds(false, (CustomLockScreenView) view); //展示广告
        }
      }
      PrefsHelper.putLong("key_smartlock_screen_on_time", 0);
      controller.showAdView();
    }
  }

  @Override
  public void onTextEvent(View rootView, String batteryText, String phoneUsage) {
    CustomLockScreenView lockScreenView = (CustomLockScreenView) rootView;
    lockScreenView.setDateText(batteryText, phoneUsage);
  }

  /**
   * The old controller is unregistered before being replaced so it stops receiving EventBus ad
   * events; the timers are zeroed so the new view starts with no measured gap, and ads are
   * requested at once.
   */
  private void attachController(CustomLockScreenView view) {
    lastActiveTime = 0L;
    PrefsHelper.putLong("key_smartlock_screen_on_time", 0);
    if (controller != null) {
      controller.unregister();
      controller = null;
    }

    controller = new SmartLockAdController(App.getAppContext(), view);
    controller.showAds(false, view);
  }

  @Override
  public void onLongPress(View view, SystemStatus systemStatus) {

  }
}
