/*
 * Shows the launch screen, starts background work and decides how the main screen is reached. A
 * first launch, when key_is_new_user is absent or true, shows a start button and tappable policy
 * and terms links, and only that button leaves the screen, with no ad. Later launches hide both.
 * Once the permission callback returns, they post a 5-second delayed entry that may also open the
 * splash ad. The ad group requested in onCreate is the one read back in openMainScreen, and
 * onDestroy drops the scheduler's pending task.
 */
package com.ralrobex.boost.file.ui.splash;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.base.report.EventLogger;
import com.ralrobex.boost.file.base.report.Reporter;
import com.ralrobex.boost.file.module.clean.constant.ModuleIds;
import com.ralrobex.boost.file.module.clean.util.CommonUtil;
import com.ralrobex.boost.file.module.clean.util.TrashSizeTracker;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;
import com.ralrobex.boost.file.stats.EventTracker;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.util.ConfigManager;
import com.ralrobex.boost.file.util.DelayedRunner;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;

import java.util.List;

/**
 * Splash activity. New users get a start button and the privacy policy / terms links,
 * returning users enter the main screen automatically after a delay.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Delay before entering the main screen automatically.
     */
    private static final long AUTO_ENTER_DELAYED = 5000L;

    View startButton;

    TextView privacyTextView;

    /**
     * Filled only on automatic entry and read once to decide whether to open the ad screen.
     */
    List<AdvData> advDataList;

    /**
     * Holds the pending auto-entry task so onDestroy can cancel it.
     */
    protected DelayedRunner scheduler = new DelayedRunner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        BoostProcessManager.getInstance(getApplication()).refresh();

        // Stores the current launch time in milliseconds under ModuleIds.MODULE_ID.
        PrefsHelper.putLong(ModuleIds.MODULE_ID, System.currentTimeMillis());//setting preference entries

        // Requested here, before any delay, and read back with the same group id in
        // openMainScreen.
        AdvDataHelper.getInstance().beginRequestAdvGroup(1392);

        startButton = findViewById(R.id.bt_start);
        TextView appNameText = findViewById(R.id.tv_app_name);
        // If the font asset can't be loaded, the exception is dropped and the view keeps its
        // default typeface.
        try {
            Typeface fromAsset = Typeface.createFromAsset(getAssets(), "Sansation_Regular.ttf");
            appNameText.setTypeface(fromAsset);
        } catch (Exception e) {
        }
        privacyTextView = findViewById(R.id.tv_agree_privacy_service);
        // A transparent highlight keeps a tapped link from being drawn with a colored background.
        privacyTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));

        // Defaults to true, so a launch with no stored flag is treated as a new user.
        if (PrefsHelper.getBoolean2("key_is_new_user", true)) {
            startButton.setVisibility(View.VISIBLE);
            privacyTextView.setVisibility(View.VISIBLE);
            setupPrivacyText();
            startButton.setOnClickListener(v -> {
                StatsReporter.report("start_click");
                PrefsHelper.putBoolean("key_is_new_user", false);//设置不是新用户
                openMainScreen(false);//打开主界面
            });
        } else {
            startButton.setVisibility(View.GONE);
            privacyTextView.setVisibility(View.GONE);
        }
        EventTracker.trackEvent(context, "afe_00001", "start_show");
        EventLogger.incrementCounter(20000);
        StatsReporter.report("start_show");

        // The callback runs initModules only when storage access is granted, but it always calls
        // scheduleAutoEnter, which does nothing for new users.
        checkPermissions((storageGranted, activityGranted, phoneGranted) -> {
            if (storageGranted) {//授权存储后初始化一些内容
                initModules();
            }
            //然后等待Splash Activity自动进入下一界面
            scheduleAutoEnter();
        }, true);
        Reporter.getInstance().reportIfDue();
        ConfigManager.initConfig(context);
    }

    private void scheduleAutoEnter() {
        if (!PrefsHelper.getBoolean2("key_is_new_user", true)) {//新用户通过开始按钮进入
            // Posted on scheduler so onDestroy can remove it. After 5000 ms it opens the main
            // screen with the ad check.
            scheduler.postDelayed(() -> {
                openMainScreen(true);//不是新用户，打开主界面
            }, AUTO_ENTER_DELAYED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a splash left before the delay opens nothing
        scheduler.removeCallbacksAndMessages(null);
    }

    private void setupPrivacyText() {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        // Builds the full sentence with both link names filled in, so applyLinkSpan can find each
        // name inside it.
        String part1 = getString(R.string.agree_privacy_and_service, getResources().getString(R.string.privacy_policy), getResources().getString(R.string.terms_of_service));
        builder.append(part1);
        applyLinkSpan(builder, part1, R.string.privacy_policy, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "file:///android_asset/privacy_policy.html";
                Navigator.openWeb(SplashActivity.this, getString(R.string.privacy_policy), url);
            }
        });

        applyLinkSpan(builder, part1, R.string.terms_of_service, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "file:///android_asset/terms_of_service.html";
                Navigator.openWeb(SplashActivity.this, getString(R.string.terms_of_service), url);
            }
        });
        // LinkMovementMethod passes taps to the ClickableSpan objects; without it the links would
        // not respond.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTextView.setText(builder);
    }

    private void applyLinkSpan(SpannableStringBuilder builder, String str, int strId, ClickableSpan spans) {
        try {
            String item = getString(strId);
            // Covers only the first place the name appears. Example: a name at index 12 with
            // length 14 spans 12 to 26, exclusive at both ends. If the name is absent, indexOf
            // gives -1, setSpan throws, and the catch leaves the text without that link.
            int indexOf = str.indexOf(item);
            int end = indexOf + item.length();
            builder.setSpan(spans, indexOf, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_8AFFFFFF)), indexOf, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), indexOf, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
    }

    /**
     * Open main screen.
     *
     * @param isAutoEnter whether the main screen is entered automatically after the delay;
     *                    only then the splash ad is shown when ad data is available.
     */
    private void openMainScreen(boolean isAutoEnter) {
        // The main screen opens first and the ad screen is started on top of it. finish() then
        // removes the splash, so back doesn't return here.
        Navigator.openMain(context);
        if (isAutoEnter) {
            advDataList = AdvDataHelper.getInstance().getAdvData(this, 1392);
            if (advDataList != null && !advDataList.isEmpty()) {//广告列表不为空
                Navigator.openSplashAd(this);//打开广告界面
            }
        }
        finish();
    }

    private void initModules() {
        // A trash scan starts only when CommonUtil reports no recent clean.
        if (!CommonUtil.isRecentlyCleaned()) {//最近没有清理
            final TrashSizeTracker trashSizeTracker = TrashSizeTracker.getInstance() ;
            trashSizeTracker.startScan();
        }
    }
}
