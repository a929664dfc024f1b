package com.seltarix.lockscreen.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.seltarix.lockscreen.DisplayMode;
import com.seltarix.lockscreen.R;
import com.seltarix.lockscreen.activity.DismissActivity;
import com.seltarix.lockscreen.activity.JustGo;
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
import com.seltarix.lockscreen.util.SystemServiceHelper;

/**
 * 悬浮view
 */
public class LockScreenFloatViewService extends Service {
    /**
     * These actions are set only by the static starters in this class and dispatched in
     * onStartCommand.
     */
    private static final String ACTION_SHOW = "com.qihoo.security.action.floatview.show";
    private static final String ACTION_REMOVE = "com.qihoo.security.action.floatview.remove";
    private static final String ACTION_HIDE = "com.qihoo.security.action.floatview.hide";
    private static final String VOLUME_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private static final String SYSTEM_ACTION_REASON_KEY = "reason";
    private static final String GLOBAL_ACTIONS = "globalactions";
    private static final int INVALID_STREAM_TYPE = -99;

    private LockScreenCallback screenCallback = new LockScreenCallback();//自定义的monitor回调
    private View rootView;
    private WindowManager windowManager;
    private AudioManager audioManager;
    private Handler handler;

    //监听关闭系统对话框和音量变化
    private BroadcastReceiver systemEventReceiver = new BroadcastReceiver() {

        // Receives only the two actions added in registerSystemReceiver. The receiver stays
        // registered from a successful show until dismissLockScreen.
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || TextUtils.isEmpty(intent.getAction())) return;

