/*
 * Shows an interstitial ad either at once or after an intermediate screen. showAdIfReady reads a
 * count limit for the mid/sid pair; when it is positive, it registers on the default EventBus and
 * launches MagicOverActivity with that value. The ad is then shown only when a matching
 * InterstitialEvent arrives on the main thread, which also unregisters the helper. Otherwise the
 * ad is shown immediately.
 */
package com.prirara.module.sdk.component;

import android.content.Context;
import android.content.Intent;

import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.sdk.advconfig.AdvConfigManager;
import com.meldabex.adv.help.init.MagicSdk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

final public class InterstitialAdHelper {
    private final INativeAd.INativeAdData ad;
    private final int mid;
    private final int sid;
    private final EventBus eventBus;

    public InterstitialAdHelper(INativeAd.INativeAdData ad, int mid, int sid) {
        this.ad = ad;
        this.mid = mid;
        this.sid = sid;
        this.eventBus = EventBus.getDefault();
    }

    public final void showAdIfReady() {
        int loadTime = AdvConfigManager.getInstance().getCountLimit(mid, sid);
        // Zero or negative skips the intermediate activity; registration is checked first because
        // EventBus rejects registering the same subscriber twice.
        if (loadTime > 0) {
            if (!eventBus.isRegistered(this)) {
                eventBus.register(this);
            }

            Context context = MagicSdk.getAppContext();
            this.startOverActivity(context, loadTime);
        } else {
            this.ad.showAd(this.mid);
        }

    }

    private final void startOverActivity(Context context, int loadTime) {
        Intent intent = new Intent(context, MagicOverActivity.class);
        // Needed because the context comes from the SDK's application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mid", this.mid);
        intent.putExtra("sid", this.sid);
        intent.putExtra("loadTime", loadTime);
        context.startActivity(intent);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onInterstitialEvent(InterstitialEvent event) {
        // Events for any other mid/sid pair are ignored and leave the helper registered and
        // waiting.
        if (event != null && event.getMid() == this.mid && event.getSid() == this.sid) {
            if (this.eventBus.isRegistered(this)) {
                this.eventBus.unregister(this);
            }

            this.ad.showAd(this.mid);
        }

    }
}
