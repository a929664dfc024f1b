/*
 * Builds the settings screen: each switch is loaded from stored preferences or remote config, and
 * each change is written back through PrefsHelper and sometimes also pushed to a bound service.
 * onCreate binds the core service before wiring the switches and binds the float view service
 * afterwards. Both service fields stay null until their connection completes, so listeners check
 * them before calling and otherwise only update preferences. The float widget and launcher
 * switches are tied: turning the launcher mode on forces the float widget on, and turning the
 * float widget off forces the launcher mode off.
 */
package com.ralrobex.boost.file.ui.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.cloud.ConfigManager;
import com.ralrobex.boost.file.base.core.CoreService;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.lockscreen.ScreenStateManager;
import com.ralrobex.boost.file.module.Battery.ChargeMonitor;
import com.ralrobex.boost.file.module.control.InternalServiceControl;
import com.ralrobex.boost.file.module.floatview.FloatViewSettings;
import com.ralrobex.boost.file.module.floatview.service.FloatViewService;
import com.ralrobex.boost.file.module.optimal.OptimalChecker;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.qihoo360.mobilesafe.opti.h.a.s;

public class SettingActivity extends BaseActivity {
    private SwitchCompat optimalSmartOptSwitch;

    private View optimalSmartOptLayout;
    private TextView generalTitle;

    private SwitchCompat chargeMonitorSwitch;
    private View chargeMonitorGroup;
    private View chargeMonitorLine;

    private SwitchCompat lowBatterySwitch;
    private View lowBatteryGroup;
    private View lowBatteryLine;

    private SwitchCompat notificationSwitch;

    private static final String TAG = "SettingActivity";

    private FrameLayout floatSwitchWrap;
    private SwitchCompat floatWidgetSwitch;
    private FrameLayout showLauncherWrap;
    private SwitchCompat showLauncherSwitch;
    /**
     * Set by floatViewConnection; while it is null, applyFloatWidget and applyShowLauncher skip
     * the service call.
     */
    private FloatViewService floatViewService;

