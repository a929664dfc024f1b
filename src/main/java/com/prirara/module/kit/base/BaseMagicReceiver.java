package com.prirara.module.kit.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirara.module.kit.ModuleKit;

/**
 * Receiver that keeps the application context and hands each broadcast on with its action.
 */
public abstract class BaseMagicReceiver extends BroadcastReceiver implements ModuleKit {

    protected Context mAppContext;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        mAppContext = context.getApplicationContext();
        onReceive(intent, intent.getAction());
    }

    protected void onReceive(Intent intent, String action) {
    }
}
