/*
 * Shows a charging or low-battery result screen driven by a ChargeInfo passed in the intent, with
 * ads around it. onCreate finishes at once if the extra is missing. Otherwise it picks a layout by
 * chargeResultType: 3 shows the low-battery result immediately, and any other value first plays
 * ChargeAnimationView. The animation's onChargeFinished callback then swaps in the result views.
 * Ad groups are requested in onCreate but placed only once results show, or when an AdvEvent
 * arrives. Returning from a clicked top ad rebuilds it in onResume.
 */
package com.ralrobex.boost.file.ui.charge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ad.AdCardConfigHelper;
import com.ralrobex.boost.file.base.cloud.ConfigManager;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.module.Battery.ChargeInfo;
import com.ralrobex.boost.file.module.Battery.ChargeMonitor;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.eventbus.AdvEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargeRemindDialog extends BaseActivity implements View.OnClickListener, ChargeAnimationView.ChargeAnimationListener {

    /**
     * The result views below come from either the charging stub or the low-battery stub. Only one
     * path's views are looked up, so fields used only by the other path, such as animationView and
     * resultLayout, stay null.
     */
    private ImageView settingButton;
    private ImageView closeButton;
    private ViewGroup adContainer;
    private ViewStub animationStub;
    private View animationGroupView;

    /**
     * charge animation view
     */
    private ChargeAnimationView animationView;


    private ViewStub resultStub;
    private ViewStub lowBatteryStub;

    /**
     * charge result view
     */
    private View resultLayout;
    private ImageView resultImage;
    private TextView resultTitle;
    private TextView currentLabel;
    private TextView currentNum;
    private TextView timeRemainLabel;
    private TextView timeRemainNum;
    private TextView chargingTimeLabel;
    private TextView chargingTimeNum;
    private View chargingOverView;

    private View lowBatteryResultLayout;
    private ChargeInfo chargeInfo;
    /**
     * False unless requestAds finds the insert-ad interval has elapsed. requestInsertAd reads it
     * later.
     */
    private boolean showInsertAd;
    /**
     * 1435 for the low-battery screen, 1434 for charging results. refreshAd and the click listener
     * use it to rebuild the top ad.
     */
    private int adGroupId;

    private IContract.IAdvView<AdvData, AdvCardConfig> topAdView;
    private IContract.IAdvView<AdvData, AdvCardConfig> insertAdView;
    /**
     * Set when a group-1434 ad is clicked, so the top ad is rebuilt when the activity resumes.
     */
    private boolean pendingAdRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_remind_layout);
        parseIntent();
        // Without ChargeInfo every later step would have no data, so the activity closes before
        // registering for events or requesting ads.
        if (chargeInfo == null) {
            finish();
            return;
        }
        registerEventBus(this);
        initViews();
        requestAds();
    }

    private void initViews() {
        settingButton = (ImageView) findViewById(R.id.charge_remind_setting);
        closeButton = (ImageView) findViewById(R.id.charge_remind_close);
        adContainer = (ViewGroup) findViewById(R.id.ad_container);
        // result type 3: battery low
        if (chargeInfo.chargeResultType == 3) {
            initLowBatteryViews();
        } else {
            initChargingViews();
        }
        settingButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Inflates the animation and result stubs only once. Both views start invisible, and the
     * animation starts on a 10 ms post. The result is revealed later by onChargeFinished calling
     * showResult.
     */
    private void initChargingViews() {
        if (animationStub == null) {
            animationStub = (ViewStub) findViewById(R.id.charge_remind_animation_viewstub);
            animationStub.inflate();
        }
        if (resultStub == null) {
            resultStub = (ViewStub) findViewById(R.id.charge_remind_result_layout_stub);
            resultStub.inflate();
        }
        animationView = (ChargeAnimationView) findViewById(R.id.charge_remind_animation_view);
        animationGroupView = findViewById(R.id.charge_remind_animation_group_view);
        resultLayout = findViewById(R.id.charge_remind_result_layout);
        resultImage = (ImageView) findViewById(R.id.charge_remind_result_img);
        resultTitle = (TextView) findViewById(R.id.charge_remind_result_title);
        currentLabel = (TextView) findViewById(R.id.charge_remind_current);
        chargingOverView = findViewById(R.id.charge_over_charging);
        currentNum = (TextView) findViewById(R.id.charge_remind_current_num);
        timeRemainLabel = (TextView) findViewById(R.id.charge_remind_time_remain);
        timeRemainNum = (TextView) findViewById(R.id.charge_remind_time_remain_num);
        chargingTimeLabel = (TextView) findViewById(R.id.charge_remind_charging_time);
        chargingTimeNum = (TextView) findViewById(R.id.charge_remind_charging_time_num);
        animationView.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.INVISIBLE);
        // Records when the charging dialog was shown, under a key separate from the low-battery
        // one.
        PrefsHelper.putLong("mobile_charging_dialog_show_time", System.currentTimeMillis());
        animationView.setmChargeAnimationListener(this);
        animationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationView.setVisibility(View.VISIBLE);
                animationView.startAnimations();
                StatsReporter.report("charge_monitor_dialog_show");
            }
        }, 10);
    }

    /**
     * The low-battery layout is shown right away with no animation, so its data is filled in here
     * instead of waiting for a callback.
     */
    private void initLowBatteryViews() {
        if (lowBatteryStub == null) {
            lowBatteryStub = (ViewStub) findViewById(R.id.battery_low_result_layout_stub);
            lowBatteryStub.inflate();
        }
        lowBatteryResultLayout = findViewById(R.id.battery_low_result_lauout);
        resultImage = (ImageView) findViewById(R.id.battery_low_result_img);
        resultTitle = (TextView) findViewById(R.id.battery_low_result_title);
        currentLabel = (TextView) findViewById(R.id.battery_low_current);
        currentNum = (TextView) findViewById(R.id.battery_low_current_num);
        timeRemainLabel = (TextView) findViewById(R.id.battery_low_time_remain);
        timeRemainNum = (TextView) findViewById(R.id.battery_low_time_remain_num);
        chargingTimeLabel = (TextView) findViewById(R.id.battery_low_charging_time);
        chargingTimeNum = (TextView) findViewById(R.id.battery_low_charging_time_num);

        lowBatteryResultLayout.setVisibility(View.VISIBLE);
        PrefsHelper.putLong("mobile_battery_low_dialog_show_time", System.currentTimeMillis());
        showLowBattery();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            chargeInfo = intent.getParcelableExtra("charge_remind_data_key");
        }
    }

    /**
     * The insert-ad interval is in hours (default 1), and 48 or more disables it. A lastShowTime
     * of 0 means it has never shown, so it is allowed. For example, an interval of 6 needs
     * 6*60*60*1000 = 21,600,000 ms since the last show. The low-battery screen never requests an
     * insert ad.
     */
    private void requestAds() {
        if (chargeInfo.chargeResultType == 3) {
            showInsertAd = false;
            adGroupId = 1435;
        } else {
            long lastShowTime = PrefsHelper.getLong("key_charging_last_show_insert_ad_time", 0);
            // minimum hours between two insert ads
            int interval = ConfigManager.getInstance().getInt("insert_ad", "charge_insert_ad", 1);
            if (interval >= 48) {
                showInsertAd = false;
            } else {
                if (lastShowTime == 0) {
                    showInsertAd = true;
                } else {
                    long timeInterval = System.currentTimeMillis() - lastShowTime;
                    if (timeInterval >= interval * 60 * 60 * 1000L) {
                        showInsertAd = true;
                    }
                }
            }
            adGroupId = 1434;
        }
        // Requests start early so the ad may be ready by the time the result is shown.
        AdvDataHelper.getInstance().beginRequestAdvGroup(adGroupId);
        if (showInsertAd) {
            AdvDataHelper.getInstance().beginRequestAdvGroup(1433);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.charge_remind_setting:
                Navigator.openSettings(this);
                finish();
                break;
            case R.id.charge_remind_close:
                // resultChargeResultType != 3 is tested first, so resultLayout, which is null on
                // the low-battery path, is only read on the charging path. The close stat fires
                // only once the charging result is visible.
                if (chargeInfo != null && chargeInfo.chargeResultType != 3
                        && resultLayout.getVisibility() == View.VISIBLE) {
                    StatsReporter.report("charge_monitor_result_close_click");
                } else if (chargeInfo != null && chargeInfo.chargeResultType == 3) {
                    StatsReporter.report("low_battery_close_click");
                }
                unregisterEventBus(this);
                finish();
                break;
        }
    }

    /**
     * Runs from onChargeFinished once the animation ends. The top ad and the optional insert ad
     * are placed only now. Result types other than 1 and 2 show the result layout without filling
     * it.
     */
    private void showResult() {
        animationGroupView.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        refreshAd();
        requestInsertAd();
        // result type 1: fully charged, 2: not fully charged
        if (chargeInfo.chargeResultType == 1) {
            showFullyCharged();
            StatsReporter.report("charge_monitor_result_show", "0");
        } else if (chargeInfo.chargeResultType == 2) {
            StatsReporter.report("charge_monitor_result_show", "1");
            showNotFullyCharged();
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void showFullyCharged() {
        resultImage.setImageResource(R.mipmap.fully_charged);
        resultTitle.setText(getResources().getString(R.string.fully_charged));
        resultTitle.setTextColor(getResources().getColor(R.color.color_FF44DB5E));
        currentLabel.setText(getResources().getString(R.string.current, ""));
        currentNum.setTextColor(getResources().getColor(R.color.color_FF00C88D));
        chargingTimeLabel.setText(getResources().getString(R.string.charging_time, ""));
        chargingTimeNum.setTextColor(getResources().getColor(R.color.color_FF00C88D));
        timeRemainLabel.setText(getResources().getString(R.string.time_remaining, ""));
        timeRemainNum.setTextColor(getResources().getColor(R.color.color_FF00C88D));
        currentNum.setText(chargeInfo.currentLevel + "%");
        // Both numbers pass through formatDuration, so they are in minutes.
        timeRemainNum.setText(formatDuration(chargeInfo.timeRemaining));
        chargingTimeNum.setText(formatDuration(chargeInfo.chargingTime));
        adjustTextSize(false);
        // The over-charging notice is visible only when ChargeMonitor reports that full-charge
        // notifications are wanted.
        if (ChargeMonitor.getInstance(context).shouldNotifyFull()) {
            chargingOverView.setVisibility(View.VISIBLE);
        } else {
            chargingOverView.setVisibility(View.GONE);
        }
    }

    private void showNotFullyCharged() {
        chargingOverView.setVisibility(View.GONE);
        resultImage.setImageResource(R.mipmap.not_fully_charged);
        resultTitle.setText(getResources().getString(R.string.not_fully_charged));
        resultTitle.setTextColor(getResources().getColor(R.color.color_FFF8E71C));
        currentLabel.setText(getResources().getString(R.string.current, ""));
        currentNum.setTextColor(getResources().getColor(R.color.color_FFF5A623));
        chargingTimeNum.setTextColor(getResources().getColor(R.color.color_FFF5A623));
        timeRemainLabel.setText(getResources().getString(R.string.time_remaining, ""));
        timeRemainNum.setTextColor(getResources().getColor(R.color.color_FFF5A623));
        // In this case the second row shows time left to full charge (timeLeft) rather than
        // elapsed charging time.
        chargingTimeLabel.setText(getResources().getString(R.string.full_charge_left, ""));
        currentNum.setText(chargeInfo.currentLevel + "%");
        timeRemainNum.setText(formatDuration(chargeInfo.timeRemaining));
        chargingTimeNum.setText(formatDuration(chargeInfo.timeLeft));
        adjustTextSize(false);
    }

    private void showLowBattery() {
        StatsReporter.report("low_battery_show");
        timeRemainLabel.setText(getResources().getString(R.string.time_remaining, ""));
        chargingTimeLabel.setText(getResources().getString(R.string.full_charge_left, ""));
        currentNum.setText(chargeInfo.currentLevel + "%");
        timeRemainNum.setText(formatDuration(chargeInfo.timeRemaining));
        chargingTimeNum.setText(formatDuration(chargeInfo.timeLeft));
        // Posted so the labels are laid out with their new text before adjustTextSize reads their
        // line counts.
        chargingTimeLabel.post(new Runnable() {
            @Override
            public void run() {
                adjustTextSize(true);
            }
        });
    }

    /**
     * A title that wraps drops to 17 sp. If either label wraps, the rows shrink to 12 sp, except
     * that the low-battery layout keeps its currentNum size.
     */
    private void adjustTextSize(boolean fromLow) {
        if (resultTitle.getLineCount() > 1) {
            resultTitle.setTextSize(17);
        }
        if (timeRemainLabel.getLineCount() > 1 || chargingTimeLabel.getLineCount() > 1) {
            currentLabel.setTextSize(12);
            if (!fromLow) currentNum.setTextSize(12);
            timeRemainLabel.setTextSize(12);
            timeRemainNum.setTextSize(12);
            chargingTimeLabel.setTextSize(12);
            chargingTimeNum.setTextSize(12);
        }
    }

    @Override
    public void onChargeStarted() {

    }

    @Override
    public void onChargeFinished() {
        showResult();
    }

    /**
     * Treats time as minutes and omits the hour part when it is zero. For example, 135 gives
     * "2H15Min" and 45 gives "45Min".
     */
    private String formatDuration(long time) {
        String hour = "";
        int hours = (int) (time / 60);
        if (hours != 0) {
            hour = hours + "H";
        }
        String min = (int) (time % 60) + "Min";
        return hour + min;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingAdRefresh) {
            pendingAdRefresh = false;
            refreshAd();
        }
    }

    /**
     * Delivered on the main thread, so refreshAd can touch views directly. Only events whose mid
     * is 1435 trigger a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdvEvent event) {
        if (event != null) {
            if (event.getMid() == 1435) {
                refreshAd();
            }
        }
    }

    /**
     * A null ad view leaves the container as it was. Otherwise the new view replaces the
     * container's contents, and the previous top ad is destroyed only after the swap. Each click
     * re-requests the same group so a fresh ad is ready.
     */
    private void refreshAd() {
        IContract.IAdvView<AdvData, AdvCardConfig> view = AdCardConfigHelper.createAdView(this, adGroupId);
        if (view == null) {
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();
        adContainer.addView(view.getItemView());
        view.addAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (adGroupId == 1434) {
                    pendingAdRefresh = true;
                }
                AdvDataHelper.getInstance().beginRequestAdvGroup(adGroupId);
            }
        });
        if (topAdView != null) {
            topAdView.destroyAd();
        }
        topAdView = view;
    }

    /**
     * Creates and shows the insert ad at most once per activity, since later calls find
     * insertAdView already set. The last-shown time is saved only when the ad was active and
     * actually shown.
     */
    private void requestInsertAd() {
        if (!showInsertAd) {
            return;
        }
        if (insertAdView == null) {
            insertAdView = MagicAds.getAdCardView(this, 1433, AdvCardType.TYPE_ADV_NORMAL, null);
            if (insertAdView == null) {
                return;
            }
            if (insertAdView.isActiveAd()) {
                insertAdView.showAd();
                PrefsHelper.putLong("key_charging_last_show_insert_ad_time", System.currentTimeMillis());
            }
        }
    }

    @Override
    public void finish() {
        // The listener is detached before stopping, so a late animation callback cannot call
        // showResult while the activity is finishing.
        if (animationView != null) {
            animationView.setmChargeAnimationListener(null);
            animationView.stopAnimations();
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        unregisterEventBus(this);
    }

    /**
     * Releases both ad views and stops any running animation; each one is null-checked because it
     * may never have been created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animationView != null) {
            animationView.stopAnimations();
        }
        if (topAdView != null) {
            topAdView.destroyAd();
        }
        if (insertAdView != null) {
            insertAdView.destroyAd();
        }
    }
}
