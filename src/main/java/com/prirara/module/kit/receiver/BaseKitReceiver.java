package com.prirara.module.kit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Registers itself on the application context with its own filter; a failed registration is
 * ignored.
 */
abstract class BaseKitReceiver extends BroadcastReceiver {

    protected abstract IntentFilter createFilter();

    public void register(Context context) {
        try {
            context.getApplicationContext().registerReceiver(this, createFilter());
        } catch (Throwable ignored) {
        }
    }
}
