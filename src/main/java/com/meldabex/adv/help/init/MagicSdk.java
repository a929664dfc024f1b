/*
 * Process-wide setup and lookup point for the ad module. sdkInitialize stores the application,
 * context and AdvProvider in static fields. On the first call only, it then starts the HTTP
 * dispatcher, loads ad types from the provider's config resource, registers system receivers and
 * starts the init service for non-VIP users, and starts the ad dispatcher and config loading. The
 * AdvProvider getters on the singleton forward to the stored provider, with fixed fallbacks when
 * none is set. Static helpers read package info and battery level and forward China ad requests,
 * turning failures into default values.
 */
package com.meldabex.adv.help.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.prirara.module.kit.adapter.ReceiverCallback;
import com.prirara.module.kit.receiver.DateTimeReceiver;
import com.prirara.module.kit.receiver.NetworkReceiver;
import com.prirara.module.kit.receiver.PackageReceiver;
import com.prirara.module.kit.receiver.ScreenReceiver;
import com.prirara.module.kit.tools.AppKit;
import com.prirara.module.kit.tools.IntentExtra;
import com.prirara.module.sdk.AdListener;
import com.prirara.module.sdk.request.api.NetworkApi;
import com.prirara.module.sdk.request.HttpRequestDispatcher;
import com.prirara.module.sdk.component.MagicConfigReceiver;
import com.prirara.module.sdk.component.ReceiverCallbackDelegate;
import com.prirara.module.sdk.launch.ComponentLauncher;
import com.prirara.module.sdk.keep.AdBuildInfo;
import com.prirara.module.sdk.keep.china.AdRequestManager;
import com.prirara.module.sdk.sdk.advconfig.AdvConfigManager;
import com.prirara.module.sdk.sdk.advtype.AdvTypeParser;
import com.prirara.module.sdk.sdk.ad.AdDispatcher;

public class MagicSdk implements AdvProvider {

    private static final String TAG = "MagicSdk";

    /**
     * Static, so the value is shared by every caller; it is set by sdkInitialize or lazily from
     * AppKit by the getters below.
     */
    private static Application application;

    private static Context appContext;

    /**
     * Set by the first sdkInitialize that passes the null check and never reset, so later calls
     * only refresh application and appContext.
     */
    private static boolean initialized = false;

    private static AdvProvider provider;

    public static MagicSdk getInstance() {
        return SingletonHolder.instance;
    }

    private MagicSdk() {
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        public static final MagicSdk instance = new MagicSdk();
    }

    public void sdkInitialize(Application application, AdvProvider provider, ReceiverCallback callback) {
        if (application == null || provider == null) {
            throw new NullPointerException("application or provider is null, you init MagicSdk in your application#onCreate first");
        }

        // These two fields are assigned before the initialized check, so every call replaces them,
        // while provider and the started components keep the values from the first call.
        MagicSdk.application = application;
        MagicSdk.appContext = application.getApplicationContext();
        if (initialized) {
            return;
        }
        // provider must be set before the getAdConfigXml() call below, which reads it and would
        // return 0 while it is null.
        MagicSdk.provider = provider;
        initialized = true;

        // init networkApi
        HttpRequestDispatcher.getInstance().initialize(application, NetworkApi.HttpEngine.VOLLEY);

        // init sdk all ads
        AdvTypeParser.loadTypes(application, getAdConfigXml());

        // VIP users get no receivers and no init service; the dispatcher and config steps below
        // run for every user.
        if (!provider.isVip()) {
            // register receivers
            registerReceivers(new ReceiverCallbackDelegate(callback));

            // send the init action
            ComponentLauncher.instance.startParallelService(appContext, "com.meldabex.adv.ACTION_INIT", null, 0);
        }

        // init ad cache dispatcher
        AdDispatcher.getInstance().init(appContext);

        // load ad config
        AdvConfigManager.getInstance().loadConfig(appContext);
    }

    public static Context getAppContext() {
        // Before sdkInitialize, this falls back to AppKit's application and caches it in the
        // shared field.
        if (appContext == null) {
            appContext = AppKit.getApplication();
        }
        return appContext;
    }

    public static Application getApplication() {
        if (application == null) {
            application = AppKit.getApplication();
        }
        return application;
    }

    public static String getVersionName(Context context) {
        // This default is returned unchanged when the package lookup throws.
        String version = "1.1.1";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return version;
    }