            // Only the "globalactions" close reason (the global actions dialog) dismisses the lock
            // screen. Other close-dialog reasons are ignored.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) && GLOBAL_ACTIONS.equalsIgnoreCase(intent.getStringExtra(SYSTEM_ACTION_REASON_KEY))) {
                dismissLockScreen();//关闭锁屏
            }

            // Snackbar.make needs a suitable parent. The volume hint is only shown when the root
            // is a FrameLayout or CoordinatorLayout.
            if (intent.getAction().equals(VOLUME_ACTION) && rootView != null && (rootView instanceof FrameLayout || rootView instanceof CoordinatorLayout)) {
                if (audioManager == null) return;
                // A broadcast without the stream extra gets the sentinel and is ignored.
                int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, INVALID_STREAM_TYPE);
                if (streamType == INVALID_STREAM_TYPE) return;
                int maxVol = audioManager.getStreamMaxVolume(streamType);
                int currentVol = audioManager.getStreamVolume(streamType);
                // Integer percent, truncated. For example, volume 7 of a max of 15 gives 700 / 15
                // = 46.
                int percent = currentVol*100/maxVol;

                String message = getResources().getString(R.string.volume, "" + percent);
                Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
                View view = snackbar.getView();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                // Replaces the Snackbar's own params so it is wrap-sized and centered at the
                // bottom of the overlay.
                view.setLayoutParams(layoutParams);
                // ARGB black with alpha 0x66, about 40% opaque.
                view.setBackgroundColor(0x66000000);
                snackbar.show();
            }
        }

    };



    /**
     * Any failure to start the service is swallowed, and the caller gets no signal.
     */
    public static void startFloatView(Context context) {
        try {
            Intent service = new Intent(context, LockScreenFloatViewService.class);
            service.setAction(ACTION_SHOW);
            context.startService(service);
        } catch (Exception e) {
        }
    }


    public static void removeFloatView(Context context) {
        try {
            Intent service = new Intent(context, LockScreenFloatViewService.class);
            service.setAction(ACTION_REMOVE);
            context.startService(service);
        } catch (Exception e) {
        }
    }

    @SuppressLint("PrivateResource")
    @Override
    public void onCreate() {
        super.onCreate();
        final Context context = getApplicationContext();
        // The service has no activity theme. AppCompat and design views created with this context
        // need an AppCompat theme to resolve their attributes.
        setTheme(R.style.Base_V7_Theme_AppCompat);
        windowManager = (WindowManager) SystemServiceHelper.getSystemService(context, Context.WINDOW_SERVICE);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Created in onCreate on the main thread, so posted callbacks run on the main looper.
        handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can get a null intent. Nothing is shown and no restart is requested.
        if (intent == null) return START_NOT_STICKY;

        switch (intent.getAction()) {
            case ACTION_SHOW:
                showFloatView();//显示悬浮view
                break;

            case ACTION_REMOVE:
                dismissLockScreen();//关闭锁屏
                break;

            case ACTION_HIDE:
                rootView.setVisibility(View.GONE);//隐藏悬浮view
                break;
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the service also removes the overlay and unregisters the receiver and monitor
        // listeners.
        dismissLockScreen();
        windowManager = null;
        audioManager = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 显示
     */
    private void showFloatView() {
        // The mode is set before the window is added. If adding fails, the catch resets it through
        // clearFloatViewState.
        ChargeController.getInstance().setMode(DisplayMode.FLOAT_VIEW);// 纠正锁屏view显示的类型
        TaskScheduler.getInstance.clearTask();// 清除前面的任务
        ensureRootView();// 加载悬浮view
        KeyguardUtils.showDismissIfInsecure(this);
        // Runs on every show, even when already attached, so a hidden view is made visible again
        // and the pager is reset.
        rootView.setVisibility(View.VISIBLE);

        if (rootView instanceof LockScreenRootView) {
            ViewPager viewPager = rootView.findViewById(R.id.main_float_viewPager_id);
            viewPager.setCurrentItem(1);
        }

        // When already attached, the first show registered the receiver and listeners. Going on
        // would register them twice.
        if (rootView != null && rootView.getParent() != null) return;// 确保是已经在显示并返回

        // The receiver and listeners are registered only after addView succeeds, so a failed add
        // leaves nothing registered.
        try {
            windowManager.addView(rootView, LayoutParamsFactory.createLayoutParams(this));// 添加view到window上
            ChargeController.getInstance().markScreenOnShown();
            registerSystemReceiver();// 注册receiver
            StatusMonitor.getInstance.addListeners(LockScreenController.getInstance, screenCallback);// 注册monitor
            LockScreenController.getInstance.attachView(this, getContentView());// 通知充电view控制器
        } catch (Exception e) {
            clearFloatViewState();//清除ChargeController的显示
            // Dropped so the next show builds a new view.
            rootView = null;
        }


    }

    /**
     * 创建悬浮view
     */
    private void ensureRootView() {

        // The view is reused across shows until dismissLockScreen sets it to null.
        if (rootView != null) return;

        if (LockScreenController.getInstance.isEnabled()) {
            rootView = LockScreenController.getInstance.createView(this);
        } else {
            rootView = new LockScreenRootView(this);
            ((LockScreenRootView)rootView).setOnLockScreenFinishListener(new LockScreenRootView.OnFinishListener() {
                @Override
                public void onFinish() {
                    dismissLockScreen();//关闭锁屏
                }
            });
        }
    }

    /**
     * 注册receiver
     */
    private void registerSystemReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(VOLUME_ACTION);
        registerReceiver(systemEventReceiver, filter);
    }


    /**
     * 释放receiver
     */
    private void unregisterSystemReceiver() {
        try {
            // Unregistering a receiver that is not registered throws. Dismissal can run when
            // nothing was registered, or more than once.
            unregisterReceiver(systemEventReceiver);
        } catch (Exception e) {}
    }


    private View getContentView() {
        // Controller attach and detach get the inner custom view for the built-in root, and the
        // root itself otherwise.
        if (rootView instanceof LockScreenRootView) {
            return ((LockScreenRootView) rootView).getCustomScreenLockView();
        } else {
            return rootView;
        }
    }


    /**
     * Can be reached from the receiver, the callbacks, ACTION_REMOVE and onDestroy, possibly
     * repeatedly. Each window step tolerates an already removed view.
     */
    private void dismissLockScreen() {
        // Recorded first, even when no view was showing.
        ChargeController.getInstance().setDestroyTime(System.currentTimeMillis());

        if (!KeyguardUtils.isKeyguardSecureFallback(this)) {
            DismissActivity.dismiss(this);//开启DismissActivity
        }

        clearFloatViewState();//清除ChargeController的显示
        unregisterSystemReceiver();//注消broadcasereceiver
        StatusMonitor.getInstance.removeListeners(LockScreenController.getInstance, screenCallback);//注消monitor

        try {
            LockScreenController.getInstance.detachView(this, getContentView());
        } catch (Exception e) {}

        try {
            // On API 24+ a full-screen transparent window is added before the root is removed. It
            // is removed last, so a covering window exists between the two removals.
            View view = addTouchBlockerView();//添加透明的view
            windowManager.removeView(rootView);
            // On older APIs no blocker is added, and addTouchBlockerView returns null.
            if (view != null) windowManager.removeView(view);
        } catch (Exception e) {}

        if (rootView instanceof LockScreenRootView) ((LockScreenRootView) rootView).reset();

        rootView = null;

        JustGo.launch(this);
    }

    private View addTouchBlockerView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Overwrites the root's own params object. The root window is removed right after, so
            // it is not relaid out with these values.
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) rootView.getLayoutParams();
            lp.width = -1;
            lp.height = -1;
            lp.format = PixelFormat.TRANSLUCENT;
            lp.flags = 17303096;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                lp.type = 2038;
            } else {
                lp.type = 2010;
            }
            lp.screenOrientation = 1;
            lp.dimAmount = 0.0F;
            lp.gravity = 48;
            lp.packageName = getPackageName();

            View view = new View(this);
            windowManager.addView(view, lp);
            return view;
        }

        return null;
    }


    /**
     * 清除显示
     */
    private void clearFloatViewState() {
        if (AppContext.getInstance().getSettings() == DisplayMode.FLOAT_VIEW) {
            ChargeController.getInstance().setMode(DisplayMode.NONE);
        }
    }


    /**
     * 监听类
     */
    private class LockScreenCallback implements Observer, PhoneStateListener2, UserPresentListener {

        @Override
        public void onPhoneStateChanged() {
            // Dismissal touches windows and views, so it is posted to the main-thread handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLockScreen();//关闭锁屏
                }
            });
        }

        @Override
        public void onUserPresent() {

            // On API 26+ user-present never dismisses the lock screen here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return;
            }

            if (AppContext.getInstance().getStorage() instanceof Toggle && ((Toggle) AppContext.getInstance().getStorage()).isActive()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The keyguard is checked when the post runs, not when the event arrived.
                        if (KeyguardUtils.isKeyguardSecure(LockScreenFloatViewService.this, false))
                            dismissLockScreen();//关闭锁屏
                    }
                });
            }
        }
    }

}
