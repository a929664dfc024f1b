/*
 * Offers to clean leftover files after an app install or uninstall, then plays a cleaning
 * animation beside a feed ad and can end on an interstitial ad. onCreate registers for events,
 * reads the file info and source type from the intent, fills the views, binds a remote residual
 * service and requests ad groups; initViews and requestAdGroups rely on fromType, so readIntent
 * must run first. Cancel and clean forward the single-item residualInfoList to the bound service,
 * and clean swaps the prompt for the finish screen. OK shows the interstitial when it is ready and
 * finishes when it closes; onDestroy destroys ads, unbinds and clears animations.
 */
package com.ralrobex.boost.file.ui.residualfile;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ad.AdCardConfigHelper;
import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.base.cloud.ConfigManager;
import com.ralrobex.boost.file.base.core.CoreService;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.module.packagemonitor.ResidualFileInfo;
import com.ralrobex.boost.file.module.packagemonitor.ResidualService;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.eventbus.AdvEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResidualFileDialog extends BaseActivity implements View.OnClickListener {

    private FrameLayout dialogGroup;
    private TextView dialogDesc;
    private TextView dialogNum;
    private Button cancelButton;
    private Button cleanButton;
    private FrameLayout finishGroup;
    private FrameLayout adContainer;
    /**
     * Current feed ad in adContainer; showAd destroys it when a newer one replaces it.
     */
    private IContract.IAdvView<AdvData, AdvCardConfig> adView;
    private IContract.IAdvView<AdvData, AdvCardConfig> adCardView;
    private ImageView animationImage;
    private LinearLayout finishLayout;
    private TextView finishNum;
    private Button finishOkButton;
    private ServiceConnection serviceConnection;
    /**
     * Null until onServiceConnected runs and again after a disconnect; every call into the service
     * is skipped while it is null.
     */
    private ResidualService residualService;
    private ResidualFileInfo residualInfo;
    /**
     * Holds at most the one item read from the intent, and is empty when the extra is missing.
     */
    private ArrayList<ResidualFileInfo> residualInfoList = new ArrayList<>();

    /**
     * 0 means no source was given and the activity finishes; 1 takes the uninstall branch and 2
     * the install branch.
     */
    private int fromType = 0;
    /**
     * Both group ids stay 0 when the remote switch for the branch is off, and later ad lookups
     * then use group 0.
     */
    private int adGroupId = 0;
    private int insertAdGroupId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_residual_file_layout);
        registerEventBus(this);
        initVals();
        readIntent();
        initViews();
        bindResidualService();
        // Must come after readIntent, which sets the fromType this method branches on.
        requestAdGroups();
        configureActivity(0);
    }

    private void initVals() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Wraps the binder in the AIDL proxy used by the clean and cancel methods.
                residualService = ResidualService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                residualService = null;
            }
        };
    }

    private void requestAdGroups() {
        // Only 1 reads the "uninstall_ad" switch; any other type, including 2, reads "add_ad".
        if (fromType == 1) {
            //如果是卸载残留
            if (!ConfigManager.getInstance().getBoolean("uninstall_add", "uninstall_ad", false)) {
                return;
            }
            adGroupId = 1427;
            insertAdGroupId = 1428;
        } else {
            //如果安装残留
            if (!ConfigManager.getInstance().getBoolean("uninstall_add", "add_ad", false)) {
                return;
            }
            adGroupId = 1429;
            insertAdGroupId = 1430;
        }
        // The feed group is requested whenever the branch switch is on, and the interstitial group
        // only when "show_insert_ad" is also on.
        AdvDataHelper.getInstance().beginRequestAdvGroup(adGroupId);
        //是否显示插屏广告
        if (ConfigManager.getInstance().getBoolean("uninstall_add", "show_insert_ad", false)) {
            //开始请求插屏广告
            AdvDataHelper.getInstance().beginRequestAdvGroup(insertAdGroupId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdvEvent event) {
        // Before clean is pressed the prompt is visible, so arriving ads are not shown then;
        // startCleanAnimation calls showAd itself when it hides the prompt.
        if (null != event && event.getMid() == adGroupId && dialogGroup.getVisibility() == View.GONE) {
            //只有当前显示的广告请求回来才展示信息流广告
            showAd();
        }
    }

    /**
     * 展示广告
     */
    private void showAd() {
        // A null result leaves the container and the current ad unchanged.
        IContract.IAdvView<AdvData, AdvCardConfig> tempAdView = AdCardConfigHelper.createAdView(this, adGroupId);
        if (tempAdView == null) {
            return;
        }
        adContainer.removeAllViews();
        adContainer.addView(tempAdView.getItemView());
        //点击后重新请求广告
        tempAdView.addAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdvDataHelper.getInstance().beginRequestAdvGroup(adGroupId);
            }
        });
        // The old ad is destroyed only after the new view is in place; removeAllViews has already
        // detached it.
        if (adView != null) {
            adView.destroyAd();
        }
        adView = tempAdView;
    }

    private void initViews() {
        dialogGroup = (FrameLayout) findViewById(R.id.residual_dialog_group);
        dialogDesc = (TextView) findViewById(R.id.residual_dialog_des);
        dialogNum = (TextView) findViewById(R.id.residual_dialog_num);
        cancelButton = (Button) findViewById(R.id.residual_dialog_cancel);
        cleanButton = (Button) findViewById(R.id.residual_dialog_clean);
        cancelButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);

        finishGroup = (FrameLayout) findViewById(R.id.residual_file_animation_finish_group);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        animationImage = (ImageView) findViewById(R.id.residual_file_animation_img);
        finishLayout = (LinearLayout) findViewById(R.id.residual_file_animation_finish);
        finishNum = (TextView) findViewById(R.id.residual_file_animation_finish_num);
        finishOkButton = (Button) findViewById(R.id.residual_file_animation_finish_ok);
        finishOkButton.setOnClickListener(this);
        // A type other than 1 or 2 leaves the description empty.
        String title = "";
        if (fromType == 2) {
            title = getResources().getString(R.string.residual_installation_package);
        } else if (fromType == 1) {
            title = getResources().getString(R.string.found_unloading_residual);
        }
        dialogDesc.setText(title);
        // With no info or a zero size the prompt shows no number, while the finish screen still
        // shows a formatted 4 * 1024 = 4096 bytes.
        if (residualInfo == null || residualInfo.size == 0L) {
            dialogNum.setText("");
            //没有大小时，显示大约4K
            finishNum.setText(formatSize(4 * 1024L));
        } else {
            dialogNum.setText(formatSize(residualInfo.size));
            finishNum.setText(formatSize(residualInfo.size));
        }
    }

    private void readIntent() {
        if (getIntent() != null) {
            // Null when the extra is absent, in which case nothing is added to residualInfoList.
            residualInfo = (ResidualFileInfo) getIntent().getParcelableExtra("uninstalled_app_info");
            if (residualInfo != null) {
                residualInfoList.add(residualInfo);
            }
            fromType = getIntent().getIntExtra("residual_file_from_type_key", 0);
        }
        // Stores the time the prompt was shown for this type in preferences and reports a show
        // event.
        if (fromType == 2) {
            PrefsHelper.putLong("add_dialog_show_time", (System.currentTimeMillis()));
            StatsReporter.report("out_install_show");
        } else if (fromType == 1) {
            PrefsHelper.putLong("uninstalled_dialog_show_time", (System.currentTimeMillis()));
            StatsReporter.report("out_uninstall_show");
        }
        if (fromType == 0) {
            // finish() only requests closing, so onCreate still runs initViews, the service
            // binding and the ad requests afterwards.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.residual_dialog_cancel:
                //点击取消
                if (fromType == 2) {
                    cancelInstalledRecords();
                } else if (fromType == 1) {
                    cancelUninstalledRecords();
                }
                finish();
                break;
            case R.id.residual_dialog_clean:
                //点击残留清理
                if (fromType == 2) {
                    cleanInstalledRecords();
                    StatsReporter.report("out_install_click");
                } else if (fromType == 1) {
                    cleanUninstalledRecords();
                    StatsReporter.report("out_uninstall_click");
                }
                // Clean does not finish; the activity stays on the finish screen until OK is
                // pressed.
                startCleanAnimation();
                break;
            case R.id.residual_file_animation_finish_ok:
                //点击完成OK
                showFinishAd();
                // Stops ad events from replacing the feed ad while the interstitial is up.
                unregisterEventBus(this);
                break;
            default:
                break;
        }
    }

    private void showFinishAd() {
        // Uses the interstitial group; a null or inactive view finishes at once, otherwise the
        // activity finishes when the ad reports it was closed.
        adCardView = MagicAds.getAdCardView(this, insertAdGroupId, AdvCardType.TYPE_ADV_NORMAL, null);
        if (adCardView != null && adCardView.isActiveAd()) {
            adCardView.showAd();
            adCardView.addAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    ResidualFileDialog.this.finish();
                }
            });
        } else {
            finish();
        }
    }

    private void cleanUninstalledRecords() {
        // Any exception from the remote call is swallowed with no retry, and the same applies to
        // the three sibling methods.
        if (residualService != null) {
            try {
                residualService.cleanUninstalled(residualInfoList);
            } catch (Exception e) {
            }
        }
    }

    private void cancelUninstalledRecords() {
        if (residualService != null) {
            try {
                residualService.cancelUninstalled();
            } catch (Exception e) {
            }
        }
    }

    private void cleanInstalledRecords() {
        if (residualService != null) {
            try {
                residualService.cleanInstalled(residualInfoList);
            } catch (Exception e) {
            }
        }
    }

    private void cancelInstalledRecords() {
        if (residualService != null) {
            try {
                residualService.cancelInstalled();
            } catch (Exception e) {
            }
        }
    }

    private void startCleanAnimation() {
        // Hiding the prompt first makes onMessageEvent's visibility check pass, so later ad events
        // refresh the feed ad.
        dialogGroup.setVisibility(View.GONE);
        finishGroup.setVisibility(View.VISIBLE);
        switchToFinishView();
        animationImage.startAnimation(createFinishAnimation());
        finishLayout.startAnimation(createEnterAnimation());
        showAd();
    }

    private void switchToFinishView() {
        finishLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Timeline for the icon: two full turns over 0 to 1600 ms with ease in and out, then a shrink
     * to 0 and a fade to transparent over 1600 to 2000 ms. With shareInterpolator false each child
     * keeps its own interpolator, and fillAfter leaves the icon invisible at the end.
     */
    private AnimationSet createFinishAnimation() {
        RotateAnimation rotateAnim = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnim.setDuration(1600);
        rotateAnim.setFillAfter(true);

        // 缩小
        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(400);
        scaleAnim.setStartOffset(1600);

        // 透明度变化
        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
        alphaAnim.setDuration(400);
        alphaAnim.setStartOffset(1600);

        // 组合动画
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(rotateAnim);
        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(alphaAnim);
        animationSet.setFillAfter(true);
        animationSet.setFillBefore(true);
        return animationSet;
    }

    /**
     * Steps in the pop-in: alpha 0 to 1 and scale 0 to 1.1 over the first 200 ms, then 1.1 to 0.9
     * from 200 to 300 ms and 0.9 to 1.0 from 300 to 400 ms.
     */
    private AnimationSet createEnterAnimation() {
        // 透明度渐变（0 → 1）
        AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
        alphaAnim.setDuration(200);
        // 放大动画（0 → 1.1）
        ScaleAnimation scaleUpAnim = new ScaleAnimation(0f, 1.1f, 0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUpAnim.setDuration(200);

        // 缩小阶段（1.1 → 0.9）
        ScaleAnimation scaleShrinkAnim = new ScaleAnimation(1.1f, 0.9f, 1.1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleShrinkAnim.setDuration(100);
        scaleShrinkAnim.setStartOffset(200); // 紧接在放大之后
        // 回弹阶段（0.9 → 1.0）
        ScaleAnimation scaleFinalAnim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleFinalAnim.setDuration(100);
        scaleFinalAnim.setStartOffset(300); // 紧接在缩小阶段之后
        // 组合动画
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnim);
        animationSet.addAnimation(scaleUpAnim);
        animationSet.addAnimation(scaleShrinkAnim);
        animationSet.addAnimation(scaleFinalAnim);
        animationSet.setFillAfter(true);
        animationSet.setFillBefore(true);
        // The set offset delays every child, so the pop-in starts at 1800 ms, 200 ms before the
        // icon has finished vanishing at 2000 ms.
        animationSet.setStartOffset(1800);
        return animationSet;
    }

    private void bindResidualService() {
        Context context = App.getAppContext();
        // Binds through the application context, and onDestroy unbinds through the same context.
        bindServiceSafely(context, CoreService.class, "com.ralrobex.boost.file.ACTION_SERVICE_RESIDUAL_FILE", serviceConnection, BIND_AUTO_CREATE);
    }

    private void bindServiceSafely(Context context, Class<?> cls, String action, ServiceConnection serviceConnection, int autoCreate) {
        try {
            Intent intent = new Intent(context, cls).setAction(action);
            // If binding throws, the error is swallowed and residualService stays null, so clean
            // and cancel do nothing.
            context.getApplicationContext().bindService(intent, serviceConnection, autoCreate);
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 格式化文件大小
     */
    private static String formatSize(long sizeInBytes) {
        return FileSizeFormatter.format(sizeInBytes, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus(this);
        if (adView != null) {
            adView.destroyAd();
        }
        if (adCardView != null) {
            adCardView.destroyAd();
        }
        App.getAppContext().unbindService(serviceConnection);
        // Stops animations that fillAfter would otherwise keep holding on the views.
        animationImage.clearAnimation();
        finishLayout.clearAnimation();
        serviceConnection = null;
        residualService = null;
    }
}
