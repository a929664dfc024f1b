/*
 * Shows the result of a boost (type 1) or a clean (any other type) as a dialog-styled screen, and
 * handles its ads. handleIntent reads the type and freed size from the intent, raises sizes under
 * 50 MB to a random figure, decides whether an insert ad may show and prefetches ad groups.
 * updateResultView then starts the matching view's animation. Both views share one listener whose
 * end callback loads the banner, so the banner appears only after the result animation. Back is
 * ignored, so the close button is the way out; it may show the insert ad first and then finishes
 * when that ad closes.
 */
package com.ralrobex.boost.file.ui.optimal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.cloud.ConfigManager;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.ad.AdCardConfigHelper;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.ui.optimal.view.OptBoostView;
import com.ralrobex.boost.file.ui.optimal.view.OptCleanView;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;

import java.util.Random;

public class OptimalDialogActivity extends BaseActivity
{
    private View closeButton;
    private OptBoostView boostView;
    private OptCleanView cleanView;
    private ViewGroup adContainer;

    /**
     * Result kind from the params_type extra: 1 selects the boost view and anything else the clean
     * view. It is also sent with each stats event.
     */
    private int optType;
    /**
     * Freed bytes shown to the user. After handleIntent it is at least 50 MB (52,428,800 bytes) on
     * both branches.
     */
    private long optSize;
    private String sizeText;
    /**
     * Set when the banner is clicked. onResume consumes it to load a fresh banner on return.
     */
    private boolean adClicked;
    /**
     * Whether closing should try the insert ad. It is computed in handleIntent and keeps its
     * previous value when no branch there assigns it.
     */
    private boolean showInsertAd;

