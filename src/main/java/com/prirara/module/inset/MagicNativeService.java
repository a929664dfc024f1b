/*
 * Android Service that returns a NativeService binder only to bind intents carrying the inset
 * action. It creates the NativeService in onCreate and calls its onDestroy before the base class
 * shuts down.
 */
package com.prirara.module.inset;

import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.prirara.module.kit.base.BaseMagicService;

public class MagicNativeService extends BaseMagicService {
    private static final String TAG = NativeClientContract.TAG;
    private NativeService nativeService;

    public MagicNativeService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, which the system runs before any onBind, so onBind always has an
        // instance to return.
        this.nativeService = new NativeService(this.mAppContext);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent == null) {
            return null;
        } else {
            // This is the same string as NativeClient.ACTION_INSET, and the two must match. Any
            // other action, or no action, gets null, so that binding hands the client no
            // interface.
            return TextUtils.equals(intent.getAction(), "com.prirara.module.inset.ACTION_INSET") ? this.nativeService:null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // NativeService is cleaned up first, while the base service is still alive, and only then
        // does super.onDestroy run.
        if (this.nativeService != null) {
            this.nativeService.onDestroy();
        }

        super.onDestroy();
    }
}
