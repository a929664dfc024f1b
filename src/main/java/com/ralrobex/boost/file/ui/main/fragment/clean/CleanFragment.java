/*
 * Drives the cleaning home screen. It shows a swipeable pager whose first page is a trash-scan
 * dashboard and whose optional second page holds an ad card, plus shortcut tiles and a
 * storage-usage card. The junk size comes from the TrashSizeTracker singleton: it is read at once
 * when already known, or delivered later through onSizeChanged, and updateSpaceText turns it into
 * the headline. EventBus messages reset the size and insert the ad card, or hide the boost tip;
 * onResume refreshes the storage percentage and rebuilds the ad card after an ad click. Offsets
 * measured in the first layout pass are stored in fields and reused when the ad card is
 * positioned, so the card's bottom margin depends on that pass having already run.
 */
package com.ralrobex.boost.file.ui.main.fragment.clean;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ad.AdCardConfigHelper;
import com.ralrobex.boost.file.ad.ScreenAdScheduler;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.base.report.EventLogger;
import com.ralrobex.boost.file.stats.EventTracker;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;
import com.ralrobex.boost.file.module.clean.util.CleanSizeUtil;
import com.ralrobex.boost.file.module.clean.util.CommonUtil;
import com.ralrobex.boost.file.module.clean.util.TrashSizeTracker;
import com.ralrobex.boost.file.ui.base.BaseFragment;
import com.ralrobex.boost.file.ui.base.PermissionsActivity;
import com.ralrobex.boost.file.ui.cleanup.view.DotIndicatorListener;
import com.ralrobex.boost.file.ui.cleanup.view.TrashScanDashboardView;
import com.ralrobex.boost.file.ui.filemanager.SpacePercentImageView;
import com.ralrobex.boost.file.ui.main.fragment.more.MoreFragmentHelper;
import com.ralrobex.boost.file.ui.main.fragment.more.MoreSpaceEvent;
import com.ralrobex.boost.file.util.DensityUtil;
import com.ralrobex.boost.file.util.OnViewClickListener;
import com.ralrobex.boost.file.util.ScreenUtils;
import com.ralrobex.boost.file.util.StorageUtil;
import com.ralrobex.boost.file.ui.Navigator;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SizeListener so it can register with TrashSizeTracker while the tracked total is
 * still zero and receive the size once it is reported.
 */
public class CleanFragment extends BaseFragment implements TrashSizeTracker.SizeListener {
    private TextView preSizeText;
    private SpacePercentImageView spacePercentImage;
    private CardView cardView;
    private TextView spacePercentText;
    private ImageView arrowImage;
    private TextView getSpaceText;
    private TextView newTipText;

    /**
     * Last known junk size in bytes; 0 means not yet reported or reset by a MoreSpaceEvent, which
     * makes updateSpaceText fall back to the generic prompt.
     */
    private long scanSize;

    private View myFilesView;
    private TextView boostNumTip;
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    /**
     * Backing list for CleanPagerAdapter: index 0 is always the dashboard, and index 1, when
     * present, is a FrameLayout wrapping the ad card, so the list holds one or two pages while the
     * view exists.
     */
    private List<View> pageViews = new ArrayList<>();
    private CleanPagerAdapter pagerAdapter;
    /**
     * Ad view currently placed in the pager, kept so it can be destroyed when a newer one replaces
     * it or when the view is destroyed.
     */
    private IContract.IAdvView<AdvData,AdvCardConfig> adView;
    private int screenHeight;
    /**
     * Read once when the fragment is constructed; its sign selects the bottom-layout placement in
     * setupBottomLayout, and a positive value lowers the ad card by half its amount.
     */
    private int topOffset = CommonUtil.getListHeight();
    /**
     * Set by the first global layout pass to how far the bottom layout overlaps the pager, plus a
     * 16dp margin; it stays 0 when there is no overlap or before that pass runs.
     */
    private int bottomOffset = 0;
    private int viewPagerHeight = 0;
    /**
     * Set when the shown ad is clicked; onResume consumes it to build a new ad card.
     */
    private boolean adClicked;


