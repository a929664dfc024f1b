package com.ralrobex.boost.file.helper.timer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralrobex.boost.file.helper.screen.ScreenStateMonitor;

/**
 * A periodic tick for CoreService: the first tick runs at start, then one a minute while the
 * screen is on. Screen off pauses the ticks (onPause), screen on resumes them (onResume).
 */
public class TimerHelper implements ScreenStateMonitor.Listener {

    public interface Listener {
        void onTick();

        void onPause();

        void onResume();
    }

    private static final long TICK_INTERVAL = 60 * 1000L;

    @SuppressLint("StaticFieldLeak")
    private static TimerHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ScreenStateMonitor screenMonitor;
    private Listener listener;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTick();
            }
            handler.postDelayed(this, TICK_INTERVAL);
        }
    };

    private TimerHelper(Context context) {
        screenMonitor = ScreenStateMonitor.getInstance(context.getApplicationContext());
    }

    public static synchronized TimerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TimerHelper(context);
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        screenMonitor.setListener(this);
        screenMonitor.register();
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
        screenMonitor.setListener(null);
        screenMonitor.unregister();
    }

    @Override
    public void onScreenOn() {
        if (!started) {
            return;
        }
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_INTERVAL);
        if (listener != null) {
            listener.onResume();
        }
    }

    @Override
    public void onScreenOff() {
        if (!started) {
            return;
        }
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void onUserPresent() {
    }
}