    public static String getPackageName() {
        String packageName = null;
        try {
            // Reads the field directly rather than calling getAppContext(), so while appContext is
            // still null the NullPointerException is caught and "" is returned.
            packageName = appContext.getPackageName();
        } catch (Exception e) {
        }
        return TextUtils.isEmpty(packageName) ? "" : packageName;
    }

    public static int getVersionCode(Context context) {
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return version;
    }

    public static String getPackageName(Context context) {
        String packageName = null;
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
        }
        return TextUtils.isEmpty(packageName) ? "" : packageName;
    }

    /**
     * Like getVersionCode and getLastUpdateTime, this returns 0 when the package lookup fails.
     */
    public static long getFirstInstallTime(Context context) {
        long packVersion = 0;
        try {
            packVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
        }
        return packVersion;
    }

    public static long getLastUpdateTime(Context context) {
        long packVersion = 0;
        try {
            packVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (Exception e) {
        }
        return packVersion;
    }

    /**
     * Each receiver is created and registered on appContext; the config receiver is the only one
     * built without the callback.
     */
    private static void registerReceivers(ReceiverCallback callback) {
        //注册App安装卸载广播
        (new PackageReceiver(callback)).register(appContext);

        //注册锁屏,息屏广播
        (new ScreenReceiver(callback)).register(appContext);

        //注册年月日,时间发生变化广播
        (new DateTimeReceiver(callback)).register(appContext);

        //注册配置广播
        (new MagicConfigReceiver()).registerActions(appContext);

        // register network change listener
        (new NetworkReceiver(callback)).register(appContext);
    }

    /**
     * 获取电池的百分比
     */
    public static int getPowerPercent() {

        int percent = 0;

        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver registers nothing; the call only returns the current
            // sticky battery intent.
            Intent batteryStatus = appContext.registerReceiver(null, ifilter);

            // Multiplying before dividing keeps integer precision: level 3 with scale 4 gives
            // 300/4 = 75, while 3/4*100 would give 0. A zero scale throws ArithmeticException,
            // which the catch turns into the default 0.
            percent = 100 * IntentExtra.getIntExtra(batteryStatus, "level", -1) / IntentExtra.getIntExtra(batteryStatus, "scale", -1);

            // The result is capped at 100.
            if (percent > 100) {
                percent = 100;
            }
        } catch (Throwable e) {
        }

        return percent;
    }

    /**
     * begin request china ad
     *
     * @param activity
     * @param builder
     * @param listener
     */
    public static void beginRequestChinaAd(Activity activity, AdBuildInfo builder, AdListener listener) {
        // Static passthrough to AdRequestManager; it does not check that sdkInitialize has run.
        AdRequestManager.INSTANCE.loadAd(activity, builder, listener);
    }

    /**
     * remove the context holder of the given mid
     *
     * @param mid
     */
    public static void removeContextHolder(int mid) {
        AdRequestManager.INSTANCE.removeAd(mid);
    }

    @Override
    public String getMagicAppId() {
        // Each getter below returns a fixed fallback while no provider is stored: null for the
        // ids, 0 for the ints, "1" for consent, "" for unique id and GAID, and false for isVip.
        return provider != null ? provider.getMagicAppId() : null;
    }

    @Override
    public String getMagicAppKey() {
        return provider != null ? provider.getMagicAppKey() : null;
    }

    @Override
    public String getActiveCid() {
        return provider != null ? provider.getActiveCid() : null;
    }

    @Override
    public String getCid() {
        return provider != null ? provider.getCid() : null;
    }

    @Override
    public String getSubCid() {
        return provider != null ? provider.getSubCid() : null;
    }

    @Override
    public int getSpareMid() {
        return provider != null ? provider.getSpareMid() : 0;
    }

    @Override
    public int getAdConfigXml() {
        return provider != null ? provider.getAdConfigXml() : 0;
    }

    @Override
    public String getConsentStatus() {
        return provider != null ? provider.getConsentStatus() : "1";
    }

    @Override
    public String getUniqueId() {
        return provider != null ? provider.getUniqueId() : "";
    }

    @Override
    public String getGaid() {
        return provider != null ? provider.getGaid() : "";
    }

    @Override
    public boolean isVip() {
        return provider != null && provider.isVip();
    }

}
