/*
 * Wraps another ReceiverCallback. Each overridden event is first passed to the wrapped callback,
 * when one exists. Time, timezone, screen, package and Wi-Fi events are also sent to a parallel
 * service through ComponentLauncher, with an action string, an optional package URI and an integer
 * code. Date, user-present, battery, power and mobile-connection events are only passed through.
 */
package com.prirara.module.sdk.component;

import android.content.Context;

import com.prirara.module.kit.adapter.ReceiverCallback;
import com.prirara.module.sdk.launch.ComponentLauncher;

/**
 * 接受者回调的代理，并转发部分事件
 *
 */
public class ReceiverCallbackDelegate extends ReceiverCallback {
    /**
     * May be null, in which case only the forwarding to the service happens.
     */
    private final ReceiverCallback delegate;

    public ReceiverCallbackDelegate(ReceiverCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onTimeTick(Context context) {
        if (delegate != null) {
            delegate.onTimeTick(context);
        }
    }

    @Override
    public void onTimeChanged(Context context) {
        if (delegate != null) {
            delegate.onTimeChanged(context);
        }

        // Time and timezone changes send identical arguments: the same action, a null URI and code
        // 0.
        ComponentLauncher.instance.startParallelService(context, "com.meldabex.adv.ACTION_DATE_TIME", null, 0);
    }

    @Override
    public void onTimezoneChanged(Context context) {
        if (delegate != null) {
            delegate.onTimezoneChanged(context);
        }

        ComponentLauncher.instance.startParallelService(context, "com.meldabex.adv.ACTION_DATE_TIME", null, 0);
    }

    @Override
    public void onDateChanged(Context context) {
        // Date changes are passed through but not forwarded, unlike time and timezone changes.
        if (delegate != null) {
            delegate.onDateChanged(context);
        }
    }

    @Override
    public void onScreenOn(Context context) {
        if (delegate != null) {
            delegate.onScreenOn(context);
        }

        // Both screen events share one action, and the code separates them: 1 for screen on, 0 for
        // screen off.
        ComponentLauncher.instance.startParallelService(context, "com.meldabex.adv.ACTION_SCREEN", null, 1);
    }

    @Override
    public void onScreenOff(Context context) {
        if (delegate != null) {
            delegate.onScreenOff(context);
        }

        ComponentLauncher.instance.startParallelService(context, "com.meldabex.adv.ACTION_SCREEN", null, 0);
    }

    @Override
    public void onUserPresent(Context context) {
        if (delegate != null) {
            delegate.onUserPresent(context);
        }
    }

    @Override
    public void onBatteryChanged(Context context, int level, boolean scale) {
        if (delegate != null) {
            delegate.onBatteryChanged(context, level, scale);
        }
    }

    @Override
    public void onPowerConnected(Context context, boolean isConnected) {
        if (delegate != null) {
            delegate.onPowerConnected(context, isConnected);
        }
    }

    @Override
    public void onPowerDisconnected(Context context, boolean isConnected) {
        if (delegate != null) {
            delegate.onPowerDisconnected(context, isConnected);
        }
    }

    @Override
    public void onPackageAdd(Context context, String uri) {
        if (delegate != null) {
            delegate.onPackageAdd(context, uri);
        }

        // All package events share one action and carry the package URI; the code gives the kind:
        // 1 added, 2 removed, 0 replaced, 3 update removed.
        ComponentLauncher.instance.startParallelService(context, "com.meldabex.adv.ACTION_PACKAGE", uri, 1);
    }

    @Override
    public void onPackageRemoved(Context context, String uri) {
        if (delegate != null) {
            delegate.onPackageRemoved(context, uri);
        }

        ComponentLauncher.instance.startParallelService(context, "com.meldabex.adv.ACTION_PACKAGE", uri, 2);
    }

    @Override
    public void onPackageReplaced(Context context, String uri) {
        if (delegate != null) {
            delegate.onPackageReplaced(context, uri);
        }

        ComponentLauncher.instance.startParallelService(context, "com.meldabex.adv.ACTION_PACKAGE", uri, 0);
    }

    @Override
    public void onPackageUpdateRemoved(Context context, String uri) {
        if (delegate != null) {
            delegate.onPackageUpdateRemoved(context, uri);
        }

        ComponentLauncher.instance.startParallelService(context, "com.meldabex.adv.ACTION_PACKAGE", uri, 3);
    }

    @Override
    public void onWifiConnected(Context context) {
        if (delegate != null) {
            delegate.onWifiConnected(context);
        }

        // Wi-Fi connection is forwarded with the network action and code 0, while mobile
        // connection below is only passed through.
        ComponentLauncher.instance.startParallelService(context, "com.meldabex.adv.ACTION_NETWORK", null, 0);
    }

    @Override
    public void onMobileConnected(Context context) {
        if (delegate != null) {
            delegate.onMobileConnected(context);
        }

    }
}
