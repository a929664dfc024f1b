/*
 * Singleton enum between the system status listeners and an app-supplied LockScreenViewFactory.
 * createView asks the factory for the lock screen view and keeps it as currentView. Each status
 * callback reaches that view only if the factory also implements the matching optional listener
 * interface and a current view exists. attachView and detachView pass a fresh StatusMonitor status
 * to the factory, and detachView also clears currentView. setFactory must run before createView,
 * or the placeholder view is returned.
 */
package com.seltarix.lockscreen.view.lockscreenview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.seltarix.lockscreen.d.errors.DataException;
import com.seltarix.lockscreen.d.errors.ErrorHandler;
import com.seltarix.lockscreen.status.BatteryListener;
import com.seltarix.lockscreen.status.BluetoothListener;
import com.seltarix.lockscreen.status.Observer;
import com.seltarix.lockscreen.status.PhoneStateListener2;
import com.seltarix.lockscreen.status.PowerListener;
import com.seltarix.lockscreen.status.ScreenListener;
import com.seltarix.lockscreen.status.SimListener;
import com.seltarix.lockscreen.status.StatusMonitor;
import com.seltarix.lockscreen.status.SystemStatus;
import com.seltarix.lockscreen.status.TimeListener;
import com.seltarix.lockscreen.status.WifiListener;

/**
 * 和外部交互的中间类.实现事件监听,view请求创建
 * 传递到LockScreenViewFactory具体实现类
 */
public enum LockScreenController implements BatteryListener, BluetoothListener, Observer, SimListener, PhoneStateListener2, PowerListener, ScreenListener, TimeListener, WifiListener {
    /**
     * The only instance; callers reach it as LockScreenController.getInstance.
     */
    getInstance;

    private LockScreenViewFactory factory;//自定义impl
    private View currentView;//当前view
    /**
     * Optional root background. LockScreenRootView uses its built-in drawable when this is null.
     */
    private Drawable background;
    private boolean enabled=false;


    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置接入方的逻辑实现类
     * @param factory impl
     * @return 当前实例
     */
    public LockScreenController setFactory(LockScreenViewFactory factory) {
        this.factory = factory;
        return this;
    }

    public LockScreenController setBackground(Drawable backgroundResId) {
        this.background = backgroundResId;
        return this;
    }

    /**
     * 创建View
     * @param context 上下文
     */
    public View createView(Context context) {
        // Placeholder returned on any failure: a TextView showing "..". It is created before the
        // try so the catch can fill it in.
        TextView dv = new TextView(context);
        try {
            // A missing factory is turned into an exception so it takes the same error path as a
            // factory failure.
            if (factory == null) {
                throw new IllegalArgumentException("LockScreenViewController 为空");
            }
            // currentView is replaced only on success. If the factory throws, the previous view
            // stays current.
            currentView = factory.createView(context);
            return currentView;
        } catch (Exception e) {
            // The failure is reported only when the factory also implements ErrorHandler.
            // Otherwise the only sign of it is the placeholder view.
            if (factory != null && factory instanceof ErrorHandler) {
                ((ErrorHandler) factory).handle(new DataException("构建由SDK接入方自定义的锁屏View失败!" + ",原因：" + e.getLocalizedMessage(), e), context);
            }
            dv.setText("..");
        }
        return dv;
    }

    public Drawable getBackground() {
        return background;
    }

    /**
     * 事件回调-电池电量
     * @param sys 电池状态
     */
    @Override
    public void onBatteryChanged(SystemStatus sys) {
        // Battery changes go to ViewEventListener.handleEvent. As with every callback below,
        // nothing happens without a factory of the matching type and a current view.
        if (factory != null && (factory instanceof ViewEventListener)) {
            if (currentView != null) {
                ((ViewEventListener) factory).handleEvent(currentView, sys);
            }
        }
    }

    /**
     * 事件回调-网络变化
     * @param sys 网络状态
     */
    @Override
    public void onWifiChanged(SystemStatus sys) {
        // Network changes reach the factory only through ViewLongPressListener.onLongPress, so a
        // factory that wants them must implement that interface.
        if (factory != null && (factory instanceof ViewLongPressListener)) {
            if (currentView != null) {
                ((ViewLongPressListener) factory).onLongPress(currentView, sys);
            }
        }
    }

    /**
     * 事件回调-Sim卡状态
     * @param sys sim卡状态
     */
    @Override
    public void onSimStateChanged(SystemStatus sys) {
        // SIM state changes are delivered through ViewSwipeListener.onSwipe.
        if (factory != null && (factory instanceof ViewSwipeListener)) {
            if (currentView != null) {
                ((ViewSwipeListener) factory).onSwipe(currentView, sys);
            }
        }
    }

    @Override
    public void onTimeChanged(String s_date, String s_time) {
        // The date and time strings pass unchanged to ViewTextListener.onTextEvent.
        if (factory != null && (factory instanceof ViewTextListener)) {
            if (currentView != null) {
                ((ViewTextListener) factory).onTextEvent(currentView, s_date, s_time);
            }
        }
    }

    @Override
    public void onPowerDisconnected(SystemStatus sys) {
        // Power disconnect maps to onDragStart, and power connect below maps to onDragEnd, both on
        // ViewDragListener.
        if (factory != null && (factory instanceof ViewDragListener)) {
            if (currentView != null) {
                ((ViewDragListener) factory).onDragStart(currentView, sys);
            }
        }
    }

    @Override
    public void onPowerConnected(SystemStatus sys) {
        if (factory != null && (factory instanceof ViewDragListener)) {
            if (currentView != null) {
                ((ViewDragListener) factory).onDragEnd(currentView, sys);
            }
        }
    }

    @Override
    public void onScreenOn() {
        // Screen on calls onAttach, and screen off below calls onDetach. Neither touches
        // currentView, unlike detachView.
        if (factory != null && (factory instanceof ViewAttachListener)) {
            if (currentView != null) {
                ((ViewAttachListener) factory).onAttach(currentView);
            }
        }
    }

    @Override
    public void onScreenOff() {
        if (factory != null && (factory instanceof ViewAttachListener)) {
            if (currentView != null) {
                ((ViewAttachListener) factory).onDetach(currentView);
            }
        }
    }

    @Override
    public void onBluetoothChanged(boolean enabledbl) {
        // The Bluetooth on/off flag is forwarded as-is to ViewStateListener.onStateChanged.
        if (factory != null && (factory instanceof ViewStateListener)) {
            if (currentView != null) {
                ((ViewStateListener) factory).onStateChanged(currentView, enabledbl);
            }
        }
    }

    @Override
    public void onPhoneStateChanged() {
        // Phone state changes carry no data and simply call ViewShowListener.onViewShown.
        if (factory != null && (factory instanceof ViewShowListener)) {
            if (currentView != null) {
                ((ViewShowListener) factory).onViewShown(currentView);
            }
        }
    }

    /**
     * 事件回调-view attach
     */
    public void attachView(Context context, View view) {
        // Uses the view passed in, not currentView, together with a fresh status snapshot.
        if (factory != null && view != null) {
            factory.attachView(context, view, StatusMonitor.getInstance.getStatus());
        }
    }

    /**
     * 事件回调-view detach
     */
    public void detachView(Context context, View view) {
        if (factory != null && view != null) {
            factory.detachView(context, view, StatusMonitor.getInstance.getStatus());
            // Cleared only when both factory and view are non-null. Afterwards every event
            // callback above does nothing until createView runs again.
            currentView = null;
        }
    }
}
