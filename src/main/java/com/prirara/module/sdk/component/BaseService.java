/*
 * Base for services that do their handler work on a private background thread rather than the main
 * thread. onCreate starts a background-priority thread and binds the handler to its looper, and
 * onDestroy drops pending messages and quits that looper, which ends the thread. onBind returns
 * null, so the service can only be started, not bound.
 */
package com.prirara.module.sdk.component;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.prirara.module.kit.base.WeakHandler;
import com.prirara.module.sdk.base.ModuleAdKit;

abstract class BaseService extends Service implements WeakHandler.Callback, ModuleAdKit {
    protected Context appContext;
    protected volatile WeakHandler handler;
    private volatile Looper looper;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        super.onCreate();
        // Each service instance starts its own thread, which lives until onDestroy quits its
        // looper.
        HandlerThread ht = new HandlerThread("sdk_service", Process.THREAD_PRIORITY_BACKGROUND);
        ht.start();
        looper = ht.getLooper();
        handler = new WeakHandler<>(this, looper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Any failure while clearing the handler or quitting the looper is swallowed, so
        // super.onDestroy still runs.
        try {
            handler.removeCallbacksAndMessages(null);
            looper.quit();
        } catch (Throwable ignore) {
        }
        super.onDestroy();
    }

}