    /**
     * Filled by coreServiceConnection; while it is null, toggling notifications only writes the
     * preference.
     */
    private InternalServiceControl notificationService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        initTitle(R.string.settings);
        bindCoreService();
        initGeneralSettings();
        bindFloatViewService();
    }

    private void initGeneralSettings() {
        generalTitle = findViewById(R.id.general_title);
        optimalSmartOptLayout = findViewById(R.id.optimal_smart_opt_layout);

        // Only the row's visibility depends on this check. The switch below still shows
        // OptimalChecker.isEnabled() either way.
        if (OptimalChecker.isVisibleAndOpen()) {
            optimalSmartOptLayout.setVisibility(View.VISIBLE);
        } else {
            optimalSmartOptLayout.setVisibility(View.GONE);
        }

        optimalSmartOptSwitch = findViewById(R.id.optimal_smart_opt_switch);
        boolean enabled = OptimalChecker.isEnabled();
        optimalSmartOptSwitch.setChecked(enabled);
        // Both directions are stored, but only a switch to off is reported to StatsReporter.
        optimalSmartOptSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            PrefsHelper.putBoolean("setting_optimal_is_open", isChecked);
            if (!isChecked) {
                StatsReporter.report("smart_optima_switch_close");
            }
        });

        //charge monitor
        initChargeMonitor();
        //low battery
        initLowBattery();
        initNotificationSwitch();
        initLockScreenSwitches();
        initFloatWidget();
    }

    private void initChargeMonitor() {
        chargeMonitorGroup = findViewById(R.id.charge_monitor_group);
        chargeMonitorSwitch = findViewById(R.id.chagre_monitor_switch);
        chargeMonitorLine = findViewById(R.id.charge_monitor_line);
        // A remote config value of 1 shows the row and its divider; any other value, including the
        // default 0 when unset, hides both.
        int visible = ConfigManager.getInstance().getInt("charge_dialog", "charge_setting_visible", 0);
        if (visible == 1) {
            chargeMonitorGroup.setVisibility(View.VISIBLE);
            chargeMonitorLine.setVisibility(View.VISIBLE);
        } else {
            chargeMonitorGroup.setVisibility(View.GONE);
            chargeMonitorLine.setVisibility(View.GONE);
        }

        final boolean enabled = ChargeMonitor.isChargeMonitorActive();
        chargeMonitorSwitch.setChecked(enabled);
        chargeMonitorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both the user-change marker and the choice itself are written on every toggle,
                // on or off.
                PrefsHelper.putBoolean("mobile_charge_monitor_setting_user_change", true);
                PrefsHelper.putBoolean("mobile_charge_monitor_setting_on_off", isChecked);
                if (!isChecked) {
                    StatsReporter.report("charge_monitor_switch_close");
                }
            }
        });
    }

    private void initLowBattery() {
        lowBatteryGroup = findViewById(R.id.low_battery_group);
        lowBatterySwitch = findViewById(R.id.low_battery_switch);
        lowBatteryLine = findViewById(R.id.low_battery_line);

        int visible = ConfigManager.getInstance().getInt("battery_low_dialog", "low_setting_visible", 0);
        if (visible == 1) {
            lowBatteryGroup.setVisibility(View.VISIBLE);
            lowBatteryLine.setVisibility(View.VISIBLE);
        } else {
            lowBatteryGroup.setVisibility(View.GONE);
            lowBatteryLine.setVisibility(View.GONE);
        }

        // Until the user has toggled this switch, its initial state comes from
        // isLowBatteryInstallOldEnough; after that it comes from the stored user value.
        final boolean enabled = ChargeMonitor.isLowBatteryUserChanged() ? ChargeMonitor.isLowBatteryEnabled() : ChargeMonitor.isLowBatteryInstallOldEnough();
        lowBatterySwitch.setChecked(enabled);
        lowBatterySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean("mobile_battery_low_setting_user_change", true);
                PrefsHelper.putBoolean("mobile_battery_low_setting_on_off", isChecked);
            }
        });

        // This relies on initGeneralSettings having already set the optimal row's visibility and
        // run initChargeMonitor. The section title hides only when all three rows are hidden.
        if (lowBatteryGroup.getVisibility() != View.VISIBLE
                && chargeMonitorGroup.getVisibility() != View.VISIBLE
                && optimalSmartOptLayout.getVisibility() != View.VISIBLE) {
            generalTitle.setVisibility(View.GONE);
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. The connection arrives asynchronously, so
     * notificationService can still be null while the screen is first used.
     */
    private void bindCoreService() {
        Intent intent = new Intent(context, CoreService.class);
        intent.setAction("com.ralrobex.boost.fileservice.INTERNAL_CONTROL");
        context.bindService(intent, coreServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private final ServiceConnection coreServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            notificationService = InternalServiceControl.InternalServiceControlStub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            notificationService = null;
        }
    };

    private void initNotificationSwitch() {
        notificationSwitch = findViewById(R.id.notification_switch);
        boolean isOpen = NotificationPrefs.isNotificationEnabled();
        notificationSwitch.setChecked(isOpen);
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is written first, so the choice is kept even when the service is
                // not connected or the remote call throws; a RemoteException is ignored.
                PrefsHelper.putBoolean("setting_notification_switch", isChecked);
                if (notificationService != null) {
                    try {
                        notificationService.setEnabled(isChecked);
                    } catch (RemoteException e) {
                    }
                }
            }
        });
    }

    private void initLockScreenSwitches() {

        boolean showChargeMonitor = ScreenStateManager.getInstance().isMobileChargingEnabled();
        // The whole smart lock group is shown only when ScreenStateManager reports mobile charging
        // enabled.
        findViewById(R.id.smart_lock_group).setVisibility(showChargeMonitor ? View.VISIBLE : View.GONE);

        boolean smartBoostOn = ScreenStateManager.getInstance().isSmartLockEnabled();
        boolean smartBoostClose = ScreenStateManager.getInstance().isSmartLockClosedByUser();
        boolean fullChargeOn = PrefsHelper.getBoolean2("chargefull_notification", false);

        SwitchCompat smartBoostSwitch = findViewById(R.id.smart_boost_switch);
        // This switch starts from isSmartLockClosedByUser, while smartLockSwitch below starts from
        // isSmartLockEnabled. Each toggle goes to its own ScreenStateManager setter with true as
        // the second argument.
        smartBoostSwitch.setChecked(smartBoostClose);
        smartBoostSwitch.setOnCheckedChangeListener((buttonView, isOpen) -> {
            ScreenStateManager.getInstance().setSmartLockGuide(isOpen, true);
        });

        SwitchCompat smartLockSwitch = findViewById(R.id.smart_lock_switch);
        smartLockSwitch.setChecked(smartBoostOn);
        smartLockSwitch.setOnCheckedChangeListener((buttonView, isOpen) -> {
            ScreenStateManager.getInstance().setSmartLockSwitch(isOpen, true);
        });

        SwitchCompat fullChargeSwitch = findViewById(R.id.fullcharge_switch);
        fullChargeSwitch.setChecked(fullChargeOn);
        fullChargeSwitch.setOnCheckedChangeListener((buttonView, isOpen) -> {
            PrefsHelper.putBoolean("chargefull_notification", isOpen);
        });
    }

    private void initFloatWidget() {
        floatSwitchWrap = findViewById(R.id.float_switch_wrap);
        floatWidgetSwitch = findViewById(R.id.float_widget_switch);
        showLauncherWrap = findViewById(R.id.show_launcher_wrap);
        showLauncherSwitch = findViewById(R.id.show_launcher_switch);

        boolean isCheckedFloat = false;
        boolean isCheckedLauncher = false;
        // Before any user change, only the float switch can start on, and only when the float view
        // is default-on and the API level is below 23. After a user change with the widget
        // enabled, the float switch starts on and the launcher switch starts on only for mode 1.
        // In every other case both start off.
        if (!FloatViewSettings.isUserChanged()) {
            if (FloatViewSettings.isDefaultOn() && Build.VERSION.SDK_INT < 23) {
                isCheckedFloat = true;
            }
        } else if (FloatViewSettings.isEnabled()) {
            int mode = FloatViewSettings.getMode();
            isCheckedLauncher = (mode != 2) && (mode == 1);
            isCheckedFloat = true;
        }
        floatWidgetSwitch.setChecked(isCheckedFloat);
        showLauncherSwitch.setChecked(isCheckedLauncher);

        //这里是处理不能点击的逻辑
        if (!isFloatWidgetEnabled() && !floatWidgetSwitch.isChecked()) {
            setFloatWidgetClickable(false);
        } else {
            setFloatWidgetClickable(true);
        }
        //点击行为
        floatSwitchWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFloatWrapClick();
            }
        });
        //开关状态改变
        floatWidgetSwitch.setOnCheckedChangeListener((button, checked) -> applyFloatWidget(checked));

        //这里是处理不能点击的逻辑
        if (!isLauncherEnabled() && !showLauncherSwitch.isChecked()) {
            setLauncherClickable(false);
        } else {
            setLauncherClickable(true);
        }
        showLauncherWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLauncherWrapClick();
            }
        });
        showLauncherSwitch.setOnCheckedChangeListener((button, checked) -> applyShowLauncher(checked));
    }

    //显示隐藏浮窗
    private void onFloatWrapClick() {
        // Without permission, the request result decides the outcome: on grant the switch becomes
        // clickable and is turned on, and on refusal applyFloatWidget(false) stores the off state.
        // When permission is already held, the switch only becomes clickable and this tap does not
        // toggle it.
        if (!isFloatWidgetEnabled()) {
            requestFloatPermission((granted, firstDenied, randomChecked) -> {
                if (granted) {
                    setFloatWidgetClickable(true);
                }
                applyFloatWidget(granted);
            });
        } else {
            setFloatWidgetClickable(true);
        }
    }

    /**
     * The switch and its wrapper always get opposite clickable flags, so exactly one of them is
     * clickable.
     */
    private void setFloatWidgetClickable(boolean clickable) {
        floatWidgetSwitch.setClickable(clickable);
        floatSwitchWrap.setClickable(!clickable);
    }

    //全显模式
    private void onLauncherWrapClick() {
        // Without float permission, the tap is redirected to the float widget permission flow and
        // no launcher change happens.
        if (!isFloatWidgetEnabled()) {
            onFloatWrapClick();
            return;
        }

        if (!isLauncherEnabled()) {
            requestLauncherPermission((granted, firstDenied, randomChecked) -> {
                if (granted) {
                    setLauncherClickable(true);
                }
                applyShowLauncher(granted);
            });
        } else {
            setLauncherClickable(true);
        }
    }

    private void setLauncherClickable(boolean clickable) {
        showLauncherSwitch.setClickable(clickable);
        showLauncherWrap.setClickable(!clickable);
    }

    /**
     * Trace for turning off while the launcher is on: fv_enabled false and fv_mode 2 are stored.
     * Unchecking showLauncherSwitch then calls applyShowLauncher(false), which returns at once
     * because floatWidgetSwitch is already unchecked. Finally the service gets visible false with
     * mode 2.
     */
    private void applyFloatWidget(boolean checked) {
        PrefsHelper.putBoolean("setting_float_widget_switch", checked);
        PrefsHelper.putBoolean("key_user_changed", true);
        if (checked) {
            // When the launcher switch is already on, this returns early: only the two preference
            // flags above are written and the service is not called.
            if (showLauncherSwitch.isChecked()) {
                return;
            } else {
                PrefsHelper.putBoolean("fv_enabled", true);
                floatWidgetSwitch.setChecked(true);
            }
        } else {
            PrefsHelper.putBoolean("fv_enabled", false);
            PrefsHelper.putInt("fv_mode", 2);
            showLauncherSwitch.setChecked(false);
            floatWidgetSwitch.setChecked(false);
        }

        // The mode is read back from preferences, so the service gets the last stored mode, 1 or
        // 2, defaulting to 2 when unset.
        int mode = PrefsHelper.getInt2("fv_mode", 2);
        if (floatViewService != null) {
            try {
                floatViewService.setVisibleWithMode(floatWidgetSwitch.isChecked(), mode);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Turning on forces the float widget on and stores mode 1. Turning off while the float widget
     * is on stores mode 2 and keeps the widget visible. Turning off when the float widget is
     * already off returns after the two flags; that is the path taken when applyFloatWidget(false)
     * unchecks this switch.
     */
    private void applyShowLauncher(boolean checked) {
        PrefsHelper.putBoolean("setting_show_launcher", checked);
        PrefsHelper.putBoolean("key_user_changed", true);
        int mode;
        if (checked) {
            PrefsHelper.putBoolean("fv_enabled", true);
            PrefsHelper.putInt("fv_mode", 1);
            floatWidgetSwitch.setChecked(true);
            showLauncherSwitch.setChecked(true);
            mode = 1;
        } else {
            if (!floatWidgetSwitch.isChecked()) {
                return;
            } else {
                showLauncherSwitch.setChecked(false);
                mode = 2;
                PrefsHelper.putInt("fv_mode", 2);
            }
        }

        if (floatViewService != null) {
            try {
                // This always sends visible true, since both paths that reach it leave
                // floatWidgetSwitch checked.
                floatViewService.setVisibleWithMode(true, mode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private final ServiceConnection floatViewConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            floatViewService = FloatViewService.FloatViewServiceStub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            floatViewService = null;
        }
    };

    //通过service来控制浮窗显示隐藏
    private void bindFloatViewService() {
        // floatViewService is set only through floatViewConnection, which is passed here together
        // with CoreService and the float view action.
        s.a(context, CoreService.class, "com.ralrobex.boost.file.floatview.SERVICER", floatViewConnection, BIND_AUTO_CREATE);
    }

    private void unbindFloatViewService() {
        s.a("com.ralrobex.boost.file.floatview.SERVICER", context, floatViewConnection);
    }

    @Override
    protected void onDestroy() {
        // The same connection objects and action strings as in bindFloatViewService and
        // bindCoreService are passed here. Because the connections are final fields, they are the
        // very objects used at setup.
        super.onDestroy();
        unbindFloatViewService();
        s.a("com.ralrobex.boost.fileservice.INTERNAL_CONTROL", context, coreServiceConnection);
    }
}
