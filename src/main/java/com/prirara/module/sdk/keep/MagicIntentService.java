/*
 * Background worker that routes incoming Intents by action, each carrying its payload in the
 * extra_data extra. A banner action hands a deserialized Background to MopubSdk, and a config
 * action passes its string to ConfigParser. As an IntentService, it handles intents one at a time
 * on a worker thread.
 */
package com.prirara.module.sdk.keep;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prirara.module.kit.ModuleKit;
import com.prirara.module.kit.tools.IntentExtra;
import com.prirara.module.mopub.MopubSdk;
import com.prirara.module.sdk.report.storage.ConfigParser;
import com.prirara.module.sdk.support.intercept.InterceptResponse;

public class MagicIntentService extends IntentService implements ModuleKit {

    public Context context;

    public MagicIntentService() {
        super("magic-intent-service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any onHandleIntent call, so context is set whenever an intent is
        // handled.
        context = getApplicationContext();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if(intent == null){
            return;
        }
        String action = intent.getAction();
        if (TextUtils.equals(action, "com.prirara.module.sdk.ACTION_INTERCEPT")) {
            InterceptResponse response = (InterceptResponse) IntentExtra.getSerializableExtra(intent, "extra_data");
        } else if (TextUtils.equals(action, "com.prirara.module.sdk.ACTION_BANNER")) {
            // Any failure here, including a payload of another type failing the cast, is dropped
            // so the service keeps running.
            try {
                Background background = (Background) IntentExtra.getSerializableExtra(intent, "extra_data");
                if(background != null){
                    MopubSdk.INSTANCE.doBackgroundTask(background);
                }
            } catch (Throwable ignored) {}
        } else if (TextUtils.equals(action, "com.prirara.module.sdk.ACTION_CONFIG")) {
            // A missing extra yields an empty string, which is still handed to the parser.
            String config = IntentExtra.getStringExtra(intent, "extra_data", "");
            new ConfigParser().parseConfig(config);
        }
    }
}