    public static CleanFragment newInstance() {
        return new CleanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be read before initViews, because setupBottomLayout and the ad card sizing both
        // derive margins from the screen height.
        screenHeight = ScreenUtils.getScreenHeight(getContext());
        View rootView = inflater.inflate(R.layout.clean_main_fragment, container, false);

        // A zero total means no size has been reported yet, so the fragment waits for
        // onSizeChanged; otherwise the cached total is used by updateSpaceText inside initViews.
        if (TrashSizeTracker.getInstance().totalSize == 0) {
            TrashSizeTracker.getInstance().addListener(this);
        } else {
            scanSize = TrashSizeTracker.getInstance().totalSize;
        }

        initViews(rootView);

        registerEventBus(this);
        // Requests ad group 1390, the same group id loadAdCard later passes to createAdView.
        loadAd();
        return rootView;
    }

    private void loadAd() {
        AdvDataHelper.getInstance().beginRequestAdvGroup(1390);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what onCreateView set up; removing the size listener also covers the case where
        // no size was ever reported.
        unregisterEventBus(this);
        TrashSizeTracker.getInstance().removeListener(this);
        if (adView != null) {
            adView.destroyAd();
        }
        // Emptying the page list lets a recreated view start again with only the dashboard page.
        pageViews.clear();
    }


