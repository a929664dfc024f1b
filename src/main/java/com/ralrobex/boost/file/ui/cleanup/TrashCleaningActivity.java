/*
 * Plays the junk-cleaning animation, runs the real clean through TrashCleaner, then shows a result
 * page with a freed-size card, an ad and an optional floating-window permission guide. onCreate
 * reads the entry source and the protect and all-cleaned flags from the intent, then builds the
 * views and animators. The first onResume either shows the result at once (inside the protect
 * window) or starts the IconAnimator intro, whose onFinished callback cleans the category 1 trash
 * from the last scan. Completion always goes through cleanFinishRunnable on the DelayedRunner:
 * CleanCallback.onFinish reposts or cancels it, so the result appears no sooner than 3 seconds and
 * no later than about 10 seconds after cleaning starts. showResult stores cleaning totals in
 * PrefsHelper, and onTickFinished then loads the ad and may open the guide, whose permission
 * outcome is rechecked on later resumes.
 */
package com.ralrobex.boost.file.ui.cleanup;

import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ad.AdCardConfigHelper;
import com.ralrobex.boost.file.ad.ScreenAdScheduler;
import com.ralrobex.boost.file.base.cloud.ConfigManager;
import com.ralrobex.boost.file.base.core.CoreService;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.module.clean.callback.CleanCallback;
import com.ralrobex.boost.file.module.engine.TrashCleaner;
import com.ralrobex.boost.file.module.clean.model.CleanupConfig;
import com.ralrobex.boost.file.module.clean.util.TrashSizeTracker;
import com.ralrobex.boost.file.module.floatview.service.FloatViewService;
import com.ralrobex.boost.file.permission.PermissionHandler;
import com.ralrobex.boost.file.permission.PermissionHelper;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.ui.base.GuideDialog;
import com.ralrobex.boost.file.ui.boost.view.FinishTickView;
import com.ralrobex.boost.file.ui.charge.ChargeGuideHelper;
import com.ralrobex.boost.file.ui.cleanup.view.AppIconAdapter;
import com.ralrobex.boost.file.ui.cleanup.view.AutoScrollGrid;
import com.ralrobex.boost.file.ui.cleanup.view.TrashCleaningFlyBall;
import com.ralrobex.boost.file.ui.main.fragment.more.MoreSpaceEvent;
import com.ralrobex.boost.file.util.DelayedRunner;
import com.dorratia.boost.clearengine.CleanCategory;
import com.dorratia.boost.clearengine.surface.TrashCategoryInfo;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo360.mobilesafe.opti.h.a.s;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

/**
 * 垃圾清理动画页面
 */
public class TrashCleaningActivity extends BaseActivity implements FinishTickView.TickListener, IconAnimator.AnimationDoneListener {
    // 进入页面的来源
    private int fromFrame = 1;

    private ImageView fanImage;
    private ImageView tickView;
    private AutoScrollGrid scrollGrid;
    private TextView sizeText;
    private TextView desText;
    private TextView protectTipText;
    private CardView spaceCard;
    private View cleaningBackground;
    private TrashCleaningFlyBall flyBall;
    private FrameLayout adContainer;

    /**
     * Fades the cleaning background from opaque to transparent over 800 ms; started by showResult.
     */
    private ObjectAnimator alphaAnimator;
    private IconAnimator animController;

    /**
     * Set on the first onResume so the intro animation or protect result starts only once, even
     * when the page resumes again after an ad click or the permission screen.
     */
    private boolean resultShown;     // 结果页面是否已经被显示
    private boolean inProtect;       // 表明当前是否在保护时间内
    private boolean allCleaned;      // 表明当前是否是全部清理的清理结果页
    /**
     * Set in CleanCallback.onStart; onFinish subtracts it from the current time to get the
     * cleaning duration.
     */
    private long cleanStartTime;     // 清理开始的时间
    /**
     * Category 1 size read from the last scan before cleaning; showResult adds it to the stored
     * total. It stays 0 when there was no scan result.
     */
    private long savedSize;          // 清理后的释放空间

