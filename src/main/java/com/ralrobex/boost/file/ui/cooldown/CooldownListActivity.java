/*
 * Lists the user apps for cooldown and shows how many there are, then passes that count to
 * CooldownFinishActivity when the cool button is tapped. On create it sets up the list and plays
 * the header and button entry animations. If usage access is missing, it opens the guide unless
 * the user opted out. Each onResume reloads apps from AppScanner on an io thread and shows them on
 * the main thread, and onPause cancels that load. The button bounces in a loop that stops while
 * the activity is paused and restarts on resume. The list slide-in plays only on the first load.
 */
package com.ralrobex.boost.file.ui.cooldown;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.module.applist.AppScanner;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.ui.cooldown.adapter.AppListAdapter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 降温的列表。
 */

public class CooldownListActivity extends BaseActivity {

    private RecyclerView      recyclerView;
    private TextView          sizeText;
    private ImageView         topBackground;
    private ImageView cooldownButton;
    private AppListAdapter    adapter;
    private ObjectAnimator    buttonAnimator;
    private View              emptyView;
    private int               appCount;
    /**
     * Becomes true once showApps has run; until then the button ignores taps, so the default count
     * of 0 is never sent before loading ends.
     */
    private boolean           dataLoaded = false;

    /**
     * Read by the bounce loop's end listener to decide whether to run again.
     */
    private boolean paused = false;

    /**
     * Set when the loop ended while paused, so onResume knows it must restart it.
     */
    private boolean bounceStopped = false;

    private Subscription loadSubscription;

    /**
     * Keeps playListAnimation to the first list shown rather than every resume.
     */
    private boolean animated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cooldown_list_activity);

        getSupportActionBar().setTitle(R.string.cooler_title);
        dataLoaded = false;

        findViews();

        setupButtonAnimator();
        startHeaderAnimations();

        StatsReporter.logEvent("cooler_list_show");

        // The guide is skipped when the user ticked "do not show again" on it. "cooler_allow_user"
        // is logged only when access is already granted.
        if (!hasUsageAccess()) {
            if (!PrefsHelper.getBoolean2("key_do_not_show_again", false)) {
                // 没有授权
                Navigator.openCoolGuideUsage(this);
            }
        } else {
            StatsReporter.logEvent("cooler_allow_user");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Logs that access is granted if the activity receives a new intent while usage access is
        // present.
        if (hasUsageAccess()) {
            StatsReporter.logEvent("cooler_allow_user");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;
        if (bounceStopped) {
            bounceStopped = false;
            buttonAnimator.start();
        }
        // Each resume replaces the adapter with a fresh scan. loadSubscription is kept so onPause
        // can cancel a load that is still running.
        loadApps();
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.act_cooldown_recyclerview);
        topBackground = (ImageView) findViewById(R.id.cooldown_list_top_bc);
        cooldownButton = (ImageView) findViewById(R.id.cooldown_list_button);
        sizeText = (TextView) findViewById(R.id.cooldown_list_size);
        emptyView = findViewById(R.id.act_cooldown_emptyview);
        emptyView.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // 添加分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this,
                R.drawable.cooler_list_divider));
        recyclerView.addItemDecoration(itemDecoration);

        cooldownButton.setOnClickListener(v -> {
            if (!dataLoaded) {
                return;
            }

            // The list closes before the result page opens, so going back from the result does not
            // return here.
            finish();
            // 记录降温后的数量
            Intent showFinish = new Intent(CooldownListActivity.this,
                    CooldownFinishActivity.class);
            showFinish.putExtra("cooler_size", appCount);
            startActivity(showFinish);

            StatsReporter.logEvent("cooler_list_cool_click");
        });
    }

    /**
     * 读取数据
     */
    private void loadApps() {
        // AppScanner.getUserApps runs on an io thread, and the result is delivered on the main
        // thread, where showApps changes the views.
        loadSubscription = Observable.create((Observable.OnSubscribe<CopyOnWriteArrayList<ApplicationInfo>>) subscriber -> {
            subscriber.onNext(AppScanner.getUserApps());
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> showApps(list));
    }

    private void showApps(CopyOnWriteArrayList<ApplicationInfo> apps) {
        // A new adapter is built on every load instead of updating the old one.
        adapter = new AppListAdapter(getApplication(), apps);
        recyclerView.setAdapter(adapter);

        appCount = apps.size();
        showAppCount(appCount);
        dataLoaded = true;

        if (!animated) {
            playListAnimation();
            animated = true;
        }

        // An empty result swaps the list for the empty view; the count text still reads 0.
        if (appCount == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void showAppCount(int count) {
        String sizeStatus = String.format(
                getResources().getString(R.string.cooler_apps), count + "");
        sizeText.setText(sizeStatus);
    }

    private void setupButtonAnimator() {
        // Keyframes of -8, 5, 0, 15 and 0 px of translationY over 1200 ms, with
        // AnticipateInterpolator pulling back before the run. The 1200 ms start delay applies on
        // every restart, so the button rests that long between bounces.
        buttonAnimator = ObjectAnimator.ofFloat(cooldownButton, "translationY",
                -8f, 5f, 0f, 15f, 0f);
        buttonAnimator.setDuration(1200);
        buttonAnimator.setInterpolator(new AnticipateInterpolator());
        buttonAnimator.setStartDelay(1200);
        buttonAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // While paused the loop does not restart and records bounceStopped instead.
                if (!paused) {
                    buttonAnimator.start();
                } else {
                    bounceStopped = true;
                }
            }
        });
    }

    private void startHeaderAnimations() {
        // 顶部alpha + translate动画
        AnimationSet topAnim = new AnimationSet(true);
        // The header starts 30% of its own height above its place and the button starts 30% below
        // its place, and both fade in over 600 ms.
        final TranslateAnimation topTtranslate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.3f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        final AlphaAnimation topAlpha = new AlphaAnimation(0f, 1.0f);
        topAnim.setDuration(600);
        topAnim.addAnimation(topTtranslate);
        topAnim.addAnimation(topAlpha);
        topBackground.startAnimation(topAnim);

        // 底部alpha + translate动画
        AnimationSet bottomAnim = new AnimationSet(true);
        final TranslateAnimation bottomTtranslate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.3f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        final AlphaAnimation bottomAlpha = new AlphaAnimation(0f, 1.0f);
        bottomAnim.setDuration(600);
        bottomAnim.addAnimation(bottomTtranslate);
        bottomAnim.addAnimation(bottomAlpha);
        cooldownButton.startAnimation(bottomAnim);

        // The bounce loop is first started from this end listener, so it follows the button's
        // entry slide.
        bottomTtranslate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                buttonAnimator.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    private void playListAnimation() {
        // list从右侧飞入
        TranslateAnimation listAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        listAnimation.setDuration(500);
        LayoutAnimationController controller = new LayoutAnimationController(
                listAnimation);
        controller.setDelay(0.1f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        recyclerView.setLayoutAnimation(controller);
        // notifyDataSetChanged triggers a new layout pass, and scheduleLayoutAnimation makes that
        // layout play the controller.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
