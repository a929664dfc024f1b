package com.ralrobex.boost.file.module.packagemonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * Hears packages being added and removed and hands the package name to its listener. An update
 * (a removal that is part of a replace) is not reported as a removal.
 */
public class PackageMonitor extends BroadcastReceiver {

    public interface Listener {
        void onPackageAdded(String packageName);

        void onPackageRemoved(String packageName);
    }

    private Listener listener;
    private boolean registered;

    public PackageMonitor(Listener listener) {
        this.listener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
        registered = true;
    }

    public void unregister(Context context) {
        if (!registered) {
            return;
        }
        registered = false;
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // already unregistered
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        Listener l = listener;
        if (data == null || l == null) {
            return;
        }
        String packageName = data.getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            l.onPackageAdded(packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            l.onPackageRemoved(packageName);
        }
    }
}
