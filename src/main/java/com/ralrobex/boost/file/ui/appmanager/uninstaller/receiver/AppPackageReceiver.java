package com.ralrobex.boost.file.ui.appmanager.uninstaller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hands package added / changed / removed and storage mount broadcasts to one callback.
 */
public class AppPackageReceiver extends BroadcastReceiver {

    private Function1<? super Intent, Unit> callback;

    private boolean registered;

    public void setCallback(Function1<? super Intent, Unit> callback) {
        this.callback = callback;
    }

    public void register(Context context) {
        if (context == null || registered) {
            return;
        }
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        context.registerReceiver(this, packageFilter);

        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        mediaFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        mediaFilter.addDataScheme("file");
        context.registerReceiver(this, mediaFilter);
        registered = true;
    }

    public void unregister(Context context) {
        if (context == null || !registered) {
            return;
        }
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
        }
        registered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.invoke(intent);
        }
    }
}
