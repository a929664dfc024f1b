package com.ralrobex.boost.file.helper.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.text.TextUtils;

/**
 * 屏幕状态监控
 */
public class ScreenStateMonitor {
    /**
     * 去除休眠期间多次系统亮灭屏操作
     */
    private static final int PASS_TIME = 30 * 1000;
    private static final String THREAD_NAME = "a";

    private Context context;
    private Listener listener;
    private ScreenReceiver2 receiver;
    private Handler handler;

    private boolean screenOn;

    /**
     * Wall-clock time of the last screen-on that passed the debounce. It starts at 0, so the first
     * screen-on always passes.
     */
    private long lastTime;

    private static ScreenStateMonitor instance;

    /**
     * The first context passed is kept for the life of the process. Contexts passed on later calls
     * are ignored.
     */
    public synchronized static ScreenStateMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenStateMonitor(context);
        }
        return instance;
    }

    /**
     * screenOn is read from PowerManager so it is correct before the first broadcast. It stays
     * false if the service is missing.
     */
    private ScreenStateMonitor(Context context) {
        this.context = context;
        PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            screenOn = pm.isScreenOn();
        }
        receiver = new ScreenReceiver2();
        HandlerThread handlerThread = new HandlerThread(THREAD_NAME);
        handlerThread.start();
        // The debounce methods run on this dedicated thread, not on the thread that receives the
        // broadcast.
        handler = new Handler(handlerThread.getLooper());
    }

    public void register() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.setPriority(Integer.MAX_VALUE);
            // Errors are swallowed here and in unregister, including unregistering a receiver that
            // was never registered.
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {

        }
    }

    public void unregister() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    class ScreenReceiver2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For each action the listener runs first, then the matching hook, and then the
            // debounce step is posted to the handler thread.
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                screenOn = true;//屏幕开始亮屏
                if (listener != null) {
                    listener.onScreenOn();
                }
                onScreenOn();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        debounceScreenOn();
                    }
                });

            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
                if (listener != null) {
                    listener.onScreenOff();
                }

                onScreenOff();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        debounceScreenOff();
                    }
                });


            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {

                if (listener != null) {
                    listener.onUserPresent();
                }

                onUserPresent();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        debounceUserPresent();
                    }
                });

            }
        }

    }

    /**
     * 防抖处理体验
     */
    public void debounceScreenOn() {
        long time = System.currentTimeMillis();
        // A screen-on within 30000 ms of the last accepted one is ignored. For example, last
        // 100000 and now 120000 is ignored, while now 131000 is accepted. Requiring time >
        // lastTime lets a clock that moved backwards through.
        if (time - this.lastTime < PASS_TIME && time > lastTime) {
            return;
        }
        lastTime = time;
    }

    public void onScreenOn() {

    }

    public void debounceScreenOff() {
    }

    public void onScreenOff() {

    }

    public void debounceUserPresent() {

    }

    public void onUserPresent() {

    }
}
