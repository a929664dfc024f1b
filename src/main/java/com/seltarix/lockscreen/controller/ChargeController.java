/*
 * Decides when to show the charging screen, reacting to power connect and disconnect, screen-off
 * and unlock events. It is a lazily created singleton. The constructor reads the sticky battery
 * state and sets up a main-thread WeakHandler, served by onMessage, and a worker HandlerThread,
 * served by handleMessage2; in the main process it also subscribes to call state and StatusMonitor
 * events. State shared across these paths is the charging flag, the blocking call state, the
 * display mode, and pendingReason, which carries a flow from showOrDelay to the FullScreenChecker
 * callback onResult. Repeat displays are throttled by timestamps kept through SettingsHelper.
 */
package com.seltarix.lockscreen.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.seltarix.lockscreen.DisplayMode;
import com.seltarix.lockscreen.activity.JustGo;
import com.seltarix.lockscreen.activity.MobileChargingActivity;
import com.seltarix.lockscreen.fullscreen.FullScreenChecker;
import com.seltarix.lockscreen.fullscreen.ResultListener;
import com.seltarix.lockscreen.lists.DataListHelper;
import com.seltarix.lockscreen.status.Observer;
import com.seltarix.lockscreen.status.PowerListener;
import com.seltarix.lockscreen.status.ScreenListener;
import com.seltarix.lockscreen.status.StatusMonitor;
import com.seltarix.lockscreen.status.SystemStatus;
import com.seltarix.lockscreen.service.LockScreenFloatViewService;
import com.seltarix.lockscreen.service.LockScreenOperateService;
import com.seltarix.lockscreen.util.LockScreenLauncher;
import com.seltarix.lockscreen.util.ProtectedPackageList;
import com.seltarix.lockscreen.util.ScreenLockHelper;
import com.seltarix.lockscreen.util.SettingsHelper;
import com.seltarix.lockscreen.util.WeakHandler;
import com.seltarix.lockscreen.view.ScreenOffListenerView;
import com.meldabex.foreground.ForegroundAppHelper;
import com.qihoo360.resource.crypto.EncryptedResourceReader;
import com.qihoo360.mobilesafe.alarm.AlarmAppMatcher;
import com.qihoo360.mobilesafe.foreground.ForegroundAppDetector;
import com.qihoo360.mobilesafe.foreground.RecentAppsProvider;
import com.qihoo360.mobilesafe.listen.PhoneStateAdapter;
import com.qihoo360.mobilesafe.telephony.PhoneStateManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ChargeController implements ResultListener, WeakHandler.MessageListener {
    /**
     * Chooses how showLock dismisses the screen and which branch onMessage takes for message 0;
     * NONE takes the plain foreground-white-list path.
     */
    private DisplayMode mode = DisplayMode.NONE;

    private WeakReference<Activity> activityRef;
    private Context context;
    private long lastActiveTime;
    /**
     * 1 while charging or full, 0 otherwise; seeded from the sticky battery intent, then kept by
     * onPowerAction so that a disconnect only acts after a known charging period.
     */
    private int charging = 0;
    /**
     * Last call state reported by the phone listener; any nonzero value suppresses onUnlock,
     * onScreenOff, both power flows and message 0.
     */
    private int blocked = 0;
    /**
     * Flow number waiting for the full-screen check result; -1 when nothing is pending.
     */
    private int pendingReason = -1;

    private Handler mainHandler;
    private Handler workHandler;
    private WeakHandler uiHandler;

    private final ActivityManager activityManager;
    private PowerManager powerManager;
    private RecentAppsProvider recentStore;
    private ForegroundAppDetector foregroundTracker;

    /**
     * Passed to findForegroundComponent so that this app's own charging activity is never picked
     * as the app to return to.
     */
    private Set<ComponentName> excludedComponents = new HashSet<>();
    private PowerEventListener powerListener = new PowerEventListener();
    private PhoneStateAdapter processListener;

    public static ChargeController instance;

    private ChargeController(Context ctx) {
        context = ctx;
        ScreenLockHelper.init(ctx);
        activityManager = (ActivityManager) context.getSystemService("activity");
        powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);

        readChargingState(ctx);

        recentStore = new RecentAppsProvider(context);
        foregroundTracker = new ForegroundAppDetector(context);
        excludedComponents.add(new ComponentName(context, MobileChargingActivity.class));

        mainHandler = new Handler(Looper.getMainLooper());
        uiHandler = new WeakHandler(this, Looper.getMainLooper());

        HandlerThread workThread = new HandlerThread("mc");
        workThread.start();
        // Work done on the worker thread (screen check, launching the intent chain, killing
        // processes) goes through this handler, keeping it off the main thread.
        workHandler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ChargeController.this.handleMessage2(msg);
            }
        };

        //通话状态监听
        processListener = new PhoneStateAdapter() {
            @Override
            public void onCallState(int state, String incomingNumber,  int subId) {
                blocked = state;
            }
        };

        if (AppContext.getInstance().isMainProcess()) {

            //电话通话状态监听
            try {
                // Any failure while registering the call-state listener is swallowed, so
                // construction still completes; blocked then stays 0.
                new PhoneStateManager(AppContext.getInstance().getContext()).onStateChanged(processListener, 32);
            } catch (Throwable ignored) {
            }
            //检查当前是否已锁屏
            workHandler.sendEmptyMessage(0);

            // On API 16 to 22 a window-attached view reports screen-off straight to onScreenOff,
            // in addition to the StatusMonitor events.
            if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 23) {
                ScreenOffListenerView screenOff = new ScreenOffListenerView(ctx);
                screenOff.setOnScreenStateChangedListener(new ScreenOffListenerView.ScreenStateListener() {
                    @Override
                    public void onStateChanged(boolean isOff) {
                        if (isOff)
                            ChargeController.this.onScreenOff();
                    }
                });
                screenOff.attachToWindow();
            }

            StatusMonitor.getInstance.getStatus().refreshChargeLevel(context);
            // Registers the inner listener for screen and power events, and TaskScheduler for
            // user-present events.
            StatusMonitor.getInstance.addListeners(powerListener, TaskScheduler.getInstance);
        }
    }

    private void checkScreenOffAndShow() {
        // The device counts as off if the screen is dark or the keyguard reports it as locked.
        if (!powerManager.isScreenOn() || ForegroundAppHelper.isDeviceLocked(context, false)) {
            onScreenOff();
        }
    }

    /**
     * Handles worker messages: 0 checks the screen, 1 launches a queued chain of intents, 2 kills
     * background processes for every package on the charging list. Any exception ends only the
     * current message.
     */
    @SuppressLint("MissingPermission")
    private void handleMessage2(Message msg) {
        try {
            switch (msg.what) {
                case 0: // 0. 检查屏幕状态
                    checkScreenOffAndShow();
                    break;
                case 1: // 1. 切换软件
                    List<Intent> chain = (List<Intent>) msg.obj;
                    if (!chain.isEmpty()) {
                        // 300ms 后处理剩下的 Intent
                        Message followUp = workHandler.obtainMessage(1, chain);
                        workHandler.sendMessageDelayed(followUp, 300);
                        // 启动队列中的第一个 Intent
                        Intent next = chain.remove(0);
                        context.startActivity(next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    break;
                case 2: // 2. 通过安卓的ActivityManager的API, 关闭其他进程
                    for (String packageName : DataListHelper.getInstance().getChargingList()) {
                        activityManager.killBackgroundProcesses(packageName);
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    public void setMode(DisplayMode mode) {
        this.mode = mode;
    }

    public DisplayMode getMode() {
        return mode;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Returns null if no activity was set, the reference was collected, or the activity is
     * finishing.
     */
    public Activity getActivity() {
        if (activityRef != null) {
            Activity a = activityRef.get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /**
     * Main-thread messages: 0 arrives 3 s after unlock, 2 is the repeated screen-off check, and 3
     * carries a flow number in arg1 for showHomeFlow.
     */
    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (blocked != 0) {
                    break;
                }

                // When a screen mode is active, a direct-launch package wins. Otherwise the first
                // of up to three recent candidates that is not on the kill list and passes
                // isAllowedApp dismisses the screen. If none does, a white-listed foreground app
                // triggers a display with source 6.
                if (mode != DisplayMode.NONE) {
                    List<String> recents = getCandidates(3);

                    if (ScreenLockHelper.isDirectLaunch()) {
                        showLockFor(ScreenLockHelper.getDirectPackage());
                        break;
                    }

                    // 遍历最近使用的3个APP，若有在保护列表中的，则处理界面
                    for (String pkg : recents) {
                        if (TextUtils.isEmpty(pkg))
                            continue;
                        if (DataListHelper.getInstance().getKillList().contains(pkg))
                            continue;
                        if (isAllowedApp(pkg)) {
                            showLockFor(pkg);
                            return;
                        }
                    }

                    if (isForegroundInList()) {
                        LockScreenLauncher.showIfEnabled(context, 6);
                    }

                    break;
                }

                if (isForegroundInList()) {
                    // The display happens only if more than 10 s have passed since the recorded
                    // destroy time. For example, a destroy time 8000 ms ago gives a gap of 8000,
                    // which is not over 10000, so nothing is shown.
                    long gap = Math.abs(System.currentTimeMillis() - getDestroyTime());
                    if (gap > 10000) {
                        if (!shouldSkip(6)) {
                            LockScreenLauncher.showIfEnabled(context, 6);
                        }
                    }
                }

                break;

            case 2:
                checkScreenOffEntry();
                // Checks the screen now, then re-arms the next check while the one-minute window
                // since leaving is still open.
                scheduleSecondCheck();
                break;

            case 3:
                showHomeFlow(msg.arg1);
                break;
        }
    }

    /**
     * Delegates to showLock, whatever package is passed.
     */
    private void showLockFor(String pkg) {
        showLock();
    }

    /**
     * In ACTIVITY mode it finishes the tracked activity and starts JustGo, but only if a live
     * activity exists. In FLOAT_VIEW mode it removes the floating view. Any other mode does
     * nothing.
     */
    void showLock() {

        if (mode == DisplayMode.ACTIVITY) {
            if (getActivity() != null) {
                getActivity().finish();
                JustGo.launch(context);
            }
        } else if (mode == DisplayMode.FLOAT_VIEW) {
            LockScreenFloatViewService.removeFloatView(AppContext.getInstance().getContext());
        }
    }

    /**
     * 记录手机是否在充电
     */
    private void readChargingState(Context context) {
        // Passing a null receiver returns the current sticky battery intent without registering
        // anything; a null result leaves charging at its previous value.
        Intent stickyIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (stickyIntent == null)
            return;
        int status = stickyIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        boolean full = status == BatteryManager.BATTERY_STATUS_FULL;
        // A full battery counts as charging, so a later disconnect at 100 % still triggers the
        // disconnect flow.
        this.charging = charging || full ? 1 : 0;
    }

    public void onUnlock() {
        StatusMonitor.getInstance.getStatus().refreshBattery(context);
        if (blocked != 0) return;
        ScreenLockHelper.refresh(context);
        // Cancels any pending screen-off recheck and schedules message 0 three seconds after
        // unlock.
        uiHandler.removeMessages(2);
        uiHandler.sendEmptyMessageDelayed(0, 3000);
    }

    private boolean isForegroundInList() {
        String foreground = foregroundTracker.getForegroundPackage();
        if (!TextUtils.isEmpty(foreground)) {
            List<String> list = DataListHelper.getInstance().getWhiteList();
            for (String it : list) {
                // Matches a substring in either direction, so a white-list entry "com.a" matches
                // the foreground package "com.a.b". Empty entries are skipped, because an empty
                // string is contained in every string.
                if (!TextUtils.isEmpty(it) && (it.contains(foreground) || foreground.contains(it))) {
                    return true;
                }
            }
        }
        return false;
    }

    public void onLeaveScreen() {
        // Opens the one-minute window used by scheduleSecondCheck.
        lastActiveTime = System.currentTimeMillis();
        StatusMonitor.getInstance.getStatus().refreshBattery(context);
        scheduleSecondCheck();
    }

    // 离开后1分钟内，若屏幕已关闭，3s后再检查一次
    private void scheduleSecondCheck() {
        // Message 2 calls this again, so while the screen stays off, checks repeat every 3 s.
        // Leaving at t=0 gives checks at 3 s, 6 s and so on; once 60 s have passed the window is
        // closed and the repeating stops. An unset lastActiveTime of 0 never counts as recent.
        boolean recent = lastActiveTime > 0 && Math.abs(System.currentTimeMillis() - lastActiveTime) < 60 * 1000;
        if (!recent)
            // 超出1分钟
            return;
        if (!powerManager.isScreenOn()) {
            // Removing the pending message first keeps at most one recheck queued.
            uiHandler.removeMessages(2);
            uiHandler.sendEmptyMessageDelayed(2, 3000);
        }
    }

    private void checkScreenOffEntry() {
        List<String> whites = DataListHelper.getInstance().getWhiteList();
        boolean screenOn = powerManager.isScreenOn();
        final String foreground = foregroundTracker.getForegroundPackage();
        // Unlike isForegroundInList, this needs an exact package match in the white list.
        if (!screenOn && !TextUtils.isEmpty(foreground) && whites.contains(foreground)) {
            if (!shouldSkip(5)) {
                LockScreenLauncher.showIfEnabled(context, 5);
            }
        }
    }

    public void onScreenOff() {
        StatusMonitor.getInstance.getStatus().refreshBattery(context);
        if (blocked != 0) {
            return;
        }
        ScreenLockHelper.refresh(context);
        // Cancels the pending post-unlock message 0 so that it cannot race with the screen-off
        // flow.
        uiHandler.removeMessages(0);
        // The screen-off flow (3) is shown at most once per 3 s window.
        if (!canShowScreenOnDialog())
            return;
        showOrDelay(3);
    }

    public boolean isLandscape() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Only the main process reacts. A disconnect shows flow 2 only after a charging period; a
     * connect shows flow 1 only with the screen on. Both also require portrait orientation and the
     * 60 s power throttle.
     */
    public void onPowerAction(String action) {
        if (!AppContext.getInstance().isMainProcess())
            return;

        ScreenLockHelper.refresh(context);

        if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            if (charging == 0)
                return;
            if (blocked != 0)
                return;
            if (canShowPowerDialog()) {
                // 拔掉充电
                if (!isLandscape()) {
                    // 竖排时，弹出界面
                    showOrDelay(2);
                }
            }
            charging = 0;
        }

        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            // Set before the blocked check, so a connect during a call is still recorded.
            charging = 1;
            if (blocked != 0)
                return;
            boolean screenOn = powerManager.isScreenOn();
            if (canShowPowerDialog() && screenOn) {
                // 插上充电。并且屏幕亮
                if (!isLandscape()) {
                    // 竖排时，弹出界面
                    showOrDelay(1);
                }
            }
        }
    }

    //=====================================================================================
    public void markScreenOnShown() {
        SettingsHelper.putLong(context, "screen_on_or_screen_off_fast_charge_last_show_time", System.currentTimeMillis());
    }

    public boolean canShowScreenOnDialog() {
        long lastShow = SettingsHelper.getLong(context, "screen_on_or_screen_off_fast_charge_last_show_time", 0);
        // Math.abs means a stored time in the future is also measured by its distance from now.
        // With no stored time (0), the gap is huge and showing is allowed.
        long gap = Math.abs(System.currentTimeMillis() - lastShow);
        return gap > 3 * 1000;
    }

    public void markPowerShown() {
        SettingsHelper.putLong(context, "connect_or_disconnect_power_fast_charge_last_show_time", System.currentTimeMillis());
    }

    public boolean canShowPowerDialog() {
        long lastShow = SettingsHelper.getLong(context, "connect_or_disconnect_power_fast_charge_last_show_time", 0);
        long gap = Math.abs(System.currentTimeMillis() - lastShow);
        // Power-triggered displays are limited to one per minute; onResult updates the timestamp
        // through markPowerShown.
        return gap > 60 * 1000;
    }

    /**
     * Synchronized lazy creation, so concurrent first calls build only one controller.
     */
    public static synchronized ChargeController getInstance() {
        if (instance == null) {
            instance = new ChargeController(AppContext.getInstance().getContext());
        }
        return instance;
    }

    public boolean isAllowedApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        List<String> p = ProtectedPackageList.getInstance().getPackageNames();
        // Alarm apps pass regardless of the protected list. Otherwise a null or empty list rejects
        // every package.
        if (AlarmAppMatcher.isAlarmApp(packageName)) {
            return true;
        }
        if (p != null && p.size() != 0) {
            return p.contains(packageName);
        }
        return false;
    }

    private LinkedHashSet<String> loadCandidateSet(int count) {
        LinkedHashSet<String> candidates;
        // Any Throwable from the recent-apps provider yields an empty set, so callers see no
        // candidates instead of an error.
        try {
            candidates = recentStore.getRecentPackages(count);
        } catch (Throwable e) {
            candidates = new LinkedHashSet<>();
        }
        return candidates;
    }

    public List<String> getCandidates(int count) {
        System.currentTimeMillis();
        List<String> out = new ArrayList<>();
        List<String> blacks = EncryptedResourceReader.readPackageList(context);
        LinkedHashSet<String> recents = loadCandidateSet(count);
        List<String> data = new ArrayList<>();
        data.addAll(recents);
        // 只保留第一个命中列表的包名之前的部分
        int size = data.size() - 1;
        // Truncates the recent list just before the first list entry found, taking entries in list
        // order, not in position order. With recents [a, b, c] and list [c, b], c is found at
        // index 2, so size becomes 1 and the result is [a, b], even though b is also on the list.
        // A match at index 0 yields an empty result; no match keeps everything.
        for (String it : blacks) {
            int index = data.indexOf(it);
            if (index > -1) {
                size = index - 1;
                break;
            }
        }

        for (int i = 0; i <= size; i++) {
            out.add(data.get(i));
        }

        return out;
    }

    /**
     * Returns true when a direct launch is pending or an allowed app is among the recent
     * candidates; the source number does not affect the result.
     */
    private boolean shouldSkip(int from) {
        if (ScreenLockHelper.isDirectLaunch())
            return true;
        List<String> cands = getCandidates(3);
        List<String> kills = DataListHelper.getInstance().getKillList();
        for (String pkg : cands) {
            if (TextUtils.isEmpty(pkg) || kills.contains(pkg))
                continue;
            if (isAllowedApp(pkg))
                return true;
        }
        return false;
    }

    /**
     * Flows 1 and 2 wait for the asynchronous full-screen check and finish in onResult. Flows 3
     * and 5 show at once if the white list is empty; otherwise they are deferred 2 s to
     * showHomeFlow through message 3. Any other flow is shown directly.
     */
    private void showOrDelay(int flow) {
        if (shouldSkip(flow)) {
            return;
        }

        switch (flow) {
            case 1:
            case 2:
                FullScreenChecker.checkFullScreen(context, this);
                pendingReason = flow;
                return;
            case 3:
            case 5:
                break;
            default:
                LockScreenLauncher.showIfEnabled(context, flow);
                return;
        }

        if (DataListHelper.getInstance().getWhiteList().isEmpty()) {
            LockScreenLauncher.showIfEnabled(context, flow);
        } else {
            Message msg = uiHandler.obtainMessage(3, flow, 0);
            uiHandler.sendMessageDelayed(msg, 2000L);
        }
    }

    // 先回到桌面，再依次启动目标应用和充电界面
    private void showHomeFlow(int source) {
        // Builds a home intent pinned to the resolved default launcher. Without one, or without a
        // white-listed foreground component, it falls back to a direct display.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        ComponentName def = ForegroundAppHelper.resolveDefaultComponent(context, home);
        if (def != null) {
            home.setComponent(def);
            List<String> whites = DataListHelper.getInstance().getWhiteList();
            Set<String> safeList = new HashSet<>();
            safeList.addAll(whites);

            ComponentName target = ForegroundAppHelper.findForegroundComponent(
                    context, safeList, excludedComponents);
            if (target != null) {
                // Drops any chain still in progress, so a new chain replaces the old one instead
                // of interleaving with it.
                workHandler.removeMessages(1);

                if (!ForegroundAppHelper.isComponentAccessible(context, target)) {
                    LockScreenLauncher.showIfEnabled(context, source);
                    return;
                }

                List<Intent> chain = new ArrayList<>();
                chain.add(home);

                // The app is relaunched separately only when it is not the home screen itself,
                // which the chain already starts first.
                if (!target.equals(def)) {
                    Intent launcher = new Intent();
                    launcher.setComponent(target);
                    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
                    launcher.setAction(Intent.ACTION_MAIN);
                    chain.add(launcher);
                }

                if (LockScreenLauncher.shouldShow(source)) {
                    // In FLOAT_VIEW mode the floating view is removed before the activity is
                    // queued, so both never show at once.
                    if (getInstance().getMode() == DisplayMode.FLOAT_VIEW) {
                        LockScreenFloatViewService.removeFloatView(context);
                    }

                    Intent charging = new Intent(context, MobileChargingActivity.class);
                    charging.putExtra("extra_from", source);
                    chain.add(charging);
                } else {
                    // When the charging activity is not queued, the display goes through the
                    // launcher helper, and the chain still returns home and to the app.
                    LockScreenLauncher.showIfEnabled(context, source);
                }

                workHandler.sendMessage(workHandler.obtainMessage(1, chain));
                return;
            }
        }

        LockScreenLauncher.showIfEnabled(context, source);
    }

    @Override
    public void onResult(int event) {
        // Event 0 or 2 shows the pending flow and starts the 60 s power throttle; any other event
        // only clears the pending flow.
        if (event == 0 || event == 2) {
            LockScreenLauncher.showIfEnabled(context, pendingReason);
            markPowerShown();
        }
        pendingReason = -1;
    }

    public void sendLockMessage() {
        // Queues worker message 2, which kills background processes of the charging-list packages.
        workHandler.sendEmptyMessage(2);
    }

    /**
     * Stores the given value as the destroy time that onMessage compares against its 10 s
     * threshold; apply writes asynchronously.
     */
    public void setDestroyTime(long isFinish) {
        SharedPreferences sp = context.getSharedPreferences("sp_file_name_lock_screen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("sp_key_lock_screen_destroy_time", isFinish);
        editor.apply();
    }

    public long getDestroyTime() {
        SharedPreferences sp = context.getSharedPreferences("sp_file_name_lock_screen", Context.MODE_PRIVATE);
        return sp.getLong("sp_key_lock_screen_destroy_time", 0);
    }

    //=====================================================================================
    private class PowerEventListener implements Observer, PowerListener, ScreenListener {

        @Override
        public void onScreenOn() {
            LockScreenOperateService.startScreenOn(context);
        }

        @Override
        public void onScreenOff() {
            LockScreenOperateService.startScreenOff(context);
        }

        @Override
        public void onPowerDisconnected(SystemStatus status) {
            onPowerAction(Intent.ACTION_POWER_DISCONNECTED);
        }

        @Override
        public void onPowerConnected(SystemStatus status) {
            onPowerAction(Intent.ACTION_POWER_CONNECTED);
        }
    }

}
