package com.prirara.module.sdk.launch;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.prirara.module.sdk.component.MagicParallelService;
import com.prirara.module.sdk.component.MagicSerialActivity;
import com.prirara.module.sdk.keep.MagicIntentService;
import com.meldabex.adv.help.entity.AdvData;

import java.io.Serializable;

/**
 * <p>通信统一入口</p>
 */

public final class ComponentLauncher {

    private ComponentLauncher() {}

    public static final ComponentLauncher instance = new ComponentLauncher();

    public final void startParallelService(@NonNull Context context, String actionName, String data, final int type) {
        try {
            Intent parallelService = new Intent(context, MagicParallelService.class);
            parallelService.setAction(actionName);
            parallelService.putExtra("extra_data", data);
            parallelService.putExtra("extra_type", type);
            context.startService(parallelService);
        } catch (Throwable e) {
            Log.w("ComponentLauncher", "startParallelService failed for action " + actionName, e);
        }
    }

    public final void startIntentServiceWithData(@NonNull Context context, String actionName, Serializable data) {
        try {
            Intent magicService = new Intent(context, MagicIntentService.class);
            magicService.setAction(actionName);
            magicService.putExtra("extra_data", data);
            context.startService(magicService);
        } catch (Throwable e) {
            Log.w("ComponentLauncher", "startIntentServiceWithData failed for action " + actionName, e);
        }
    }

    public final void startIntentService(@NonNull Context context, String actionName, String data) {
        try {
            Intent magicService = new Intent(context, MagicIntentService.class);
            magicService.setAction(actionName);
            magicService.putExtra("extra_data", data);
            context.startService(magicService);
        } catch (Throwable e) {
            Log.w("ComponentLauncher", "startIntentService failed for action " + actionName, e);
        }
    }

    public final void startSerialActivity(@NonNull Context context, AdvData data) {
        try {
            Intent magicSerialActivity = new Intent(context, MagicSerialActivity.class);
            magicSerialActivity.putExtra("adv_data", (Serializable) data);
            magicSerialActivity.putExtra("adv_error_type", LaunchType.Serial);
            magicSerialActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(magicSerialActivity);
        } catch (Throwable e) {
            Log.w("ComponentLauncher", "startSerialActivity failed", e);
        }
    }
}
