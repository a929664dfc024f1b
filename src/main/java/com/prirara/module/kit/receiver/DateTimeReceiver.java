package com.prirara.module.kit.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prirara.module.kit.adapter.ReceiverCallback;

/**
 * Time tick, time set, time zone and date broadcasts.
 */
public class DateTimeReceiver extends BaseKitReceiver {

    private final ReceiverCallback callback;

    public DateTimeReceiver(ReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    protected IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback == null || intent == null) return;
        String action = intent.getAction();
        if (Intent.ACTION_TIME_TICK.equals(action)) {
            callback.onTimeTick(context);
        } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
            callback.onTimeChanged(context);
        } else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            callback.onTimezoneChanged(context);
        } else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
            callback.onDateChanged(context);
        }
    }
}
