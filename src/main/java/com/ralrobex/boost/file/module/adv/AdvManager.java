/*
 * Process-wide singleton that starts the ad SDKs and forwards each ad action event to analytics.
 * init must run first: it stores the Application, builds the AdvConfigProvider, initialises
 * MagicAds, the Facebook SDK and MobvistaSdk, and registers on the default EventBus. startSdks
 * relies on those fields to start adx, UnitySdk and MobvistaSdk with the caller's two flags.
 * AdAction events arrive through onMessageEvent and go to logAdAction, which logs them with the
 * Facebook app-events logger and sends selected action codes to EventTracker and StatsReporter.
 */
package com.ralrobex.boost.file.module.adv;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralrobex.boost.file.ad.ScreenAdScheduler;
import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.stats.EventTracker;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.util.DelayedRunner;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.prirara.adx.AdxConfig;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.adx.AdxSdk;
import com.prirara.module.mobvista.MobvistaSdk;
import com.prirara.module.sdk.keep.AdAction;
import com.prirara.module.sdk.keep.event.AdListenerEvent;
import com.prirara.module.unity.UnitySdk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdvManager implements Handler.Callback {
    private Application application;
    private boolean debugMode;
    private AdvConfigProvider advProvider;
    /**
     * Created with this manager, whose handleMessage acts on message codes 0 and 1.
     */
    private DelayedRunner handler = new DelayedRunner(this);

    /**
     * Holder idiom: class initialisation creates the instance once, on the first getInstance call,
     * with no explicit locking.
     */
    private static class InstanceHolder {
        private static final AdvManager instance = new AdvManager();
    }

    public static AdvManager getInstance() {
        return InstanceHolder.instance;
    }

    private AdvManager() {
    }

    /**
     * Must run before startSdks, because startSdks and buildAdxConfig use the application and
     * advProvider set here. Calling it again replaces both and reinitialises the SDKs, while the
     * isRegistered check keeps the EventBus registration to one.
     */
    public void init(Application application, boolean debugMode) {
        this.application = application;
        this.debugMode = debugMode;
        advProvider = new AdvConfigProvider(application);
        MagicAds.getInstance().sdkInitialize(application, advProvider);
        // Any Throwable from the Facebook or Mobvista setup is swallowed, so a failure there does
        // not skip the EventBus registration below.
        try {
            FacebookSdk.sdkInitialize(application);
            AppEventsLogger.activateApp(application);
            MobvistaSdk.INSTANCE.sdkInit(application, true, true);
        } catch (Throwable err) {

        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs the stages in this fixed order; adx is started inside buildAdxConfig. MobvistaSdk was
     * already started in init with both flags true and is started again here with the caller's
     * flags.
     */
    public void startSdks(boolean withoutSideEffects, boolean earlyInitPhase) {
        prepareFlagsStageC(withoutSideEffects, earlyInitPhase);
        prepareFlagsStageB(withoutSideEffects, earlyInitPhase);
        prepareContextStageA(application);
        prepareFlagsStageD(withoutSideEffects, earlyInitPhase);
        buildAdxConfig(withoutSideEffects, earlyInitPhase);
        prepareContextStageC(application);
        prepareContextStageB(application);
        prepareStage();
        UnitySdk.INSTANCE.sdkInit(application, withoutSideEffects, earlyInitPhase);
        MobvistaSdk.INSTANCE.sdkInit(application, withoutSideEffects, earlyInitPhase);

    }

    private void prepareContextStageA(Context context) {
    }

    private void prepareFlagsStageB(boolean withoutSideEffects, boolean earlyInitPhase) {
    }

    private void prepareContextStageB(Context context) {
    }

    private void prepareStage() {
    }

    private void prepareContextStageC(Context context) {
    }

    private void prepareFlagsStageC(boolean withoutSideEffects, boolean earlyInitPhase) {
    }

    private void prepareContextStageD(Context context) {
    }

    private void prepareFlagsStageD(boolean withoutSideEffects, boolean earlyInitPhase) {
    }

    private void prepareContextStageE(Context context) {
    }

    /**
     * Fills the builder from advProvider, so init must have run first or advProvider is null and
     * this throws. builder.builder() produces the AdxConfig handed to AdxSdk.
     */
    private void buildAdxConfig(boolean withoutSideEffects, boolean earlyInitPhase) {
        AdxConfig.Builder builder = new AdxConfig.Builder();
        builder.setActiveCid(advProvider.getActiveCid())
                .setCid(advProvider.getCid())
                .setSubCid(advProvider.getSubCid())
                .setUniqueId(advProvider.getUniqueId())
                .setConsent(advProvider.getConsentStatus());
        // as for Unity and Mobvista, the flags carry the consent: adx stores "2" outside the EEA,
        // else "0" or "1" for the user's choice
        AdxSdk.INSTANCE.sdkInit(application, builder.builder(), withoutSideEffects, earlyInitPhase);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                prepareContextStageD(application);
                break;
            case 1:
                prepareContextStageE(application);
                break;
        }
        return false;
    }

    public void onEventMainThread(AdAction action) {
        try {
            logAdAction(action.getMid(), action);
        } catch (Throwable err) {
        }
    }

    /**
     * EventBus delivers each posted AdAction here on the main thread; any Throwable is swallowed
     * so it does not reach the poster.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdAction action) {
        try {
            logAdAction(action.getMid(), action);
        } catch (Throwable err) {
        }
    }

    /**
     * Copies every AdAction field into a Bundle and logs it under the name action_mid; for example
     * action 10903 with mid 1389 logs event 10903_1389. Actions 10906 and 10907 are first tracked
     * through EventTracker. All Throwables are swallowed, so a failing step stops the rest
     * silently.
     */
    public void logAdAction(int mid, AdAction action) {
        try {
            if (action.getAction() == 10906) {
                EventTracker.track(App.getAppContext(), "afe_00006", "");
            } else if (action.getAction() == 10907) {
                EventTracker.track(App.getAppContext(), "afe_00007", "");
            }
            AppEventsLogger logger = AppEventsLogger.newLogger(application);
            Bundle bundle = new Bundle();
            bundle.putInt("action", action.getAction());
            bundle.putInt("mid", action.getMid());
            bundle.putInt("pid", action.getPid());
            bundle.putInt("sid", action.getSid());
            bundle.putString("key", action.getKey());
            bundle.putInt("net", action.getNet());
            bundle.putInt("result", action.getResult());
            bundle.putInt("code", action.getCode());
            bundle.putLong("took", action.getTook());
            bundle.putInt("source", action.getSource());
            bundle.putString("version", action.getVersion());
            bundle.putString("cid", action.getCid());
            bundle.putInt("vip", action.getVip());
            bundle.putInt("adType", action.getAdType());
            // The ScreenAdScheduler position is read for every action with mid 1389, but it is
            // stored as function only for actions 10906 and 10907.
            if (1389 == mid) {
                int position = ScreenAdScheduler.getInstance().getAdPosition();
                if (10906 == action.getAction()
                        || 10907 == action.getAction()) {
                    bundle.putInt("function", position);
                }
            }
            // The mid in the event name comes from the parameter and the Bundle's mid from the
            // action; both callers here pass action.getMid(), so they match.
            logger.logEvent(action.getAction() + "_" + mid, bundle);
            // Only actions 10903 to 10907 reach StatsReporter, with the same Bundle and the action
            // number as text, e.g. 10905 gives "10905".
            if (action.getAction() == 10903 ||
                    action.getAction() == 10904 ||
                    action.getAction() == 10905 ||
                    action.getAction() == 10906 ||
                    action.getAction() == 10907) {
                StatsReporter.report(action.getAction() + "", bundle);
            }
        } catch (Throwable err) {
        }
    }

    public void onEventMainThread(AdListenerEvent event) {
    }
}
