package com.prirara.module.sdk.component;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prirara.module.kit.base.BaseMagicReceiver;
import com.prirara.module.sdk.sdk.advconfig.AdvConfigManager;

/**
 * Listens for two config broadcasts; only the reset action triggers work.
 */
public class MagicConfigReceiver extends BaseMagicReceiver {
    
    protected void onReceive(Intent intent, String action_) {
        if("com.meldabex.adv.config.ACTION_CONFIG_RESET".equals(action_)) {
            // A reset reloads the ad config using the receiver's application context.
            AdvConfigManager.getInstance().loadConfig(mAppContext);
        } else {
            "com.meldabex.adv.config.ACTION_TIME_VERIFY".equals(action_);
        }

    }

    /**
     * Any failure while registering is swallowed, leaving the receiver unregistered without
     * notice.
     */
    public void registerActions(Context context_) {
        try {
            IntentFilter filter_ = new IntentFilter();
            filter_.addAction("com.meldabex.adv.config.ACTION_CONFIG_RESET");
            filter_.addAction("com.meldabex.adv.config.ACTION_TIME_VERIFY");
            
            context_.registerReceiver(this, filter_);
        } catch (Exception e) {}

    }
}
