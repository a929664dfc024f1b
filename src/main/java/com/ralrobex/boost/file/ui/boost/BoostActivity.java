/*
 * Runs the memory boost screen. On create it either plays the finished tick straight away when a
 * boost ran recently, or reads the releasable process memory and plays the scan animation while a
 * number counts up to that amount. Control then moves through listener callbacks. BoostScanView
 * calls onScanEnd to fade the backdrop and onBoostFinished to start the tick and store the finish
 * time. FinishTickView calls onTickFinished, which loads the result ad card and asks the scheduler
 * for a screen ad. The held adView is replaced on each load and destroyed with the activity, and a
 * click flag makes onResume load a fresh card.
 */
package com.ralrobex.boost.file.ui.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ad.AdCardConfigHelper;
import com.ralrobex.boost.file.ad.ScreenAdScheduler;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.base.report.EventLogger;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.module.clean.util.CleanSizeUtil;
import com.ralrobex.boost.file.module.clean.util.CommonUtil;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.ui.boost.view.BoostScanView;
import com.ralrobex.boost.file.ui.boost.view.FinishTickView;
import com.ralrobex.boost.file.ui.main.fragment.more.MoreFragmentHelper;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 加速
 * <p>
 * 流程启动时，首先检测是否在保护期内，
 * 如果{@link CommonUtil#isRecentlyBoosted()}为true，直接展示结束动画，否则进行加速动画。
 * <p>
 * 加速动画展示扫描动画，并显示可清理内存数；
 * 当可清理内存数小于1KB或未取到时，显示一个随机大小（50M-350M）的数字。
 * <p>
 * 加速结束时，开始加速完成动画，并显示加速完成状态，
 * 完成动画结束后加载广告，如果有广告，则展示广告。
 */
public class BoostActivity extends BaseActivity implements BoostScanView.AnimListener, FinishTickView.TickListener {

    /**
     * Gates only the debug log lines; nothing in this class assigns it.
     */
    private static boolean debugEnabled;

    private BoostScanView scanView;
    private FinishTickView tickView;
    private View scanBcView;
    private FrameLayout adContainer;
    private TextView sizeText;
    private TextView statusText;
    private TextView optimalText;

    private ObjectAnimator alphaAnimator;
    private ObjectAnimator translationAnimator;
    private ValueAnimator countAnimator;
    /**
     * Ad card now shown in adContainer. loadAdView destroys the previous card before replacing it,
     * and releaseAd destroys it when the activity is torn down.
     */
    private IContract.IAdvView adView;
    /**
     * Set by the card's click listener and cleared in onResume, so returning from a clicked ad
     * reloads the card once, without the slide animation.
     */
    private boolean adClicked;
    private final long protectDuration = 60000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boost_activity);
        //预先请求加速完成页的广告
        AdvDataHelper.getInstance().beginRequestAdvGroup(1395);
        initTitleBar(R.string.boost);

        BoostHelper.attach(this);

        //推送打开后报点
        reportPushEntry();

        //是否在规定时间内执行过加速动作
        boolean isRecentlyBoosted = CommonUtil.isRecentlyBoosted();
        if (debugEnabled) {
            Log.d("BoostActivity", "降温是否在保护期内 : " + isRecentlyBoosted);
        }

        //根据加速结果进行相应的加速动画
        initViews();
        // Needs initViews above because the animator targets scanBcView; both branches below also
        // rely on the views and listeners wired there.
        initAlphaAnimator();
        // In the recent case the scan view never starts, so onScanEnd and onBoostFinished never
        // fire and the finish time is not rewritten. The tick still ends in onTickFinished, so the
        // ad still loads.
        if (isRecentlyBoosted) {
            showFinishedState();
        } else {
            runBoostAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the animations and clears the scan listener so no chained callback reaches this
        // activity after destroy. The tick view keeps its listener, but its cancelled flag blocks
        // onTickFinished.
        if (scanView != null) {
            scanView.cancelAnimations();
            scanView.setBoostAnimListener(null);
        }
        if (tickView != null) {
            tickView.cancelAnimation();
        }
        releaseAd();
    }

    private void initViews() {
        scanBcView = findViewById(R.id.boost_scan_bc_view);
        scanView = (BoostScanView) findViewById(R.id.boost_scan_view);
        tickView = (FinishTickView) findViewById(R.id.boost_tick_view);
        sizeText = (TextView) findViewById(R.id.boost_size_text);
        statusText = (TextView) findViewById(R.id.boost_status_text);
        optimalText = (TextView) findViewById(R.id.boost_optimal_text);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);

        scanView.setBoostAnimListener(this);
        tickView.setmTickViewAnimListener(this);
    }

    private void initAlphaAnimator() {
        alphaAnimator = ObjectAnimator.ofFloat(scanBcView, "alpha", 1f, 0f);
        alphaAnimator.setDuration(800);
    }

    private void initTranslationAnimator() {
        // Built on demand from showAdWithAnimation because the tick view only has a height after
        // layout. A height of 0 falls back to 200 px upward; otherwise the tick rises by a third
        // of its height, so a 600 px view moves to -200.
        int offset = tickView.getHeight() / 3;
        translationAnimator = ObjectAnimator.ofFloat(tickView, "translationY",
                0, offset == 0 ? -200 : -offset);
        translationAnimator.setDuration(800);
    }

    //------------------ ScanView AnimListener Start------------------//
    @Override
    public void onScanEnd() {
        // The 800 ms backdrop fade runs alongside the scan view's 800 ms end rotation, which
        // starts from the same scanSet end callback.
        alphaAnimator.start();
    }

    @Override
    public void onBoostFinished() {
        //刷新加速完成后更多页状态
        EventBus.getDefault().post(new MoreFragmentHelper());

        // When the tick set ends, onTickFinished is called, which then loads the ad.
        tickView.startAnimation();

        statusText.setText(R.string.boost_status_finish);

        StatsReporter.onEvent("boost_result_show");

        PrefsHelper.putLong("boost_finish_last_time", System.currentTimeMillis());
    }
    //------------------ ScanView AnimListener End------------------//

    //------------------ TickView AnimListener Start------------------//
    @Override
    public void onTickFinished() {
        loadAdView(true);

        ScreenAdScheduler.getInstance().showAd(activity, 2);
    }
    //------------------ TickView AnimListener End------------------//

    /**
     * 直接展示完成状态
     */
    private void showFinishedState() {
        // Only the tick and the optimal text stay visible; the scan backdrop, count and status
        // text are removed because no scan runs on this path.
        tickView.startAnimation();
        optimalText.setVisibility(View.VISIBLE);
        scanBcView.setVisibility(View.GONE);
        sizeText.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    /**
     * 根据可清理内存数进行加速动画
     */
    private void runBoostAnimation() {
        long total = BoostProcessManager.getInstance(getApplication()).getTotalProcessMemory();
        // The total is read before stopBoost is called, and stopBoost runs before any animation
        // starts.
        BoostProcessManager.getInstance(getApplication()).stopBoost();

        //最终加速显示的数字部分
        int number;
        //最终加速显示的单位部分
        String unit;
        // Any total under 1024 bytes, including 0 when nothing was read, takes this branch. The
        // shown number is 50 + nextInt(300), which gives 50 to 349 MB.
        if (total < 1024) {
            if (debugEnabled) {
                Log.d("BoostActivity", "实际可清理内存数小于1KB或未取到, 使用随机数展示数字");
            }
            long randomNumber = 50 + new Random().nextInt(300);
            number = (int) randomNumber;
            unit = "MB";
        } else {
            String[] strings = CleanSizeUtil.formatSizeParts(total, false);
            // The number part is parsed and then truncated, so a part of "512.6" makes the count
            // end at 512 with the unit taken from the second part.
            number = (int) Float.parseFloat(strings[0]);
            unit = strings[1];
            if (debugEnabled) {
                Log.d("BoostActivity", "成功获取可清理内存数 : " + number + unit);
            }
        }

        scanView.startAnimations();
        //加速正在扫描时的数字增长值
        countAnimator = ValueAnimator.ofInt(0, number);
        // 2400 ms matches scanSet in BoostScanView, so the count reaches its final value just as
        // the scan ends.
        countAnimator.setDuration(2400);
        countAnimator.addUpdateListener(valueAnimator -> {
            int countValue = (int) valueAnimator.getAnimatedValue();
            sizeText.setText(countValue + unit);
            // Makes the status text visible on the first update; later updates set the same state
            // again with no effect.
            statusText.setVisibility(View.VISIBLE);
        });
        countAnimator.start();

        StatsReporter.onEvent("boost_boosting_show");
    }

    private void reportPushEntry() {
        //报点
        int pushType = getIntent().getIntExtra("boost_from", 0);
        // Only boost_from == 1 counts as a push entry. A missing extra reads as 0 and nothing is
        // reported.
        if (pushType == 1) {
            StatsReporter.onEvent("boost_push1_click");
            EventLogger.incrementCounter(20004);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adClicked) {
            adClicked = false;
            loadAdView(false);
        }
    }

    private void loadAdView(boolean hasAnim) {
        IContract.IAdvView<AdvData, AdvCardConfig> adView = AdCardConfigHelper.createAdView(this, 1395);
        // With no card available, the container and the held adView are left as they were.
        if (adView == null) {
            if (debugEnabled) {
                Log.d("BoostActivity", "加速完成页未取得广告view, 本次不展示广告");
            }
            return;
        }
        View itemView = adView.getItemView();

        // true comes from the end of the tick, which slides the tick up before adding the card.
        // false comes from onResume and swaps the card straight away.
        if (hasAnim) {
            showAdWithAnimation(itemView);
        } else {
            adContainer.removeAllViews();
            adContainer.addView(itemView);
        }

        adView.addAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                adClicked = true;
                //广告点击后，下次重新进入的时候需要刷新此广告
                AdvDataHelper.getInstance().beginRequestAdvGroup(1395);
            }
        });

        // The old card is destroyed only after a new one exists, so a failed load keeps the
        // current card on screen.
        if (this.adView != null) {
            this.adView.destroyAd();
        }
        this.adView = adView;
    }

    private void showAdWithAnimation(View item) {
        // A new animator is made on each call, so listeners never pile up on a reused one. The
        // listener is added right after start, which is still before the end can fire.
        initTranslationAnimator();
        tickView.hideRings();
        translationAnimator.start();
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                adContainer.removeAllViews();
                adContainer.addView(item);
            }
        });
    }

    private void releaseAd() {
        if (adView != null) {
            adView.destroyAd();
        }
        if (translationAnimator != null) {
            // Listeners are removed before cancel because cancelling still fires onAnimationEnd,
            // which would add the card to a destroyed activity.
            translationAnimator.removeAllListeners();
            translationAnimator.cancel();
        }
    }
}
