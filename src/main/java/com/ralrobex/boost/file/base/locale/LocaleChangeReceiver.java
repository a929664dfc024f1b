/*
 * Kills the app's own process shortly after the system language changes. A single instance keeps
 * the context it was first given. registerReceiver registers one lazily built receiver for
 * ACTION_LOCALE_CHANGED, and each broadcast it receives posts the kill on handler 20 ms later.
 */
package com.ralrobex.boost.file.base.locale;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.ralrobex.boost.file.util.DeviceUtil;

/**
 * 系统语言改变广播监听器
 */
public class LocaleChangeReceiver {
    private static final String TAG = "a";
    private static LocaleChangeReceiver instance;

    private Context context;
    private BroadcastReceiver receiver;

    private LocaleChangeReceiver(Context context) {
        this.context = context;
    }

    public static synchronized LocaleChangeReceiver getInstance(Context context) {
        if (instance == null) {
            instance = new LocaleChangeReceiver(context);
        }
        return instance;
    }

    public void registerReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                        handler.postDelayed(refreshRunnable, 20L);
                    }
                }
            };
        }
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    /**
     * Field initializers run before the constructor body, so this Handler binds to the Looper of
     * the thread that first calls getInstance.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            DeviceUtil.killCurrentProcess();
        }
    };

}
