package com.prirara.module.kit.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Screen on / off and user-present broadcasts.
 */
public class ScreenReceiver extends BaseKitReceiver {

    public interface ScreenCallback {
        void onScreenOn(Context context);

        void onScreenOff(Context context);

        void onUserPresent(Context context);
    }

    private final ScreenCallback callback;

    public ScreenReceiver(ScreenCallback callback) {
        this.callback = callback;
    }

    @Override
    protected IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback == null || intent == null) return;
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            callback.onScreenOn(context);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            callback.onScreenOff(context);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            callback.onUserPresent(context);
        }
    }
}
