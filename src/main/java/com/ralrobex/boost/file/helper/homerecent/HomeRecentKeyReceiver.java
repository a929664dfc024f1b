package com.ralrobex.boost.file.helper.homerecent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

/**
 * Turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into home-key and recent-apps callbacks, chosen by
 * the "reason" extra.
 */
public class HomeRecentKeyReceiver extends BroadcastReceiver {
    private static final String TAG = "HomeRecentKeyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            // Any other reason, or a missing one, is ignored.
            String reason = intent.getStringExtra("reason");
            if (TextUtils.equals("homekey", reason)) {
                if (callback != null) {
                    callback.onHomeKey();
                }
            } else if (TextUtils.equals("recentapps", reason)) {
                if (callback != null) {
                    callback.onRecentApps();
                }
            }
        }
    }

    private Context context;
    private Callback2 callback;

    // 监听系统的HomeKey和Recent键点击事件
    public interface Callback2 {
        void onHomeKey();

        void onRecentApps();
    }

    /**
     * The context is stored here for unregister, so register must come before unregister.
     */
    public void register(Context context, Callback2 callback) {
        this.context = context;
        this.callback = callback;
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(this, filter);
    }

    public void unregister() {
        context.unregisterReceiver(this);
        // Clearing the callback means a broadcast delivered after unregistering calls nothing.
        this.callback = null;
    }
}