    /**
     * Banner currently in adContainer. loadBannerAd replaces and destroys it, and onDestroy
     * destroys it again.
     */
    private IContract.IAdvView<AdvData, AdvCardConfig> bannerAdView;
    /**
     * Insert ad created on the first close attempt. Once it is non-null, later calls to
     * closeDialog skip straight to finish.
     */
    private IContract.IAdvView<AdvData, AdvCardConfig> insertAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.optimal_activity_layout);
        // handleIntent must run before updateResultView, which reads optType and sizeText.
        handleIntent(getIntent());
        initViews();
        updateResultView();
        StatsReporter.report("smart_optima_dialog_show", "" + optType);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A new intent reuses this instance: state is recomputed, the old banner is removed and
        // the result animation is replayed for the new type.
        handleIntent(intent);
        StatsReporter.report("smart_optima_dialog_show", "" + optType);
        clearAdContainer();
        updateResultView();
    }

    private void handleIntent(Intent intent)
    {
        optType = intent.getIntExtra("params_type", 0);
        optSize = intent.getLongExtra("params_opt_size", 0);

        if (optType == 1) // 加速：小于50兆时模拟增长
        {
            // 50 * 1024 * 1024 is 52,428,800, which fits in an int; it is widened for the
            // comparison with the long size.
            if (optSize < 50 * 1024 * 1024)
            {
                // The cast applies to the random result, so the multiply runs in long arithmetic;
                // for example, 120 gives 125,829,120 bytes.
                optSize = (long) randomInRange(50, 200) * 1024 * 1024;
            }

            // Only the boost type stops BoostProcessManager's boost here; the clean path leaves it
            // alone.
            BoostProcessManager.getInstance(mContext).stopBoost();
        }
        else if (optSize < 50 * 1024 * 1024) // 小于50兆时模拟递增
        {
            optSize = (long) randomInRange(50, 300) * 1024 * 1024;

        }

        sizeText = FileSizeFormatter.formatSize(optSize);


        // Zero means no insert ad time has been recorded, which the check below treats as due.
        long lastShowTime = PrefsHelper.getLong2("key_optimal_last_show_insert_ad_time", 0);
        // Remote number of hours between insert ads, defaulting to 1; a value of 48 or more turns
        // the insert ad off.
        int insertInterval = ConfigManager.getInstance().getInt("insert_ad", "optimal_insert_ad", 1);
        if (insertInterval >= 48)
        {
            showInsertAd = false;
        }
        else
        {
            if (lastShowTime == 0)
            {
                showInsertAd = true;
            }
            else
            {
                // Hours to ms: 1 gives 3,600,000. The 1000L makes the last multiply long, and
                // below 48 the int part cannot overflow. If not enough time has passed,
                // showInsertAd is left unassigned.
                if ((System.currentTimeMillis() - lastShowTime) >= insertInterval * 60 * 60 * 1000L)
                {
                    showInsertAd = true;
                }
            }
        }



        // 提前请求广告
        AdvDataHelper.getInstance().beginRequestAdvGroup(1432);
        // Group 1431 is fetched only when closeDialog may need it.
        if (showInsertAd)
        {
            AdvDataHelper.getInstance().beginRequestAdvGroup(1431);
        }

    }

    private void initViews()
    {
        adContainer = (ViewGroup) findViewById(R.id.ad_container);

        // One adapter serves both result views. Only onAnimationEnd is overridden, so start
        // callbacks forwarded by the views do nothing here.
        AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                loadBannerAd();
                StatsReporter.report("smart_optima_result_show", "" + optType);
            }
        };
        cleanView = (OptCleanView) findViewById(R.id.opt_clean_view);
        cleanView.setOnAnimatorListener(animatorListenerAdapter);

        boostView = (OptBoostView) findViewById(R.id.opt_boost_view);
        boostView.setOnAnimatorListener(animatorListenerAdapter);

        closeButton = findViewById(R.id.close);
        // Only boostView's animations are cancelled before closing.
        closeButton.setOnClickListener(view -> {
            StatsReporter.report("smart_optima_result_close_click", "" + optType);
            boostView.cancelAnimations();
            closeDialog();
        });
    }

    private void updateResultView()
    {
        // Exactly one view is made visible, and showResult replays its animation with the
        // formatted size.
        if (optType == 1)
        {
            boostView.setVisibility(View.VISIBLE);
            cleanView.setVisibility(View.GONE);
            boostView.showResult(sizeText);
        }
        else
        {
            boostView.setVisibility(View.GONE);
            cleanView.setVisibility(View.VISIBLE);
            cleanView.showResult(sizeText);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads the banner once after returning from a clicked ad. The flag is cleared first, so
        // later resumes do not reload.
        if (adClicked)
        {
            adClicked = false;
            loadBannerAd();
        }
    }

    /**
     * Back does nothing: super is not called, so the screen stays until closeDialog or an ad close
     * finishes it.
     */
    @Override
    public void onBackPressed()
    {

    }

    private void closeDialog()
    {
        // The insert ad is tried only on the first close and only if handleIntent allowed it. If
        // no active ad is ready, the activity finishes at once.
        if (showInsertAd && insertAdView == null)
        {
            insertAdView = MagicAds.getAdCardView(this, 1431, AdvCardType.TYPE_ADV_NORMAL, null);
            if (insertAdView != null && insertAdView.isActiveAd())
            {
                insertAdView.showAd();
                // While the ad shows, finishing waits for onAdClosed.
                insertAdView.addAdListener(new AdListener()
                {
                    @Override
                    public void onAdClosed()
                    {
                        super.onAdClosed();
                        OptimalDialogActivity.this.finish();
                    }
                });

                // The recorded time feeds the interval check in handleIntent on the next intent.
                PrefsHelper.putLong("key_optimal_last_show_insert_ad_time", System.currentTimeMillis());
            }
            else
            {
                finish();
            }
        }
        else
        {
            finish();
        }
    }

    /**
     * Used on a new intent, so the old banner is hidden until the replayed animation ends and
     * loads a new one.
     */
    private void clearAdContainer()
    {
        adContainer.setVisibility(View.GONE);
        adContainer.removeAllViews();
        if (bannerAdView != null)
        {
            bannerAdView.destroyAd();
        }
    }

    private void loadBannerAd()
    {
        // A null view means no banner is available, and the container is left as it is.
        IContract.IAdvView<AdvData, AdvCardConfig> view = AdCardConfigHelper.createAdView(this, 1432);
        if (view == null) return;
        adContainer.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();
        adContainer.addView(view.getItemView());

        view.addAdListener(new AdListener()
        {
            @Override
            public void onAdClicked()
            {
                super.onAdClicked();
                adClicked = true;
                // Requests group 1432 again, ahead of the reload that onResume does after this
                // click.
                AdvDataHelper.getInstance().beginRequestAdvGroup(1432);
            }
        });

        // The old banner is destroyed only after the new one is attached.
        if (bannerAdView != null)
        {
            bannerAdView.destroyAd();
        }
        bannerAdView = view;
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (bannerAdView != null)
        {
            bannerAdView.destroyAd();
        }
        if (insertAdView != null)
        {
            insertAdView.destroyAd();
        }
    }

    /**
     * nextInt(max) gives 0..max-1, and modulo (max-min+1) folds that into 0..max-min, so results
     * span min..max inclusive. For (50, 200), draws 0..150 pass through and 151..199 fold to
     * 0..48, so 50..98 each come from two draws.
     */
    private int randomInRange(int min, int max)
    {
        Random random = new Random();
        return random.nextInt(max) % (max - min + 1) + min;
    }
}
