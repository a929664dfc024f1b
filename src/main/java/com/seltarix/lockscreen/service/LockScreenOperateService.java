package com.seltarix.lockscreen.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.seltarix.lockscreen.controller.ChargeController;

/**
 * 处理开屏/锁屏事件
 */
public class LockScreenOperateService extends IntentService {
    private static final String ACTION_SCREEN_ON = "com.seltarix.lockscreen.service.lockscreenservice.screen_on";
    private static final String ACTION_SCREEN_OFF = "com.seltarix.lockscreen.service.lockscreenservice.screen_off";

    public LockScreenOperateService() {
        super("LockScreenOperateService");
    }

    public LockScreenOperateService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 26+ the starters use startForegroundService, which requires startForeground soon
        // after. It is called before any intent is handled.
        promoteToForeground(this);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService delivers intents one at a time on a worker thread, so these controller
        // calls run off the main thread.
        if (intent == null || intent.getAction() == null) return;

        switch (intent.getAction()) {
            case ACTION_SCREEN_ON://开屏
                ChargeController.getInstance().onUnlock();
                break;

            case ACTION_SCREEN_OFF://锁屏
                ChargeController.getInstance().onScreenOff();
                break;
        }
    }

    /**
     * 开屏
     */
    public static void startScreenOn(Context context) {
        Intent screenOn = new Intent(context, LockScreenOperateService.class);
        screenOn.setAction(ACTION_SCREEN_ON);
        // Both starters pick the start call by API level. On 26+ a background app must use
        // startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(screenOn);
        } else {
            context.startService(screenOn);
        }
    }

    /**
     * 锁屏事件
     */
    public static void startScreenOff(Context context) {
        Intent screenOn = new Intent(context, LockScreenOperateService.class);
        screenOn.setAction(ACTION_SCREEN_OFF);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(screenOn);
        } else {
            context.startService(screenOn);
        }
    }

    /**
     * 前台运行
     */
    public static void promoteToForeground(Service service) {
        // A fixed id, so repeated promotions replace one notification instead of adding more.
        final int FOREGROUND_ID = 1;
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id does not add a second channel, so this is
            // repeated on every creation.
            NotificationChannel channel = new NotificationChannel("quickopen", "test_name", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager service2 = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            if (service2 != null) {
                service2.createNotificationChannel(channel);
            }
            Notification.Builder builder = new Notification.Builder(service, "quickopen");
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                builder.setPriority(2);
            } else {
                builder.setPriority(1);
            }
            builder.setWhen(System.currentTimeMillis());
            notification = builder.build();
        }
        service.startForeground(FOREGROUND_ID, notification);
    }

}