    private void initViews(View content) {
        preSizeText = (TextView) content.findViewById(R.id.trash_clean_home_pre_size);
        spacePercentText = (TextView) content.findViewById(R.id.space_card_percent_tv);
        arrowImage = (ImageView) content.findViewById(R.id.space_card_arrow_tv);
        getSpaceText = (TextView) content.findViewById(R.id.space_card_get_space_tv);
        newTipText = (TextView) content.findViewById(R.id.space_card_new_tip_textview);
        spacePercentImage = (SpacePercentImageView) content.findViewById(R.id.space_card_percent_iv);
        dotLayout = content.findViewById(R.id.dot_layout);

        // The badge defaults to visible and is turned off permanently only after the storage card
        // successfully opens its screen in onItemClick.
        boolean isShowNewTip = PrefsHelper.getBoolean("key_is_show_space_new_tip", true);
        if (isShowNewTip) {
            newTipText.setVisibility(View.VISIBLE);
        }
        updateSpaceText();

        initViewPager(content);

        myFilesView = content.findViewById(R.id.ll_my_files);
        View boostLayout = content.findViewById(R.id.ll_boost);
        View coolerLayout = content.findViewById(R.id.ll_cooler);
        cardView = (CardView) content.findViewById(R.id.rl_phone_handset);

        OnViewClickListener onViewClickListener = new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                onItemClick(v);
            }
        };

        // All four tiles share one listener, and onItemClick dispatches on the clicked view's id.
        myFilesView.setOnClickListener(onViewClickListener);
        boostLayout.setOnClickListener(onViewClickListener);
        coolerLayout.setOnClickListener(onViewClickListener);
        cardView.setOnClickListener(onViewClickListener);
        showBoostTip(content);
    }

    /**
     * The flag is written before the popup is shown, so the hint appears only while the preference
     * is still unset and never again after that.
     */
    private void showMoveFileTip() {
        boolean noMoveFileTip = PrefsHelper.getBoolean("main_file_search_move_tips", false);
        if (!noMoveFileTip) {
            PrefsHelper.putBoolean("main_file_search_move_tips", true);
            MoveFilePopup popup = new MoveFilePopup(mContext);
            popup.showAbove(myFilesView);
        }
    }

    private void showBoostTip(View content) {
        // The tip is skipped after a recent boost or when process memory is under 100 MiB
        // (104,857,600 bytes); boostNumTip is only assigned past these checks.
        if (CommonUtil.isRecentlyBoosted()) {
            return;
        }
        long memorySize = BoostProcessManager.getInstance(getContext()).getTotalProcessMemory();
        if (memorySize < 100 * 1024 * 1024) {
            return;
        }
        boostNumTip = content.findViewById(R.id.boost_num_tip);
        boostNumTip.setVisibility(View.VISIBLE);

        // formatSize yields a number string and a unit; the animator counts from 0 to the integer
        // part over 3 seconds, e.g. ["350.7", "MB"] ends at "350MB".
        String[] formatSize = CleanSizeUtil.formatSize(memorySize);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (int) Float.valueOf(formatSize[0]).floatValue());
        valueAnimator.setDuration(3000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            String boostMemory = (int) animation.getAnimatedValue() + formatSize[1];
            boostNumTip.setText(boostMemory);
        });
        valueAnimator.start();
    }

    private void initViewPager(View view) {
        viewPager = view.findViewById(R.id.home_view_pager);
        // Placement is set up before the pager gets its adapter; the layout listener registered
        // there reads the pager's measured height later.
        setupBottomLayout(view, viewPager);

        final TrashScanDashboardView dashboardView = new TrashScanDashboardView(getContext());
        pageViews.add(dashboardView);
        pagerAdapter = new CleanPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The dots are driven by page changes; dotLayout is made visible by loadAdCard and hidden
        // again when the ad page is closed.
        viewPager.addOnPageChangeListener(new DotIndicatorListener(getContext(), dotLayout, 2));
        dashboardView.setViewStatus(0);
        // Clicks are ignored unless the fragment is resumed and the activity is alive. With
        // permissions granted the scan opens at once; otherwise it opens 500ms after a successful
        // grant, after checking the activity again because it may have finished during the delay.
        dashboardView.setOnClickListener(v -> {
            if (!isResumed()) {
                return;
            }
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            ScreenAdScheduler.getInstance().refreshAds(4);
            if (((PermissionsActivity) getActivity()).hasPermissions()) {
                openTrashScan(dashboardView);
            } else {
                ((PermissionsActivity) getActivity()).requestPermissions((success, cancelTip, neverAsk) -> {
                    if (success) {
                        dashboardView.postDelayed(() -> {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                openTrashScan(dashboardView);
                            }
                        }, 500);
                    } else {
                        handlePermissionResult(cancelTip, neverAsk);
                    }
                }, false);
            }
        });
    }

    /**
     * Sends the click to all three reporters, then starts the scanning screen with dashboardView
     * handed to the navigator, and suppresses the default activity animation with
     * overridePendingTransition(0, 0); callers check getActivity() first.
     */
    private void openTrashScan(TrashScanDashboardView dashboardView) {
        EventTracker.trackEvent(mContext, "afe_00002", "home_clean_main_click");
        StatsReporter.report("home_clean_main_click");
        EventLogger.incrementCounter(20002);
        Navigator.openTrashScanningWithTransition(getActivity(), dashboardView);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Resets scanSize to 0 so the headline shows the generic prompt unless a clean happened
     * recently. An ad page is added only when none exists yet, and because the subscription
     * already runs on the main thread, runOnUiThread executes the update immediately.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MoreSpaceEvent moreSpaceEvent) {
        if (moreSpaceEvent == null) {
            return;
        }
        scanSize = 0;
        if (pageViews.size() == 1) {
            loadAdCard();
        }
        getActivity().runOnUiThread(this::updateSpaceText);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MoreFragmentHelper moreFragmentEvent) {
        // the boost tip view is only looked up when the tip was shown
        if (moreFragmentEvent == null || boostNumTip == null) {
            return;
        }
        boostNumTip.setVisibility(View.GONE);
    }


    /**
     * Returns early when no ad view is available. The card is 5/8 of the screen tall with a top
     * margin of screenHeight/8, plus half of a positive topOffset: for a 1920px screen and
     * topOffset 200, height is 1200 and top margin is 240 + 100 = 340. The bottom margin reuses
     * bottomOffset from the layout pass.
     */
    private void loadAdCard() {
        IContract.IAdvView<AdvData, AdvCardConfig> view = AdCardConfigHelper.createAdView(getContext(), 1390);
        if (view == null || view.getItemView() == null) {
            return;
        }
        CardView cardView = createAdCard(view);
        int height = screenHeight * 5 / 8;
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        if (topOffset > 0) {
            ((FrameLayout.LayoutParams) layoutParams).topMargin = (screenHeight / 8) + topOffset / 2;
        } else {
            ((FrameLayout.LayoutParams) layoutParams).topMargin = screenHeight / 8;
        }
        ((FrameLayout.LayoutParams) layoutParams).leftMargin = DensityUtil.dpToPx(mContext, 12);
        ((FrameLayout.LayoutParams) layoutParams).rightMargin = DensityUtil.dpToPx(mContext, 12);
        ((FrameLayout.LayoutParams) layoutParams).bottomMargin = bottomOffset;

        // With one page a wrapper page is appended; with two, the existing wrapper's content is
        // replaced, so the pager never grows beyond two pages.
        if (pageViews.size() == 1) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.addView(cardView, layoutParams);
            pageViews.add(frameLayout);
        } else if (pageViews.size() == 2) {
            FrameLayout frameLayout = (FrameLayout) pageViews.get(1);
            frameLayout.removeAllViews();
            frameLayout.addView(cardView, layoutParams);
        }

        // Because getItemPosition returns POSITION_NONE for the wrapper, this makes the pager
        // rebuild that page with its new content before jumping to it.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(1);
        dotLayout.setVisibility(View.VISIBLE);


        // A click flags the fragment for onResume and starts a new request for the group, so a new
        // card is built when the user returns.
        view.addAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                adClicked = true;
                loadAd();
            }
        });

        // The previous ad is destroyed only after the new view is in the pager, and the field then
        // owns the new view until onDestroyView or the next replacement.
        if (adView != null) {
            adView.destroyAd();
        }
        adView = view;
    }

    /**
     * Wraps the ad's item view in a white rounded card with inset margins and adds a close icon at
     * the top end.
     */
    private CardView createAdCard(IContract.IAdvView<AdvData, AdvCardConfig> view) {
        CardView cardView = new CardView(mContext);

        cardView.setCardElevation(DensityUtil.dpToPx(mContext, 2));
        cardView.setRadius(DensityUtil.dpToPx(mContext, 6));
        cardView.setCardBackgroundColor(0xffffffff);
        cardView.setPreventCornerOverlap(true);
        cardView.setUseCompatPadding(true);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = DensityUtil.dpToPx(mContext, 10);
        layoutParams.leftMargin = DensityUtil.dpToPx(mContext, 32);
        layoutParams.rightMargin = DensityUtil.dpToPx(mContext, 32);
        layoutParams.bottomMargin = DensityUtil.dpToPx(mContext, 8);

        cardView.addView(view.getItemView(), layoutParams);

        ImageView closeIv = new ImageView(mContext);
        closeIv.setImageResource(R.mipmap.ic_close_black);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.topMargin = DensityUtil.dpToPx(mContext, 4);
        flp.rightMargin = DensityUtil.dpToPx(mContext, 4);
        flp.gravity = Gravity.END;
        cardView.addView(closeIv, flp);
        closeIv.setOnClickListener(v -> {
            // The size check makes repeated taps harmless once the ad page is gone; removal shows
            // the dashboard again and hides the dots.
            if (pageViews.size() == 2) {
                pageViews.remove(1);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
                dotLayout.setVisibility(View.GONE);
            }
        });
        return cardView;
    }

    /**
     * Nothing happens unless the fragment is resumed. Files and the storage card request ad group
     * 1450 and go through the permission flow before navigating; boost and cooler call
     * refreshAds(4) and navigate directly. Each branch reports its click only after navigating.
     */
    private void onItemClick(View v) {
        if (!isResumed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_my_files:
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                AdvDataHelper.getInstance().beginRequestAdvGroup(1450);
                ((PermissionsActivity) getActivity()).requestPermissions((success, cancelTip, neverAsk) -> {
                    if (success) {
                        Navigator.openMyFiles(getContext());
                        // 埋点
                        StatsReporter.report("home_myfiles_click");
                        EventLogger.incrementCounter(20005);
                    } else {
                        handlePermissionResult(cancelTip, neverAsk);
                    }
                }, false);
                break;
            case R.id.ll_boost:
                ScreenAdScheduler.getInstance().refreshAds(4);
                Navigator.openBoost(getContext());
                // 埋点
                StatsReporter.report("home_boost_click");
                EventLogger.incrementCounter(20006);
                break;
            case R.id.ll_cooler:
                ScreenAdScheduler.getInstance().refreshAds(4);
                Navigator.openCooldownScan(getContext());
                // 埋点
                StatsReporter.report("home_cooler_click");
                EventLogger.incrementCounter(20007);
                break;
            case R.id.rl_phone_handset:
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                AdvDataHelper.getInstance().beginRequestAdvGroup(1450);
                ((PermissionsActivity) getActivity()).requestPermissions((success, cancelTip, neverAsk) -> {
                    if (success) {
                        Navigator.openPhoneHandSet(getContext());
                        // 埋点
                        StatsReporter.report("home_space_click");
                        EventLogger.incrementCounter(20008);

                        // 隐藏new图
                        PrefsHelper.putBoolean("key_is_show_space_new_tip", false);
                        newTipText.setVisibility(View.GONE);
                    } else {
                        handlePermissionResult(cancelTip, neverAsk);
                    }
                }, false);
                break;
        }
    }


    /**
     * A positive topOffset pins the bottom layout to the bottom via FrameLayout gravity. Zero
     * pushes it down by a full screen height. A negative value puts it at two-thirds of the
     * screen, e.g. 1920 - 640 = 1280 for a 1920px screen.
     */
    private void setupBottomLayout(View rootView, ViewPager viewPager) {
        View bottomLayout = rootView.findViewById(R.id.clean_home_bottom_layout);
        if (topOffset > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM;
            bottomLayout.setLayoutParams(layoutParams);

        } else if (topOffset == 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();
            layoutParams.topMargin = screenHeight;
            bottomLayout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();
            layoutParams.topMargin = screenHeight - screenHeight / 3;
            bottomLayout.setLayoutParams(layoutParams);
        }

        // The listener removes itself first, so the measurements run once. With a pager 1600px
        // tall on a 1920px screen, viewPagerHeight is 1600 - 240 = 1360; a bottom layout at window
        // y 1200 gives bottomOffset 160 plus 16dp. The hint is shown here, after layout, because
        // showAbove needs the measured position and width of myFilesView.
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                bottomLayout.getLocationInWindow(location);
                if (topOffset < 0) {
                    viewPager.setTranslationY(-screenHeight / 8);
                }
                viewPagerHeight = viewPager.getHeight() - (screenHeight / 8);
                if (location[1] < viewPagerHeight) {
                    bottomOffset = viewPagerHeight - location[1] + getAdMarginPx();
                }
                showMoveFileTip();
            }
        });
        int px = 0;
        viewPager.setPadding(0, 0, 0, px);

    }

    private int getAdMarginPx() {
        return DensityUtil.dpToPx(mContext, 16);
    }

    /**
     * The permission tip is shown only when cancelTip is true and neverAsk is false, and only
     * while the activity is alive.
     */
    private void handlePermissionResult(boolean cancelTip, boolean neverAsk) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (cancelTip && !neverAsk) {
            ((PermissionsActivity) getActivity()).showPermissionTip();
        }
    }

    /**
     * Storage usage is recomputed on every resume, while the ad card is rebuilt only once per
     * recorded click.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateSpacePercent();
        if (adClicked) {
            adClicked = false;
            loadAdCard();
        }
    }

    /**
     * Checks run in priority order: a recent clean shows the tap prompt; a size above 50 MiB
     * (52,428,800 bytes) shows the formatted amount; any other size, including 0, shows the
     * generic prompt. The context check covers updates that were queued and arrive after the
     * fragment has detached.
     */
    private void updateSpaceText() {
        if (getContext() == null) {
            return;
        }
        if (CommonUtil.isRecentlyCleaned()) {
            preSizeText.setText(R.string.tap_to_clean);
        } else if (scanSize != 0 && preSizeText != null) {
            if (scanSize > 50 * 1024 * 1024) {
                String[] massage = CleanSizeUtil.formatSizeParts(scanSize, false);
                preSizeText.setText(
                        getContext().getString(R.string.clean_fragment_mid_find_juck, massage[0] + massage[1])
                );
            } else {
                preSizeText.setText(R.string.clean_fragment_mid_to_clean);
            }
        } else if (scanSize == 0 && preSizeText != null) {
            preSizeText.setText(R.string.clean_fragment_mid_to_clean);
        }
    }

    /**
     * Used percent is (total - available) * 100 / total, truncated. For a total of 64e9 and 16e9
     * available it is 75, which selects the red card style. A zero total shows "0%" and leaves
     * both the styling and the report untouched; otherwise the report sends "1" at 85% or above
     * and "0" below it.
     */
    @SuppressLint("SetTextI18n")
    private void updateSpacePercent() {
        long totalSize = StorageUtil.getTotalSpace(getContext());
        long availableSize = StorageUtil.getAvailableSpace(getContext());

        if (totalSize == 0) {
            spacePercentText.setText("0%");
        } else {
            int percent = (int) ((((float) (totalSize - availableSize)) * 100) / totalSize);
            spacePercentImage.setPercent(percent);

            spacePercentText.setText(percent + "%");
            if (percent >= 70) {
                cardView.setCardBackgroundColor(getResources().getColor(R.color.color_FF4572));
                arrowImage.setImageResource(R.drawable.ic_arrow_right_white);
                getSpaceText.setTextColor(0xffffffff);
                spacePercentText.setTextColor(0xffffffff);
                newTipText.setBackgroundResource(R.drawable.ic_space_new_tip_bg_over70);
                newTipText.setTextColor(getResources().getColor(R.color.color_FAFAFA));
            } else {
                cardView.setCardBackgroundColor(0xffffffff);
                arrowImage.setImageResource(R.drawable.ic_arrow_right_grey);
                getSpaceText.setTextColor(getResources().getColor(R.color.color_9AA1BF));
                spacePercentText.setTextColor(getResources().getColor(R.color.color_54547B));
                newTipText.setBackgroundResource(R.drawable.ic_space_new_tip_bg);
                newTipText.setTextColor(0xffffffff);
            }

            if (percent < 85) {
                StatsReporter.report("home_space_show", "0");
            } else {
                StatsReporter.report("home_space_show", "1");
            }
        }
    }

    /**
     * Only the first reported size is used, since the listener unregisters itself, and the text
     * update is handed to the UI thread.
     */
    @Override
    public void onSizeChanged(long size) {
        scanSize = size;
        TrashSizeTracker.getInstance().removeListener(this);
        getActivity().runOnUiThread(this::updateSpaceText);
    }


    /**
     * Pages are the Views in pageViews themselves, so isViewFromObject compares by identity and
     * instantiateItem just attaches the stored view.
     */
    class CleanPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * The dashboard keeps the default POSITION_UNCHANGED, while any other page returns
         * POSITION_NONE. After notifyDataSetChanged the pager therefore destroys and re-creates
         * the ad page, which is how its removal or replaced content becomes visible.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object.equals(pageViews.get(0))) {
                return super.getItemPosition(object);
            } else {
                return PagerAdapter.POSITION_NONE;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }
    }
}
