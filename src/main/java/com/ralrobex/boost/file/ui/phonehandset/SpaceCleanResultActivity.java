/*
 * Shows the result after a space clean: the amount cleaned, read from the extra_key_clean_num
 * extra, and an animation that fills a progress bar and percent label from 0 to the storage usage
 * percentage over 2 seconds. When that ends, the continue button fades in and an ad card for group
 * 1423 is loaded, with the percent layout and button sliding up before the ad is placed. Returning
 * after an ad click loads a fresh ad without the slide.
 */
package com.ralrobex.boost.file.ui.phonehandset;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ad.AdCardConfigHelper;
import com.ralrobex.boost.file.module.item.StorageUsagePresenter;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;

/**
 * 清理空间完成页面
 */
@SuppressLint("SetTextI18n")
public class SpaceCleanResultActivity extends BaseActivity {

    private ProgressBar progressBar;
    private TextView percentTv;
    private TextView continueText;
    private FrameLayout percentLayout;
    private FrameLayout adContainer;
    /**
     * Used storage as a whole percent, 0 to 100, set once in onCreate.
     */
    private int cleanPercent;

    private ValueAnimator progressAnimator;
    private ObjectAnimator translateAnimator;
    /**
     * Set by the ad click listener and consumed by the next onResume.
     */
    private boolean adClicked;

    private IContract.IAdvView<AdvData, AdvCardConfig> adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.space_clean_result_layout);
        setTitleText(R.string.space_cleaner);
        computeCleanPercent();
        initViews();
        startPercentAnimation();
        StatsReporter.report("space_done_show");
    }

    private void computeCleanPercent() {
        long total = StorageUsagePresenter.totalStorageBytes();
        long avail = StorageUsagePresenter.availableBytes();
        // Float division, then truncation: 64 GB total and 16 GB available give 48/64 = 0.75, so
        // 75, and 75.9 percent also gives 75. With a total of 0 the result is NaN, which the cast
        // turns into 0.
        cleanPercent = (int) ((total - avail) / (total * 1.0f) * 100.0f);
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.percent_progressbar);
        percentLayout = (FrameLayout) findViewById(R.id.percent_layout);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        percentTv = (TextView) findViewById(R.id.percent_tv);
        percentTv.setText("0%");
        continueText = (TextView) findViewById(R.id.space_clean_result_continue);
        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                StatsReporter.report("space_done_click");
            }
        });
        TextView cleanSiziTv = (TextView) findViewById(R.id.trash_cleaning_size);
        // 0 when the extra is missing.
        long totalClean = getIntent().getLongExtra("extra_key_clean_num", 0L);
        cleanSiziTv.setText(FileSizeFormatter.format(totalClean, 1));
    }

    private void startPercentAnimation() {
        progressAnimator = ValueAnimator.ofInt(0, cleanPercent);
        progressAnimator.setDuration(2000L);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (int) animator.getAnimatedValue();
                progressBar.setProgress(value);
                percentTv.setText(value + "%");
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                continueText.setVisibility(View.VISIBLE);
                continueText.setAlpha(0);
                continueText.animate().alpha(1f).setDuration(100L).start();
                loadAdView(true);
                progressAnimator.removeAllUpdateListeners();
                progressAnimator.removeAllListeners();
            }
        });
        progressAnimator.start();
    }

    private void startTranslateAnimation() {
        int measureHeight = percentLayout.getHeight();
        // Two thirds of the layout height, so 600 px gives 400; a height of 0, as before layout,
        // falls back to 200 px.
        int trans = measureHeight * 2 / 3;
        translateAnimator = ObjectAnimator.ofFloat(percentLayout, "translationY", 0, trans == 0 ? -200 : -trans);
        translateAnimator.setDuration(800L);
        translateAnimator.addListener(new AnimatorListenerAdapter() {
            // Reads the adView field when the slide ends, by which time loadAdView has stored the
            // new ad it was called for.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                translateAnimator.removeAllListeners();
                adContainer.removeAllViews();
                adContainer.addView(adView.getItemView());
            }
        });
        translateAnimator.start();
        // The continue button moves the same distance over the same 800 ms, started alongside the
        // layout.
        ObjectAnimator textTrans = ObjectAnimator.ofFloat(continueText, "translationY", 0, trans == 0 ? -200 : -trans);
        textTrans.setDuration(800L);
        textTrans.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout has already slid up, so the reloaded ad is placed at once.
        if (adClicked) {
            adClicked = false;
            loadAdView(false);
        }
    }

    private void loadAdView(boolean withAnimation) {
        IContract.IAdvView<AdvData, AdvCardConfig> adView = AdCardConfigHelper.createAdView(this, 1423);
        // With no ad available, the current card and its field are kept.
        if (adView == null) {
            return;
        }
        if (withAnimation) {
            startTranslateAnimation();
        } else {
            adContainer.removeAllViews();
            adContainer.addView(adView.getItemView());
        }
        adView.addAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                SpaceCleanResultActivity.this.adClicked = true;
                AdvDataHelper.getInstance().beginRequestAdvGroup(1423);    // 点击广告后，立即去拉到广告
            }
        });
        // The previous card is destroyed only after the new one is ready, then replaced.
        if (this.adView != null) {
            this.adView.destroyAd();
        }
        this.adView = adView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed so pending end callbacks do not touch views or add an ad after
        // destruction.
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
        }
        if (translateAnimator != null) {
            translateAnimator.removeAllListeners();
        }
        if (adView != null) {
            adView.destroyAd();
        }
    }
}
