/*
 * Lock-screen layout that inflates its own content, wires up clicks and shows the time, date,
 * battery percent and a slide-out ad area. updateLockState is the refresh entry point: it
 * refreshes the clock, reapplies the unlock and settings labels and rewrites the battery text.
 * Clicks on the pop-up and game button are forwarded to a ScreenLockCallback given through
 * setIMobileChargingWrapperView. The ad area is handed out by getAdsLayout and can be placed
 * either below the battery text or above the unlock text.
 */
package com.ralrobex.boost.file.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltarix.lockscreen.status.BatteryStatus;
import com.seltarix.lockscreen.view.lockscreenview.ScreenLockCallback;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.util.ClickThrottle;

/**
 * 自定义锁屏View
 */
public class CustomLockScreenView extends FrameLayout implements View.OnClickListener{
    private ImageView gameButton;
    private TextView settingsText;
    private FrameLayout switchMenu;
    private View popWindow;
    private DateView dateView;
    private TextView slideUnlockText;
    private TextView batteryPercentText;
    private Context context;
    private TextView chargingTitle;
    /**
     * Receives onHide from the pop-up and onShow from the game button; stays null until the setter
     * is called.
     */
    private ScreenLockCallback chargingWrapperView;
    private MobileChargingSlideView adsLayout;

    public void setIMobileChargingWrapperView(ScreenLockCallback chargingWrapperView) {
        this.chargingWrapperView = chargingWrapperView;
    }


    public CustomLockScreenView(Context context) {
        this(context, null);
    }

    public CustomLockScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; the layout is inflated into this view before initViews, which
     * finds the children by id.
     */
    public CustomLockScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(context, R.layout.custom_lock_screen_view, this);
        initViews();
    }

    /**
     * Each field comes from the inflated layout; the unlock label is the localized text with " >"
     * appended.
     */
    private void initViews() {
        findViewById(R.id.mobile_charging_view).setOnClickListener(this);
        switchMenu = (FrameLayout) findViewById(R.id.switch_menu);
        switchMenu.setOnClickListener(this);
        chargingTitle = (TextView) findViewById(R.id.charging_title);
        chargingTitle.setText(context.getString(R.string.app_name));
        slideUnlockText = (TextView) findViewById(R.id.slid_to_unlock);
        slideUnlockText.setText(context.getString(R.string.slide_unlock) + " >");
        popWindow = findViewById(R.id.pop_window);
        popWindow.setOnClickListener(this);
        batteryPercentText = (TextView) findViewById(R.id.battery_percent);
        dateView = (DateView) findViewById(R.id.date_view);

        settingsText = (TextView) findViewById(R.id.settings_tv);
        adsLayout = (MobileChargingSlideView) findViewById(R.id.adv_layout);
        gameButton = (ImageView) findViewById(R.id.game_btn);
        gameButton.setOnClickListener(this);
    }

    /**
     * The menu shows the pop-up, a tap on the charging view closes it, and a tap on the pop-up
     * itself may hide the lock screen through the callback.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.switch_menu) {
            popWindow.setVisibility(VISIBLE);
        } else if(id == R.id.pop_window) {
            // onHide runs only when ClickThrottle.isIntervalElapsed returns true; the pop-up is
            // hidden either way.
            if(ClickThrottle.isIntervalElapsed()){
                if(chargingWrapperView != null){
                    chargingWrapperView.onHide();
                }
            }
            popWindow.setVisibility(GONE);
        } else if(id == R.id.mobile_charging_view) {
            popWindow.setVisibility(GONE);
        } else if(id == R.id.game_btn) {
            // Requires chargingWrapperView to have been set through setIMobileChargingWrapperView
            // before the game button is tapped.
            chargingWrapperView.onShow();
        }
    }


    /**
     * Each view is null-checked before use; a null battery status leaves the percent text
     * unchanged.
     */
    public void updateLockState(BatteryStatus batteryStatus) {
        if (dateView != null) {
            dateView.refreshClock();
        }
        if (slideUnlockText != null) {
            slideUnlockText.setText(context.getString(R.string.slide_unlock) + " >");
        }

        if (settingsText != null) {
            settingsText.setText(context.getString(R.string.settings));
        }
        updateBatteryText(batteryStatus);
    }

    public void updateBatteryText(BatteryStatus batteryStatus) {
        if (batteryStatus == null) {
            return;
        }
        if (batteryPercentText != null) {
            // The level is scaled by 100 and truncated: a level of 0.456 gives (int) 45.6 = 45,
            // shown as "45%".
            int level = (int)(100 * batteryStatus.getLevel());
            batteryPercentText.setText(level +"%");
        }
    }

    /**
     * The first argument goes to the large clock line and the second to the weekday line of
     * DateView.
     */
    public void setDateText(String time, String dateText) {
        if(dateView != null) {
            dateView.setDateText(time, dateText);
        }
    }

    public MobileChargingSlideView getAdsLayout() {
        return adsLayout;
    }

    /**
     * Passing 0 as the anchor clears the ABOVE rule, so only BELOW battery_percent applies; the
     * params are changed in place and take effect at the next layout pass.
     */
    public void moveAdsBelowBattery() {
        ((RelativeLayout.LayoutParams)adsLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, 0);
        ((RelativeLayout.LayoutParams)adsLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.battery_percent);
    }

    /**
     * Mirror of moveAdsBelowBattery: anchors the ad area above the unlock text and clears the
     * BELOW rule.
     */
    public void moveAdsAboveUnlock() {
        ((RelativeLayout.LayoutParams)adsLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.slid_to_unlock);
        ((RelativeLayout.LayoutParams)adsLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
    }
}
