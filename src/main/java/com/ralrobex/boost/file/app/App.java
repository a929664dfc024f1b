/*
 * Sets up the application's context wrapping, static accessors, SDKs, engine, ads and lock screen.
 * The static fields are written at the start of onCreate, so their getters return null before
 * that. Non-debug builds also start crash reporting, the external SDKs and attribution. The
 * channel then picks either the full setup (engine, monitor, ads with flag true, ad preload,
 * service, config refresh) or ads only with flag false. The lock screen is set up for every
 * channel.
 */
package com.ralrobex.boost.file.app;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.seltarix.lockscreen.controller.AppContext;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ad.ScreenAdScheduler;
import com.ralrobex.boost.file.base.cloud.ConfigManager;
import com.ralrobex.boost.file.base.monitor.ProcessMonitorManager;
import com.ralrobex.boost.file.base.monitor.options.MonitorOptions;
import com.ralrobex.boost.file.base.core.CoreService;
import com.ralrobex.boost.file.base.report.EventLogger;
import com.ralrobex.boost.file.base.startup.StartupTask;
import com.ralrobex.boost.file.lockscreen.LockScreenController;
import com.ralrobex.boost.file.lockscreen.LockScreenKeyProvider;
import com.ralrobex.boost.file.lockscreen.LockScreenPreferenceReader;
import com.ralrobex.boost.file.lockscreen.LockScreenPreferenceWriter;
import com.ralrobex.boost.file.lockscreen.ScreenStateManager;
import com.ralrobex.boost.file.module.adv.AdvManager;
import com.ralrobex.boost.file.module.engine.EngineCallback;
import com.ralrobex.boost.file.module.clean.util.CommonUtil;
import com.ralrobex.boost.file.util.DeviceUtil;
import com.ralrobex.boost.file.util.ScreenUtils;
import com.dorratia.boost.clearengine.filter.NativeEngine;
import com.common.clean.context.ContextHelper;
import com.crashlytics.android.Crashlytics;
import com.external.sdk.ExternalSdk;
import io.fabric.sdk.android.Fabric;
import com.vendor.sdk.core.VendorSdk;

import java.util.Map;

public class App extends MultiDexApplication {
  @Override protected void attachBaseContext(Context base) {
    // The base is prepared, then wrapped before being passed to super, so the application runs on
    // the wrapped context.
    ContextHelper.prepare(base);
    super.attachBaseContext(ContextHelper.wrap(base));
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    ContextHelper.onConfigurationChanged(getApplicationContext());
  }

  @Override public void onCreate() {
    super.onCreate();
    // Assigned first because later steps, including ScreenAdScheduler and initLockScreen, read it
    // through App.getAppContext or directly.
    appContext = getApplicationContext();
    instance = this;
    channel = DeviceUtil.getChannel(appContext);
    ContextHelper.init(this);
    StartupTask.with(appContext).run();
    if (!DeviceUtil.isDebug()) {
      ExternalSdk.init(this);
      VendorSdk.create(this, new MonitorOptions()).start();
      Fabric.with(this, new Crashlytics());
      NativeEngine.init(appContext, "1");
      initAppsFlyer();
    }
    // The usage counters are kept in every build: the screens count into them unconditionally.
    EventLogger.init();

    if (DeviceUtil.isMainChannel(channel)) {
      NativeEngine.start(appContext, null, 8, CommonUtil.getLocale(this),
          new EngineCallback());
      ProcessMonitorManager.getInstance().init(this);

      AdvManager.getInstance().init(this, true);
      // The first getInstance call builds the scheduler, registers its screen receiver and
      // subscriber, and starts the first ad load after AdvManager has been initialized.
      ScreenAdScheduler.getInstance().refreshAds(1);

      // The background service is started only below Android O (API 26).
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        CoreService.start(getAppContext());
      }
      ConfigManager.getInstance().refreshConfig();
    } else if (DeviceUtil.isSubChannel(channel)) {
      AdvManager.getInstance().init(this, false);
    }
    // Runs whatever the channel, including channels that are neither main nor sub.
    initLockScreen();
  }

  /**
   * Static, but it reads appContext, so it works only after onCreate has set that field.
   */
  public static void initLockScreen() {
    AppContext.getInstance()
        .initialize(appContext, new LockScreenPreferenceWriter())
        .setStorage(new LockScreenKeyProvider())
        .setProvider(new LockScreenPreferenceReader());

    LockScreenController controller = new LockScreenController();
    Drawable background;
    try {
      background = getWallpaperDrawable();
    } catch (Exception e) {
      background = null;
    }
    com.seltarix.lockscreen.view.lockscreenview.LockScreenController.getInstance
        .setBackground(background).setFactory(controller);
    ScreenStateManager.getInstance().registerScreenReceiver();
  }

  private static Drawable getWallpaperDrawable() {
    // With no wallpaper drawable the gradient resource is used; otherwise the bitmap is cropped
    // from its top-left corner to the screen's width and height.
    Drawable drawable = WallpaperManager.getInstance(appContext).getDrawable();
    if (drawable == null) {
      drawable = appContext.getResources().getDrawable(R.drawable.gradient_lock_screen_bg);
    } else {
      Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
      drawable = new BitmapDrawable(Bitmap.createBitmap(bm, 0, 0, ScreenUtils.getWidth(appContext),
          ScreenUtils.getHeight(appContext)));
    }
    return drawable;
  }

  //init AppsFlyer
  private void initAppsFlyer() {
    // All four callbacks are empty, so conversion and attribution results are not used.
    AppsFlyerConversionListener mConversionListener = new AppsFlyerConversionListener() {

      @Override
      public void onInstallConversionDataLoaded(Map<String, String> map) {

      }

      @Override
      public void onInstallConversionFailure(String s) {

      }

      @Override
      public void onAppOpenAttribution(Map<String, String> map) {

      }

      @Override
      public void onAttributionFailure(String s) {

      }
    };
    AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", mConversionListener, getApplicationContext());
    AppsFlyerLib.getInstance().startTracking(this);
  }

  private static Context appContext;
  private static App instance;

  public static App getInstance() {
    return instance;
  }

  public static Context getAppContext() {
    return appContext;
  }

  private static String channel;

  public static String getChannel() {
    return channel;
  }
}
