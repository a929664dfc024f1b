/*
 * Full-screen activity over the keyguard that closes on the first touch, on an in-package finish
 * broadcast, or at once when its intent lacks show=true or a dismissal is already pending.
 * dismiss() sets the shared pending flag in DismissState before sending the broadcast, and the
 * receiver registered in onCreate calls finishSelf, which finishes only once. The pending flag
 * lives in a process-wide singleton, so once set, later launches also finish immediately until
 * something calls setPending(false).
 */
package com.seltarix.lockscreen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DismissActivity extends BaseActivity {

    /**
     * Used by both the IntentFilter in onCreate and the broadcast in dismiss(), so the two always
     * match.
     */
    private static String finishAction = "dismiss_finish_self";
    private DismissReceiver dismissReceiver;
    /**
     * Set by finishSelf so finish and the transition override run at most once even if a touch and
     * a broadcast both arrive.
     */
    private boolean finishing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean show = getIntent().getBooleanExtra("show", false);
        boolean hasSysPwd = getIntent().getBooleanExtra("has_sys_pwd", false);

        // The keyguard flags are skipped only when the launcher reports a system password and the
        // device runs API 23 or later.
        if (!hasSysPwd || Build.VERSION.SDK_INT < 23) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Also called after finish, so both opening and closing get the -1, -1 transition
        // override.
        overridePendingTransitionCompat(this);

        // A new activity instance always has a null receiver here, so registration happens once
        // per instance and onDestroy unregisters it.
        if (dismissReceiver == null) {
            dismissReceiver = new DismissReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(finishAction);
            // From API 33 a runtime receiver must say whether other apps may reach it.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(dismissReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(dismissReceiver, intentFilter);
            }
        }

        boolean isPending = DismissState.getInstance().isPending();

        // The empty branch keeps the activity open; every other combination closes it immediately.
        if (show && !isPending) {

        } else {
            finishSelf();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The first ACTION_DOWN closes the activity, while the superclass result is still
        // returned.
        boolean handle = super.onTouchEvent(event);

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            finishSelf();
        }

        return handle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dismissReceiver != null) {
            unregisterReceiver(dismissReceiver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        boolean show = intent.getBooleanExtra("show", false);
        boolean hasSysPwd = getIntent().getBooleanExtra("has_sys_pwd", false);

        // Applies the same open-or-close rule as onCreate, using show from the new intent.
        boolean isPending = DismissState.getInstance().isPending();

        if (show && !isPending) {

        } else {
            finishSelf();
        }
    }

    private class DismissReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            String action = intent.getAction();
            if (finishAction.equals(action)) {
                finishSelf();
            }
        }
    }

    private void finishSelf() {
        if (finishing)
            return;

        finishing = true;
        finish();
        overridePendingTransitionCompat(this);
    }

    /**
     * The flag is set before broadcasting so an instance created later finishes at once even
     * though it missed the broadcast; returns false for a null context or when sending throws.
     */
    public static boolean dismiss(Context context) {
        if (context == null)
            return false;
        DismissState.getInstance().setPending(true);
        long start = System.currentTimeMillis();
        try {
            Intent intent = new Intent(finishAction);
            // 显式广播实现方式
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static class DismissState {
        private boolean pendingFinish = false;

        private static DismissState instance = null;

        /**
         * Creates the process-wide instance lazily on the first call.
         */
        public static DismissState getInstance() {
            if (instance == null) {
                synchronized (DismissState.class) {
                    instance = new DismissState();
                }
            }
            return instance;
        }

        /**
         * Both accessors are synchronized so a flag set by dismiss() is seen by the activity's
         * main thread.
         */
        public synchronized void setPending(boolean pending) {
            this.pendingFinish = pending;
        }

        public synchronized boolean isPending() {
            return pendingFinish;
        }
    }

    /**
     * Looks up overridePendingTransition on the runtime class and calls it with -1, -1; any lookup
     * or invocation failure is ignored.
     */
    private void overridePendingTransitionCompat(Context context) {
        if (Build.VERSION.SDK_INT >= 5) {
            try {
                Method ppt = context.getClass().getMethod("overridePendingTransition", Integer.TYPE, Integer.TYPE);
                if (ppt != null) {
                    ppt.invoke(context, -1, -1);
                }
            } catch (Exception ex) {
                // ignore
            }
        }
    }
}
