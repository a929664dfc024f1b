/*
 * Shows the junk found by the last scan together with an added memory entry, and hands the
 * selected size to the cleaning page when the clean button is pressed. onCreate reads the entry
 * source, builds the views and starts the entrance animations. initViews takes the scan result,
 * and initListView starts loadTrashData on a background thread, which inserts a CATE_MEMORY item
 * into the trash map. Back on the UI thread it sets the size label and list data and marks
 * dataReady. Until then the clean button does nothing. The button's bounce animator starts after
 * the bottom slide-in ends and keeps restarting itself while the page is not paused.
 */
package com.ralrobex.boost.file.ui.cleanup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.module.engine.TrashCleaner;
import com.ralrobex.boost.file.module.clean.model.CleanupConfig;
import com.ralrobex.boost.file.module.clean.util.CleanSizeUtil;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;
import com.ralrobex.boost.file.module.notify2.MemoryLevel;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.ui.cleanup.view.TrashListView;
import com.ralrobex.boost.file.util.OnViewClickListener;
import com.dorratia.boost.clearengine.CleanCategory;
import com.common.clean.toast.ToastHelper;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrashListActivity extends BaseActivity {
    private int fromFrame;           // 清理垃圾的入口
    /**
     * Set only on the UI thread after the list has its data; the clean button is ignored while it
     * is false.
     */
    private boolean dataReady = false;     // 是否已加载垃圾信息
    /**
     * Read when the bounce animation ends to decide whether to play it again.
     */
    private boolean paused = false;
    private FrameLayout listContainer;
    private TrashListView listView = null; // 扫描垃圾列表
    private View topBackground;
    private View cleanButton;  // 一键清理按钮
    /**
     * Written by the loader thread and read by the click handler; set to null after navigating so
     * a second click does nothing.
     */
    private CleanupConfig trashData;
    /**
     * Handed to the list view in initListView; not reassigned in this class.
     */
    private MemoryLevel examStatus = MemoryLevel.EXCELLENT;
    private ObjectAnimator entryAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_trash_list_activity);
        setToolbarTitle(getString(R.string.trash_notify_junk_clean));

        dataReady = false;
        // Entry source, default 1; passed on to the cleaning page and used by the back handling.
        fromFrame = getIntent().getIntExtra("clean_extra_fram", 1);

        initViews();
        initEntryAnimator();
        startEntryAnimation();
        StatsReporter.report("clean_list_show");
    }

    @Override
    public void onBackPressed() {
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
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    private void initViews() {
        //列表容器
        listContainer = (FrameLayout) findViewById(R.id.act_clean_list_view_container);
        //垃圾清理页面头部
        topBackground = findViewById(R.id.clean_list_top_bc);
        //垃圾清理页面按钮
        cleanButton = findViewById(R.id.clean_list_button);
        //获取扫描结果
        trashData = TrashCleaner.INSTANCE.getLastScanResult();
        //初始化扫描出来数据的列表
        initListView();
        //按钮点击监听
        cleanButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Needs both loaded data and a remaining scan result; after a successful click
                // trashData is null, so later clicks are ignored.
                if (dataReady && trashData != null) {
                    if (listView != null) {
                        if (!listView.hasSelection()) {
                            ToastHelper.getInstance(context).show(R.string.trash_clean_select_item_clean);
                            return;
                        }
                    }
                    // A zero category 1 selection starts nothing.
                    long trashSize = trashData.getSelectedSize(1);
                    if (trashSize == 0) {
                        return;
                    }

                    String[] parts = CleanSizeUtil.formatSizeParts(trashSize, false);
                    // Only a two-part result is joined into the display string; any other shape
                    // skips navigation.
                    if (parts.length == 2) {
                        String cleanSize = parts[0] + parts[1];
                        // A full clean means every item in category 0 is selected. Example: 300
                        // selected of 300 gives true, and 200 of 300 gives false.
                        boolean isCleanAll = trashData.getSelectedSize(0)
                                == trashData.getCategorySize(0);
                        Navigator.openTrashCleaning(TrashListActivity.this, cleanSize,
                                fromFrame, false, isCleanAll);
                        overridePendingTransition(R.anim.trash_cleaning_activity_enter_anim,
                                R.anim.trash_cleaning_activity_enter_anim);
                        finish();

                        trashData = null;
                        StatsReporter.report("clean_list_clean_click");
                    }
                }
            }
        });
    }

    private void initListView() {
        // 加载列表布局到容器中
        View listRoot = LayoutInflater.from(this).inflate(R.layout.clear_list_main,
                listContainer, true);
        listView = new TrashListView(this);
        listView.setExamStatus(examStatus);
        listView.setViewType(1);
        listView.setListViewAndListener(listRoot);
        loadTrashData();
        setBackIcon(R.drawable.ic_scaning_arrow_back);
    }

    /*
     * ========================================================================
     * 数据加载
     * ========================================================================
     */

    /**
     * 加载获得扫描得垃圾目录信息
     */
    private void loadTrashData() {
        // Scan data is prepared off the UI thread; only the view updates are posted back with
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                System.currentTimeMillis();
                //获得扫描数据
                trashData = TrashCleaner.INSTANCE.getLastScanResult();
                if (trashData == null) {
                    return;
                }
                Map<CleanCategory, List<TrashInfo>> map = trashData.getTrashMap();
                // 创建内存项
                TrashInfo memInfo = new TrashInfo();
                // 需要申明TrashInfo的一些属性
                memInfo.g = 37;
                memInfo.i = 2;
                memInfo.e = true;
                memInfo.c = BoostProcessManager.getInstance(App.getAppContext()).getTotalProcessMemory();
                memInfo.a = context.getResources().getString(R.string.trash_clear_memory);
                // 为了方便，目前只塞一个item
                List<TrashInfo> memList = new ArrayList<TrashInfo>();
                memList.add(memInfo);
                // 把内存加到map中，为了以后的展示方便
                map.put(CleanCategory.CATE_MEMORY, memList);
                // 更新memory
                trashData.setMemorySize(memInfo.c);
                trashData.setTrashMap(map);
                // The UI update is skipped once the page is finishing; inside, the scan result is
                // checked again before the views are filled.
                if (!isFinishing()) {
                    runOnUiThread(() -> {
                        if (TrashCleaner.INSTANCE.getLastScanResult() != null) {
                            // 设置界面数据
                            String[] parts = CleanSizeUtil.formatSizeParts(trashData.getSelectedSize(1), false);
                            if (parts.length == 2) {
                                String sizeText = parts[0] + parts[1];
                                TextView sizeTv = (TextView) findViewById(R.id.clean_list_size);
                                sizeTv.setText(sizeText);
                            }

                            listView.setData(trashData);
                            dataReady = true;
                        }
                    });
                }
            }
        }.start();
    }

    /*
     * ========================================================================
     * 动画相关逻辑
     * ========================================================================
     */

    /**
     * 初始化底部清理按钮的摇晃动画
     */
    private void initEntryAnimator() {
        // Bounces the button vertically through -16, 10, 0, 30 and back to 0 pixels over 1200 ms,
        // after a 1200 ms start delay, using an anticipate curve.
        entryAnimator = ObjectAnimator.ofFloat(cleanButton, "translationY",
                -16f, 10f, 0, 30f, 0);
        entryAnimator.setDuration(1200);
        entryAnimator.setInterpolator(new AnticipateInterpolator());
        entryAnimator.setStartDelay(1200);
        entryAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Restarting from onAnimationEnd makes a loop; the start delay applies again, so a
                // bounce begins about every 2.4 seconds. When it ends while paused, the listener
                // is removed and the loop stops.
                if (!paused) {
                    entryAnimator.start();
                } else {
                    entryAnimator.removeAllListeners();
                }
            }
        });
    }

    /**
     * 启动页面入场的移入动画
     */
    private void startEntryAnimation() {
        // The header slides down from 30% of its own height above and fades in over 600 ms.
        AnimationSet topAnim = new AnimationSet(true);
        TranslateAnimation trans1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.3f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation alphaAnim1 = new AlphaAnimation(0f, 1f);
        topAnim.setDuration(600);
        topAnim.addAnimation(trans1);
        topAnim.addAnimation(alphaAnim1);
        topBackground.startAnimation(topAnim);

        // The button slides up from 30% of its height below and fades in over the same 600 ms.
        AnimationSet bottomAnim = new AnimationSet(true);
        TranslateAnimation trans2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.3f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation alphaAnim2 = new AlphaAnimation(0f, 1f);
        bottomAnim.setDuration(600);
        bottomAnim.addAnimation(trans2);
        bottomAnim.addAnimation(alphaAnim2);
        cleanButton.startAnimation(bottomAnim);

        // The listener clears itself and starts the bounce loop when the slide-in finishes, so the
        // two animations do not overlap.
        trans2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                trans2.setAnimationListener(null);
                entryAnimator.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

}