    private GuideDialog guideDialog;
    private DelayedRunner mainHandler;
    /**
     * True once the user pressed turn-on without the overlay permission and was sent to request
     * it; onResume uses it to schedule a recheck.
     */
    private boolean guideShowing;
    /**
     * Set by the ad click listener so the next onResume replaces the ad with a freshly loaded one.
     */
    private boolean adClicked;
    private IContract.IAdvView adView;

    // 清理动画 + 清理完成时间延时：10秒。
    // 延时器，若CleanCallback的onFinish回调超过了这个时间，强制走完成动画
    private Runnable cleanFinishRunnable = () -> showResult();
    /**
     * Null until the connection delivers a binder and again after a disconnect; enableFloatWidget
     * skips the remote call while it is null.
     */
    private FloatViewService floatService;

    /**
     * 绑定悬浮窗服务，用户开启权限后通过该服务直接显示悬浮窗。
     */
    private final ServiceConnection floatConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Wraps the raw binder in the service interface so enableFloatWidget can call
            // setVisibleWithMode on it.
            floatService = FloatViewService.FloatViewServiceStub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            floatService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trash_scan_cleaning_layout);
        // Starts a request for ad group 1394 early, the same group loadAd later builds its view
        // from.
        AdvDataHelper.getInstance().beginRequestAdvGroup(1394);

        getSupportActionBar().setTitle(getString(R.string.trash_notify_junk_clean));

        mainHandler = new DelayedRunner();
        Intent intent = getIntent();
        // Defaults when extras are absent: entry source 1, not in the protect window, and treated
        // as a full clean.
        fromFrame = intent.getIntExtra("clean_extra_fram", 1);
        inProtect = intent.getBooleanExtra("extra_is_in_protect", false);
        allCleaned = intent.getBooleanExtra("extra_is_all_cleaned", true);

        // Must run before initAnimators, which uses the fanImage and cleaningBackground views
        // looked up here.
        initViews();
        initAnimators();

        StatsReporter.report("clean_cleaning_show");
        bindFloatService();
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, entries 3 and 4 also open the main screen.
        super.onBackPressed();
        finishIfNeeded();
    }

    private void finishIfNeeded() {
        if (fromFrame == 3 || fromFrame == 4) {
            // 从这两个入口进入时，回退后返回主页
            Navigator.openMain(this);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!resultShown) {
            resultShown = true;
            // Inside the protect window nothing is cleaned: the tip is shown and the result
            // appears immediately. Otherwise the intro plays and its end triggers onFinished,
            // which starts cleaning.
            if (inProtect) {
                // 在保护区内显示保护时间内的tips
                protectTipText.setVisibility(View.VISIBLE);
                showResult();
            } else {
                animController.playIntro();
            }
        }
        // The flag is cleared before reloading so a later resume does not load the ad again unless
        // another click happens.
        if (adClicked) {
            adClicked = false;
            // 请求广告
            loadAd(false);
        }

        // One second after returning to the page, checks again whether the overlay permission is
        // now granted; onFloatGuideRecheck then closes the guide and enables the floating widget.
        if (guideShowing) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onFloatGuideRecheck();
                }
            }, 1000);
        }
    }

    private void initViews() {
        fanImage = (ImageView) findViewById(R.id.trash_clean_fan_iv);
        cleaningBackground = findViewById(R.id.trash_cleaning_bc_view);
        tickView = (ImageView) findViewById(R.id.trash_cleaning_tick_view);
        scrollGrid = (AutoScrollGrid) findViewById(R.id.trash_grid_auto_scroll_virus);
        sizeText = (TextView) findViewById(R.id.trash_cleaning_size);
        desText = (TextView) findViewById(R.id.trash_cleaning_des);
        protectTipText = (TextView) findViewById(R.id.trash_in_protect_tip);
        flyBall = (TrashCleaningFlyBall) findViewById(R.id.trash_cleaning_ball_anim);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);

        // Protect mode skips straight to the result, so the animation views are hidden and the
        // grid gets no adapter.
        if (inProtect) {
            // 在保护时间内就不显示清理动画相关的视图
            fanImage.setVisibility(View.GONE);
            scrollGrid.setVisibility(View.GONE);
            sizeText.setVisibility(View.GONE);
            desText.setVisibility(View.GONE);
            flyBall.setVisibility(View.GONE);
        } else {
            scrollGrid.setAdapter(new AppIconAdapter(context));
        }

        spaceCard = (CardView) findViewById(R.id.space_card_view);
        findViewById(R.id.space_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.report("spacecard_clean_result_click");
                Navigator.openPhoneHandSet(TrashCleaningActivity.this);
            }
        });
    }

    private void initAnimators() {
        alphaAnimator = ObjectAnimator.ofFloat(cleaningBackground, "alpha", 1f, 0f);
        alphaAnimator.setDuration(800);
        // This activity is the listener, so onFinished below runs when the fan animation
        // completes.
        animController = new IconAnimator(fanImage, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the clean callback and the pending result runnable so neither can call showResult
        // after the views are gone.
        TrashCleaner.INSTANCE.clearCleanCallback();
        mainHandler.cancel(cleanFinishRunnable);
        // The listener is removed first so cancelling the running fan animation does not report
        // back into this destroyed activity.
        if (fanImage.getAnimation() != null) {
            fanImage.getAnimation().setAnimationListener(null);
            fanImage.getAnimation().cancel();
        }
        destroyAd();
        unbindFloatService();
        dismissFloatGuide();
    }

    /*
     * ========================================================================
     * 清理动画 + 结果
     * ========================================================================
     */

    @Override
    public void onFinished() {
        // Called when the intro animation ends: starts the icon grid scroll and fly ball, then
        // cleans the category 1 trash from the last scan result.
        scrollGrid.setVisibility(View.VISIBLE);
        flyBall.start();
        scrollGrid.startScroll();

        CleanupConfig result = TrashCleaner.INSTANCE.getLastScanResult();
        if (result != null) {
            savedSize = result.getCategorySize(1);
            List<TrashInfo> trashList = result.getTrashInfos(1);
            // The callback is registered before cleanTrash starts so that onStart, which records
            // the start time and arms the 10-second fallback, is observed.
            TrashCleaner.INSTANCE.clean(new CleanCallback() {
                @Override
                public void onStart() {
                    cleanStartTime = System.currentTimeMillis();
                    // Fallback: if onFinish is late or never comes, the runnable shows the result
                    // 10 seconds after cleaning starts.
                    mainHandler.postDelayed(cleanFinishRunnable, 10 * 1000);
                }

                @Override
                public void onFinish() {
                    long now = System.currentTimeMillis();
                    long costTime = now - cleanStartTime;
                    // Keeps the animation on screen for at least 3 seconds. Example: finishing
                    // after 1200 ms cancels the 10-second task and reposts it with 3000 - 1200 =
                    // 1800 ms, so the result appears 3000 ms after the start.
                    if (costTime < 3000) {
                        // 如果启动后3秒内清理完毕，至少保证动画播放到3秒后才结束
                        mainHandler.cancel(cleanFinishRunnable);
                        mainHandler.postDelayed(cleanFinishRunnable, 3000 - costTime);
                        return;
                    }
                    // Between 3 and 10 seconds the fallback is cancelled and the result is posted
                    // to the UI thread now. Past 10 seconds, for example at 12000 ms, the fallback
                    // has already shown the result, so nothing is done.
                    if (now - cleanStartTime <= 10 * 1000) {
                        // 此时清理动画还在继续，需要取消延时任务，同步显示结果
                        mainHandler.cancel(cleanFinishRunnable);
                        runOnUiThread(() -> showResult());
                    }
                }

                @Override
                public void onError() {
                }

                @Override
                public void onProgress(int progress, Map<CleanCategory, TrashCategoryInfo> infoMap) {
                }

                @Override
                public void onCancel() {
                }
            });
            TrashCleaner.INSTANCE.cleanTrash(trashList);
        } else {
            // 没有扫描结果时，3秒后直接显示清理结果页面
            mainHandler.postDelayed(cleanFinishRunnable, 3000);
        }

    }

    /**
     * Outside the protect window, clears the scan result, shows the size string passed in by the
     * caller, records the clean time, adds savedSize to the lifetime total and stops the cleaning
     * animations. Both paths then reset TrashSizeTracker, fade the background, show the tick and
     * the space card, call onTickFinished directly, and post MoreSpaceEvent on EventBus.
     */
    public void showResult() {
        // 不在保护时间内才清除扫描结果
        if (!inProtect) {
            TrashCleaner.INSTANCE.clearResult();
            // 显示清理完成的大小
            String cleanSize = getIntent().getStringExtra("extra_trash_clean_size");
            sizeText.setText(cleanSize);
            desText.setText(R.string.cleaned);

            if (allCleaned) {
                // 全部清理时才记录清理时间
                PrefsHelper.putLong("last_clean_time", System.currentTimeMillis());
            }

            // 累加保存总共清理的手机释放空间
            long totalSaved = PrefsHelper.getLong2("key_phone_has_save_space_size", 0L);
            PrefsHelper.putLong("key_phone_has_save_space_size",
                    (totalSaved + savedSize));

            scrollGrid.reset();
            scrollGrid.stopScroll();
            animController.fadeOut();
            flyBall.cancel();
        } else {
            //在保护时间内就显示在保护时间内的提示
            protectTipText.setVisibility(View.VISIBLE);
        }
        TrashSizeTracker.getInstance().totalSize = 0;
        alphaAnimator.start();
        tickView.setVisibility(View.VISIBLE);
        spaceCard.setVisibility(View.VISIBLE);
        StatsReporter.report("spacecard_clean_result_show");
        onTickFinished();
        StatsReporter.report("clean_result_show");

        EventBus.getDefault().post(new MoreSpaceEvent());
    }

    @Override
    public void onTickFinished() {
        loadAd(true);
        ScreenAdScheduler.getInstance().showAd(context, 1);
        // The floating-window guide is only checked when the charge guide is not going to be
        // shown.
        if (!ChargeGuideHelper.shouldShowGuide(this)) {
            checkFloatGuide();
        }
    }

    /**
     * 加载广告并放入广告容器，替换之前的广告。
     */
    private void loadAd(boolean isImmediatelyLoad) {
        // When no view can be built, the method returns early and the current ad stays in place.
        IContract.IAdvView<AdvData, AdvCardConfig> tempView = AdCardConfigHelper.createAdView(this, 1394);
        if (tempView == null) {
            return;
        }
        // Both branches empty the container and add the new view; the true branch goes through
        // showAdView.
        if (isImmediatelyLoad) {
            showAdView(tempView.getItemView());
        } else {
            adContainer.removeAllViews();
            adContainer.addView(tempView.getItemView());
        }
        // A click marks the ad for replacement on the next onResume and requests new group data
        // for that reload.
        tempView.addAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                adClicked = true;
                AdvDataHelper.getInstance().beginRequestAdvGroup(1394);
            }
        });
        // The previous ad is destroyed only after the new view has replaced it, so adView always
        // holds the view currently in the container.
        if (adView != null) {
            adView.destroyAd();
        }
        adView = tempView;
    }

    private void hideAdPlaceholder() {

    }

    private void showAdView(View view) {
        hideAdPlaceholder();
        adContainer.removeAllViews();
        adContainer.addView(view);
    }

    private void destroyAd() {
        if (adView != null) {
            adView.destroyAd();
        }
    }

    /**
     * 检查是否引导用户开启悬浮窗，判断条件：
     * 1. 云端开关已打开
     * 2. 还没有悬浮窗权限
     * 3. 用户还没有自行开启过
     * 4. 引导显示次数不超过限制
     */
    private void checkFloatGuide() {
        if (!ConfigManager.getInstance().getBoolean("tag_float_view",
                "key_float_permission_guidance_on_off", false)) {
            return;
        }

        if (PermissionHelper.INSTANCE.hasPermissions(context, "alert")) {
            return;
        }

        if (PrefsHelper.getBoolean2("key_float_permission_user_open", false)) {
            return;
        }

        // Counts 0, 1 and 2 pass, so the guide can be shown at most three times, since
        // showFloatGuide increments the count on each show.
        if (PrefsHelper.getInt2("key_float_permission_guidance_show_number", 0) > 2) {
            return;
        }

        showFloatGuide();
    }

    private void showFloatGuide() {
        // Closes any earlier dialog so at most one guide is on screen and referenced by
        // guideDialog.
        dismissFloatGuide();

        guideDialog = (GuideDialog) new GuideDialog.Builder(TrashCleaningActivity.this)
                .setTurnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onGuideTurnOn();
                        StatsReporter.report("widget_guide_turnon_click");
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing the field on dismiss makes onFloatGuideRecheck stop once the
                        // user closes the dialog.
                        guideDialog = null;
                    }
                }).build();
        guideDialog.show();
        // Incremented on every show; checkFloatGuide compares it against 2.
        PrefsHelper.putInt("key_float_permission_guidance_show_number",
                PrefsHelper.getInt2("key_float_permission_guidance_show_number", 0) + 1);
        StatsReporter.report("widget_guide_show");
    }

    private void dismissFloatGuide() {
        if (guideDialog != null) {
            if (guideDialog.isShowing()) {
                guideDialog.dismiss();
            }
            guideDialog = null;
        }
    }

    private void onGuideTurnOn() {
        // With the permission already granted, the guide closes and the widget is enabled right
        // away. Otherwise the permission request opens and the dialog stays up; the resume recheck
        // finishes the flow.
        if (PermissionHelper.INSTANCE.hasPermissions(context, "alert")) {
            dismissFloatGuide();
            enableFloatWidget();
        } else {
            PermissionHelper.INSTANCE.requestPermissions(context, "alert",
                    true, new PermissionHandler() {
                        @Override
                        public void onPermissionsGranted() {
                            // 不做操作，靠页面resume时的重新检测开启悬浮窗
                        }

                        @Override
                        public void onPermissionsDenied() {
                            // 不做操作，靠页面resume时的重新检测开启悬浮窗
                        }
                    });
            guideShowing = true;
        }
    }

    private void onFloatGuideRecheck() {
        // Both are needed: the dialog must still be open and the user must have gone to the
        // permission request.
        if (guideDialog == null || !guideShowing) {
            return;
        }

        if (PermissionHelper.INSTANCE.hasPermissions(context, "alert")) {
            dismissFloatGuide();
            guideShowing = false;
            enableFloatWidget();
        }
    }

    /**
     * 开启悬浮窗，并记录为用户设置
     */
    private void enableFloatWidget() {
        // Saves the widget as switched on by the user with mode 2, the same mode passed to the
        // running service below.
        PrefsHelper.putBoolean("setting_float_widget_switch", true);
        PrefsHelper.putBoolean("key_user_changed", true);
        PrefsHelper.putBoolean("fv_enabled", true);
        PrefsHelper.putInt("fv_mode", 2);

        // Without a bound service only the preferences are written; the widget is not shown by
        // this call.
        if (floatService != null) {
            try {
                floatService.setVisibleWithMode(true, 2);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void bindFloatService() {
        s.a(context, CoreService.class, "com.ralrobex.boost.file.floatview.SERVICER", floatConnection,
                BIND_AUTO_CREATE);
    }

    private void unbindFloatService() {
        s.a("com.ralrobex.boost.file.floatview.SERVICER", context, floatConnection);
    }

}
