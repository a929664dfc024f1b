/*
 * Brief activity that dismisses the keyguard and then finishes itself soon after its first frame.
 * launch() skips the activity when the device is not locked and posts the scheduler task directly;
 * otherwise it starts JustGo in a new task. In onCreate the window flags depend on whether the
 * device is secure, and a one-shot pre-draw listener posts the scheduler task only on a non-secure
 * device, then schedules finish after 500 ms (non-secure) or 1000 ms (secure).
 */
package com.seltarix.lockscreen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.seltarix.lockscreen.controller.TaskScheduler;
import com.seltarix.lockscreen.util.KeyguardUtils;
import com.meldabex.foreground.ForegroundAppHelper;

public class JustGo extends BaseActivity {

    private Handler handler;
    private Runnable finishRunnable;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private boolean lockEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        handler = new Handler();
        finishRunnable = new Runnable() {
            @Override
            public void run() {
                JustGo.this.finish();
            }
        };

        // On a secure device FLAG_SHOW_WHEN_LOCKED is left out, so only keyguard dismissal is
        // requested.
        lockEnabled = KeyguardUtils.isDeviceSecure(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (lockEnabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                long delayMillis;
                if (lockEnabled) {
                    delayMillis = 1000;
                } else {
                    delayMillis = 500;
                    TaskScheduler.getInstance.postTask();
                }
                // Removing the listener on its first call makes the task and the delayed finish
                // happen once.
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                handler.postDelayed(finishRunnable, delayMillis);
                return true;
            }
        };

        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    public static void launch(Context context) {
        if (!ForegroundAppHelper.isDeviceLocked(context, false)) {
            TaskScheduler.getInstance.postTask();
            return;
        }

        Intent intent = new Intent(context, JustGo.class);
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
