package com.prirara.module.kit.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prirara.module.kit.adapter.ReceiverCallback;

/**
 * Connectivity broadcasts: tells a Wi-Fi connection from a mobile one.
 */
public class NetworkReceiver extends BaseKitReceiver {

    private final ReceiverCallback callback;

    public NetworkReceiver(ReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    protected IntentFilter createFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback == null) return;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) return;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            callback.onWifiConnected(context);
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            callback.onMobileConnected(context);
        }
    }
}
