/*
 * Charging lock screen shown over the keyguard. onCreate puts ChargeController into ACTIVITY mode,
 * registers the callbacks with StatusMonitor, clears queued scheduler tasks, applies the window
 * flags and sets content from LockScreenController or from a LockScreenRootView whose finish
 * listener launches JustGo and closes without animation. Window flags are reapplied 2 seconds
 * after each focus gain and each new intent. onDestroy records the destroy time, resets the mode
 * to NONE while settings still select ACTIVITY, unregisters the callbacks and detaches the view.
 * The callbacks close the screen on phone state changes and, below API 26, on user present when a
 * Toggle storage is active and the keyguard is secure.
 */
package com.seltarix.lockscreen.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.seltarix.lockscreen.DisplayMode;
import com.seltarix.lockscreen.controller.AppContext;
import com.seltarix.lockscreen.controller.ChargeController;
import com.seltarix.lockscreen.controller.TaskScheduler;
import com.seltarix.lockscreen.d.prefs.Toggle;
import com.seltarix.lockscreen.status.Observer;
import com.seltarix.lockscreen.status.PhoneStateListener2;
import com.seltarix.lockscreen.status.StatusMonitor;
import com.seltarix.lockscreen.status.UserPresentListener;
import com.seltarix.lockscreen.util.KeyguardUtils;
import com.seltarix.lockscreen.view.lockscreenview.LockScreenController;
import com.seltarix.lockscreen.view.lockscreenview.LockScreenRootView;

/**
 * 充电界面
 */

public class MobileChargingActivity extends BaseActivity {

    private Handler handler;
    private ChargeController chargingManager;
    /**
     * Read from the "extra_from" extra with a default of 1; only the value 3 triggers
     * onLeaveScreen, in both onCreate and onNewIntent.
     */
    private int fromSource;
    private ChargingCallbacks callbacks = new ChargingCallbacks();
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChargeController.getInstance().setMode(DisplayMode.ACTIVITY);
        StatusMonitor.getInstance.addListeners(LockScreenController.getInstance, callbacks);
        final TaskScheduler scheduler = TaskScheduler.getInstance;
        // Drops any task queued on the shared TaskScheduler when this screen opens.
        scheduler.clearTask();
        handler = new Handler();
        // Must run before setActivity and onLeaveScreen below, which use chargingManager.
        initChargingManager();

        applyFullscreenFlags();
        chargingManager.setActivity(this);

        fromSource = getIntent().getIntExtra("extra_from", 1);
        if (fromSource == 3) {
            chargingManager.onLeaveScreen();
        }

        if (LockScreenController.getInstance.isEnabled()) {
            rootView = LockScreenController.getInstance.createView(this);
        } else {
            rootView = new LockScreenRootView(this);
            ((LockScreenRootView)rootView).setOnLockScreenFinishListener(new LockScreenRootView.OnFinishListener() {
                @Override
                public void onFinish() {
                    JustGo.launch(MobileChargingActivity.this);
                    MobileChargingActivity.this.finish();
                    MobileChargingActivity.this.overridePendingTransition(0, 0);
                }
            });
        }

        setContentView(rootView);
        // The same getContentView result is passed to detachView in onDestroy, so attach and
        // detach see the same view.
        LockScreenController.getInstance.attachView(this, getContentView());
    }

    /**
     * For the built-in root this returns the wrapped custom view, otherwise the root itself;
     * onDestroy relies on rootView still being set when it calls this.
     */
    private View getContentView() {
        if (rootView instanceof LockScreenRootView) {
            return ((LockScreenRootView) rootView).getCustomScreenLockView();
        } else {
            return rootView;
        }
    }

    private void initChargingManager() {
        chargingManager = ChargeController.getInstance();
        chargingManager.markScreenOnShown();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChargeController.getInstance().markScreenOnShown();
        fromSource = intent.getIntExtra("extra_from", 1);
        if (fromSource == 3) {
            chargingManager.onLeaveScreen();
        }
        // Window flags are reapplied 2 seconds later, and then the controller is asked to send its
        // lock message.
        scheduleFullscreen();
        chargingManager.sendLockMessage();
    }

    /**
     * Every call posts another delayed runnable and none is removed, so each focus gain or new
     * intent adds one more reapplication.
     */
    private void scheduleFullscreen() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyFullscreenFlags();
            }
        }, 2000);
    }

    /**
     * Clears the layout and fullscreen flags, then adds show-when-locked, fullscreen and
     * layout-in-screen, so the window ends in the same state however it was before.
     */
    public void applyFullscreenFlags() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // On this model only, layout without limits is added and the decor view gets 20 pixels of
        // bottom padding.
        if (Build.MODEL.equalsIgnoreCase("Kindle Fire")) {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.getDecorView().setPadding(0, 0, 0, 20);
        }

        // From API 19 the existing UI bits are kept and immersive sticky hides the status and
        // navigation bars; on API 14 to 18 only low profile is added.
        if (Build.VERSION.SDK_INT >= 14) {
            int currentUIOptions = window.getDecorView().getSystemUiVisibility();

            if (Build.VERSION.SDK_INT >= 19) {
                int newUIOptions = currentUIOptions;
                newUIOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                newUIOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                newUIOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                newUIOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                newUIOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                newUIOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                window.getDecorView().setSystemUiVisibility(newUIOptions);
            } else {
                int newUI = View.SYSTEM_UI_FLAG_LOW_PROFILE;
                window.getDecorView().setSystemUiVisibility(currentUIOptions | newUI);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            scheduleFullscreen();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (chargingManager != null) {
            chargingManager.sendLockMessage();
        }
    }

    /**
     * Back presses are consumed, so the back key cannot leave this screen.
     */
    @Override
    public void onBackPressed() {
        //do nothing.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChargeController.getInstance().setDestroyTime(System.currentTimeMillis());

        // Resets the controller mode only while settings still select ACTIVITY, so a different
        // chosen mode is not overwritten.
        if (AppContext.getInstance().getSettings() == DisplayMode.ACTIVITY) {
            chargingManager.setMode(DisplayMode.NONE);
        }

        StatusMonitor.getInstance.removeListeners(LockScreenController.getInstance, callbacks);
        // Exceptions from detaching are swallowed so the remaining cleanup still runs.
        try{
            LockScreenController.getInstance.detachView(MobileChargingActivity.this, getContentView());
        }catch(Exception ex){}

        if (rootView != null && rootView instanceof LockScreenRootView){
            ((LockScreenRootView) rootView).reset();
        }
        rootView = null;
    }

    /**
     * Registered and unregistered with StatusMonitor as one object; each reaction is posted to the
     * handler so finish runs on the main thread.
     */
    private class ChargingCallbacks implements Observer, PhoneStateListener2, UserPresentListener {

        @Override
        public void onPhoneStateChanged() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @Override
        public void onUserPresent() {
            // From API 26 user-present events are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return;
            }

            // Closes only when storage is an active Toggle and the keyguard reports secure at the
            // moment the runnable runs.
            if ((AppContext.getInstance().getStorage() instanceof Toggle) && ((Toggle) AppContext.getInstance().getStorage()).isActive()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (KeyguardUtils.isKeyguardSecure(MobileChargingActivity.this, false)) {
                            finish();
                        }
                    }
                });
            }
        }
    }
}
