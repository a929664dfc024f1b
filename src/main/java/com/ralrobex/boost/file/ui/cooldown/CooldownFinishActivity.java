/*
 * Shows the cooldown result selected by the "cooler_size" extra. A value of 0 means no heating
 * apps, -1 means a cooldown ran recently, and a positive count plays the cooling animation first.
 * The views' callbacks set the order: onViewReady starts the cooling animation, onCoolingFinished
 * fades the background and starts the tick, and onTickFinished loads a sliding ad card and asks
 * ScreenAdScheduler to show an ad. A click on the ad sets a flag so that onResume swaps in a fresh
 * card. onDestroy releases the views, the animators and the ad.
 */
package com.ralrobex.boost.file.ui.cooldown;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ad.AdCardConfigHelper;
import com.ralrobex.boost.file.ad.ScreenAdScheduler;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.ui.boost.BoostHelper;
import com.ralrobex.boost.file.ui.boost.view.FinishTickView;
import com.ralrobex.boost.file.ui.cooldown.view.CoolerFinishView;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;

/**
 * 降温完成页
 */

public class CooldownFinishActivity extends BaseActivity implements FinishTickView.TickListener,
                                                                    CoolerFinishView.CoolerFinishListener {

    /**
     * Gates the debug log in loadAd; nothing in this class sets it to true.
     */
    private static boolean adLogEnabled = false;
    /**
     * Set when the ad card is clicked and cleared in onResume, which then reloads the card without
     * the slide-in.
     */
    private boolean                 returnedFromAd;
    private TextView                sizeText;
    private TextView statusText;
    private TextView                noHeatingText;
    private View                    stopBcView;
    private FinishTickView          tickView;
    private CoolerFinishView        finishView;
    private FrameLayout             adContainer;
    private ObjectAnimator          fadeAnimator;
    private ObjectAnimator          slideAnimator;
    private IContract.IAdvView   adView;
    private int                     appCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cooldown_finish_activity);
        getSupportActionBar().setTitle(R.string.cooler_title);
        BoostHelper.init(this);

        findViews();

        Intent data = getIntent();
        // A missing extra reads as 0, which shows the no-heating message.
        appCount = data.getIntExtra("cooler_size", 0);

        if (appCount ==0) {
            stopBcView.setVisibility(View.GONE);
            noHeatingText.setVisibility(View.VISIBLE);
            noHeatingText.setText(R.string.cooler_no_heating_app);
            tickView.startAnimation();
            StatsReporter.logEvent("cooler_result_show");
        } else if (appCount == -1) {
            stopBcView.setVisibility(View.GONE);
            noHeatingText.setVisibility(View.VISIBLE);
            noHeatingText.setText(R.string.cooler_optimized);
            tickView.startAnimation();
            StatsReporter.logEvent("cooler_result_show");
        } else {
            sizeText.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            // fadeAnimator is built only in this branch. onCoolingFinished starts it, and
            // onViewReady starts finishView's animation only when appCount is above 0.
            setupFadeAnimator();
            showCoolingCount(appCount);
            StatsReporter.logEvent("cooler_cooling_show");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (finishView != null) {
            // Clearing the listener stops the view from calling back into this activity after it
            // is destroyed.
            finishView.releaseResources();
            finishView.setCoolerFininshViewAnimListener(null);
        }
        if (tickView != null) {
            tickView.cancelAnimation();
        }
        releaseAd();
    }

    private void findViews() {
        stopBcView = findViewById(R.id.cooler_stop_bc_view);
        tickView = (FinishTickView) findViewById(R.id.cooler_tick_view);
        sizeText = (TextView) findViewById(R.id.cooler_size_text);
        statusText = (TextView) findViewById(R.id.cooler_status_text);
        noHeatingText = (TextView) findViewById(R.id.cooler_no_heating);
        finishView = (CoolerFinishView) findViewById(R.id.cooler_finish_view);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        finishView.setCoolerFininshViewAnimListener(this);
        tickView.setmTickViewAnimListener(this);
    }

    private void showCoolingCount(int count) {
        String sizeStatus = String.format(
                getResources().getString(R.string.cooler_apps), count + "");
        sizeText.setText(sizeStatus);
    }

    private void setupFadeAnimator() {
        fadeAnimator = ObjectAnimator.ofFloat(stopBcView, "alpha", 1f, 0f);
        fadeAnimator.setDuration(800);
    }

    @Override
    public void onViewReady() {
        if (appCount > 0) {
            finishView.startAnimation();
        }
    }

    @Override
    public void onCoolingFinished() {
        fadeAnimator.start();
        tickView.startAnimation();
        statusText.setText(R.string.cleaned);
        // Records the finish time that CooldownScanActivity checks against its ten-minute window.
        PrefsHelper.putLong("cooler_finish_last_time", System.currentTimeMillis());
        StatsReporter.logEvent("cooler_result_show");
    }

    @Override
    public void onTickFinished() {
        loadAd(true);

        ScreenAdScheduler.getInstance().showAd(context, 3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (returnedFromAd) {
            returnedFromAd = false;
            loadAd(false);
        }
    }

    /**
     * @param animated 加载的广告在tick动画完成后需要有个向上飞入的动画样式，此标记即是否需要向上飞入
     */
    private void loadAd(final boolean animated) {
        // 1396 is the same ad group that CooldownScanActivity requests and that an ad click
        // requests again. A null view means there is no card to show, so this load adds nothing.
        final IContract.IAdvView<AdvData, AdvCardConfig> view = AdCardConfigHelper.createAdView(this, 1396);
        if (view == null) {
            if (adLogEnabled) {
                Log.d("BoostActivity", "降温完成页未取得广告view, 本次不展示广告");
            }
            return;
        }

        // The first load, after the tick animation, slides the tick view up before adding the
        // card. A reload after returning from an ad replaces the card at once.
        if (animated) {
            showAdView(view.getItemView());
        } else {
            adContainer.removeAllViews();
            adContainer.addView(view.getItemView());
        }

        view.addAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                returnedFromAd = true;
                AdvDataHelper.getInstance().beginRequestAdvGroup(1396);
            }
        });

        // Only one ad view is kept: the previous one is destroyed once its replacement is set up.
        if (adView != null) {
            adView.destroyAd();
        }
        adView = view;
    }

    private void showAdView(final View adView) {
        setupSlideAnimator();
        tickView.hideRings();
        slideAnimator.start();
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });
    }

    private void setupSlideAnimator() {
        int height = tickView.getHeight();
        // Moves the tick view up by a third of its height; a 600 px view gives -200. A height
        // under 3 px divides to 0, so the fixed -200 is used instead.
        int moveTo = height / 3;
        if (moveTo == 0) {
            // 视图高度获取失败就直接给一个固定值
            moveTo = -200;
        } else {
            moveTo = -moveTo;
        }
        slideAnimator = ObjectAnimator.ofFloat(tickView, "translationY", 0, moveTo);
        slideAnimator.setDuration(800);
    }

    private void releaseAd() {
        if (adView != null) {
            adView.destroyAd();
        }
        if (slideAnimator != null) {
            // Listeners are removed before cancel because ObjectAnimator.cancel also reports
            // onAnimationEnd, which would otherwise add the ad view after the activity is gone.
            slideAnimator.removeAllListeners();
            slideAnimator.cancel();
        }
    }
}
