/*
 * Shows the space-cleaner screen: a header with storage use and an animated progress bar, and a
 * list of cleanup suggestion rows. StorageUsagePresenter reports to the nested SpaceScanCallback,
 * which builds or updates PhoneHandsetItem rows and posts them as Handler messages. handleMessage
 * then applies each message to the adapter and views on the main thread. Rows are tracked by their
 * type number in a map, so later scan results can refresh, remove or add a row in place. Row taps
 * open other screens, count clicks in preferences to order the rows, and may post an ad position
 * that the next onResume shows once.
 */
package com.ralrobex.boost.file.ui.phonehandset;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.animation.ValueAnimator;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ad.ScreenAdScheduler;
import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.module.clean.util.CommonUtil;
import com.ralrobex.boost.file.module.clean.util.TrashScanManager;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.item.PhoneHandsetItem;
import com.ralrobex.boost.file.module.item.StorageUsagePresenter;
import com.ralrobex.boost.file.module.item.callback.BaseScanCallback;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.ui.appmanager.AppManagerActivity;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.ui.main.fragment.more.MoreSpaceEvent;
import com.ralrobex.boost.file.ui.phonehandset.adapter.PhoneHandsetAdapter;
import com.ralrobex.boost.file.util.SearchHighlighter;
import com.ralrobex.boost.file.appinfo.PackageUtils;
import com.common.glide.decoder.PackageInfoModel;
import com.meldabex.adv.help.AdvDataHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Phone Handset（手机优化）
 */

public class PhoneHandSetActivity extends BaseActivity implements Handler.Callback {
    private RecyclerView recyclerView;
    private PhoneHandsetAdapter adapter;
    /**
     * Created on the first onResume and set to null in onDestroy, which is why onResume and
     * onMessageEvent check it for null.
     */
    private StorageUsagePresenter spaceScanner;
    private SpaceScanCallback scanCallback;
    /**
     * Set once in startSpaceScanner, so each later onResume refreshes the existing presenter
     * instead of building another one.
     */
    private boolean scannerStarted;
    /**
     * Built in onCreate with the activity as its callback. Every message the scan callback posts
     * therefore runs in handleMessage on the main thread.
     */
    private Handler handler;
    private Context context;
    private ViewGroup loadingContainer;
    private ViewGroup topContainer;
    private ProgressBar spaceProgressBar;
    private TextView spaceSizeText;
    private TextView spacePercentText;
    /**
     * Ad position posted by a row tap through message 4. onResume reads it and resets it to 0, and
     * 0 means no ad is pending.
     */
    private int pendingAdPosition;
    /**
     * True from onCreate until the first onPause and never set back. Only header updates that
     * arrive before the activity first pauses animate from zero.
     */
    private boolean visible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_hand_set);
        // Created here, before onResume, because startSpaceScanner hands this Handler to the
        // callback.
        handler = new Handler(this);
        this.context = this;
        visible = true;
        // 初始化 view 时就开始请求广告数据
        initViews();
        AdvDataHelper.getInstance().beginRequestAdvGroup(1450);
        // The default of 1 keeps a missing extra from reporting; only the value 4 reports the
        // push-click event.
        if (getIntent().getIntExtra("clean_extra_fram", 1) == 4) {
            StatsReporter.report("clean_push2_click");
        }

        // Registers for MoreSpaceEvent (see onMessageEvent); onDestroy unregisters.
        registerEventBus(this);
        // 用户已开启使用情况访问权限时上报统计
        if (Build.VERSION.SDK_INT >= 26) {
            AppOpsManager aos = (AppOpsManager) App.getInstance().getSystemService(Context.APP_OPS_SERVICE);
            // Returning here skips only the usage-access report, since all other setup has already
            // run above.
            if (aos == null) {
                return;
            }
            // checkOpNoThrow returns a mode rather than throwing; MODE_ALLOWED means the user has
            // granted usage access.
            int mode = aos.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), App.getInstance().getPackageName());
            if (mode == AppOpsManager.MODE_ALLOWED) {
                StatsReporter.report("space_appreset_allow_user");
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The first resume creates the scanner. Later resumes re-run notifyUsage, so the header
        // and rows pick up changes made on screens opened from the rows.
        if (!scannerStarted) {
            startSpaceScanner();
        } else if (adapter != null && adapter.getDataList() != null) {
            // Once usage access has been granted on return, item 12, when present, gets the
            // first-scan text and a click that does nothing.
            if (!PackageUtils.needsUsageStatsPermission() && scanCallback != null) {
                scanCallback.refreshFirstScanItem();
            }
            if (spaceScanner != null) {
                spaceScanner.notifyUsage();
            }
        }

        // Runs on every resume. The position is nonzero only after a row tap posted message 4, so
        // returning from that row's screen shows one ad.
        showPendingAd();
    }

    private void showPendingAd() {
        // The accepted values are the ones row taps post: 13 unused apps, 14 unused APKs, 15 old
        // videos, 16 large files, 17 screenshots.
        if (pendingAdPosition == 14
                || pendingAdPosition == 16
                || pendingAdPosition == 15
                || pendingAdPosition == 17
                || pendingAdPosition == 13) {
            // 此处展示全屏代理广告
            ScreenAdScheduler.getInstance().showAd(context, pendingAdPosition);
        }
        // Reset whether or not an ad was shown, so each tap yields at most one ad and any other
        // value is dropped.
        pendingAdPosition = 0;
    }

    private void initViews() {
        setTitleText(R.string.space_cleaner);
        recyclerView = (RecyclerView) findViewById(R.id.phone_handset_recyclerview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PhoneHandsetAdapter();
        // Animates the single-row removals that message 3 triggers through notifyItemRemoved.
        recyclerView.setItemAnimator(new SlideItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int top = layoutManager.findFirstVisibleItemPosition();
                // Acts only while row 0 is the first visible row. After it scrolls off, the bar
                // keeps whatever color was set last.
                if (top > 0) {
                    return;
                }
                //获取可视的第一个view
                View topView = layoutManager.findViewByPosition(top);
                //获得子孩子的高度
                int topHeight = topView.getHeight();
                // With top equal to 0 this is -getTop(), the pixels row 0 has moved up. Example:
                // density 3 and getTop -330 give 330 px, which is 110 dp, so the bars turn blue. A
                // getTop of -150 gives 50 dp, so they go transparent.
                int height = top * topHeight - topView.getTop();

                int topHeightdp = pxToDp(height);
                if (topHeightdp > 100) {
                    setTitleBarColor(0xff4c83ff);
                    setStatusBarColor(0xff4c83ff);
                } else {
                    setTitleBarColor(0);
                    setStatusBarColor(0);
                }
            }
        });

        loadingContainer = (ViewGroup) findViewById(R.id.layout_loading_animator);
        topContainer = (ViewGroup) findViewById(R.id.layout_top);
        spaceProgressBar = (ProgressBar) findViewById(R.id.phone_handset_item_space_progressbar);
        spaceSizeText = (TextView) findViewById(R.id.phone_handset_item_space_size);
        spacePercentText = (TextView) findViewById(R.id.phone_handset_item_space_precent);
    }

    public int pxToDp(final float pxValue) {
        final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest dp: 301 px at density
        // 3 is 100.33 + 0.5, which truncates to 100.
        return (int) (pxValue / scale + 0.5f);
    }

    private void startSpaceScanner() {
        spaceScanner = new StorageUsagePresenter(getApplicationContext());
        scanCallback = new SpaceScanCallback(getApplicationContext(), handler, spaceScanner);
        // The callback is attached before notifyUsage so the first storage report reaches it.
        // Application context keeps the presenter and callback from holding the activity.
        spaceScanner.setCallback(scanCallback);
        spaceScanner.notifyUsage();
        scannerStarted = true;
    }

    @SuppressLint("SetTextI18n")
    private void updateSpaceInfo(PhoneHandsetItem item) {
        spaceSizeText.setText(item.text);
        // Text and percent are set before the type check, so non-Integer data still shows them but
        // leaves the bar unchanged.
        spacePercentText.setText(item.data.toString() + "%");
        if (!(item.data instanceof Integer)) {
            return;
        }
        int current = (Integer) item.data;
        // Before the first pause the bar animates up from 0. Afterwards it moves from its current
        // value, e.g. 40 to 55 over 500 ms.
        if (visible) {
            animateProgress(0, current);
        } else {
            animateProgress(spaceProgressBar.getProgress(), current);
        }
    }

    private void animateProgress(int from, int to) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(new int[]{from, to});
        // A start from 0 runs for 1 s after a 200 ms delay; any other start runs 500 ms with no
        // delay.
        if (from == 0) {
            valueAnimator.setDuration(1000);
            valueAnimator.setStartDelay(200);
        } else {
            valueAnimator.setDuration(500);
        }
        valueAnimator.addUpdateListener(animation -> {
            int process = (int) animation.getAnimatedValue();
            spaceProgressBar.setProgress(process);
            // The drawable is chosen on every frame, so the bar switches to the over-70 drawable
            // as it passes 70 and back again below it.
            if (process >= 70) {
                spaceProgressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.phone_handset_space_progressbar_over70));
            } else {
                spaceProgressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.phone_handset_space_progressbar));
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onDestroy() {
        unregisterEventBus(this);
        // Pending messages are dropped first so none reach views after destroy. release then nulls
        // the callback's handler, so later scan reports return early instead of posting.
        handler.removeCallbacksAndMessages(null);
        scanCallback.release();
        scanCallback = null;
        TrashScanManager.INSTANCE.cancelScan();
        super.onDestroy();
        // Detaches and unregisters the presenter so it stops calling into the released callback.
        spaceScanner.setCallback(null);
        spaceScanner.unregister();
        spaceScanner = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 这里只会在一个线程中执行
        switch (msg.what) {
            // Message 0: a row object was changed in place, so the whole list is redrawn.
            case 0:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            // Message 2: the first full list from onScanResult. It clears the loading animation
            // views and replaces the adapter's data with the list.
            case 2:
                if (adapter == null || msg.obj == null || !(msg.obj instanceof List)) {
                    break;
                }
                adapter.notifyDataSetChanged();
                loadingContainer.removeAllViews();

                try {
                    ArrayList<PhoneHandsetItem> items = (ArrayList) msg.obj;
                    adapter.getDataList().clear();
                    adapter.addItems(items);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Message 1 replaces the adapter data with the given list and empties the top
            // container. The list is either the placeholder from the first storage report or the
            // rebuilt list when the app reset row is added.
            case 1:
                if (adapter == null || msg.obj == null || !(msg.obj instanceof List)) {
                    break;
                }
                try {
                    ArrayList<PhoneHandsetItem> items = (ArrayList) msg.obj;
                    adapter.getDataList().clear();
                    adapter.addItems(items);
                    adapter.notifyDataSetChanged();
                    topContainer.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                if (adapter == null || msg.obj == null || !(msg.obj instanceof PhoneHandsetItem)) {
                    break;
                }
                // The index is taken before removal so notifyItemRemoved receives the row's old
                // position.
                int position = adapter.getItems().indexOf(msg.obj);
                adapter.getItems().remove(msg.obj);
                adapter.notifyItemRemoved(position);
                break;
            case 4:
                // Message 4 carries an Integer ad position from a row tap. It is only stored here
                // and is shown by the next onResume.
                int adPosition = (int) msg.obj;
                pendingAdPosition = adPosition;
                break;
            case 5:
                // Message 5 updates the header from an item carrying size text and a percent.
                if (msg.obj == null || !(msg.obj instanceof PhoneHandsetItem)) {
                    break;
                }
                updateSpaceInfo((PhoneHandsetItem) msg.obj);
                break;
            default:
                break;
        }
        // Returning true marks every message as handled, unknown codes included.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MoreSpaceEvent event) {
        if(spaceScanner != null){
            // Drops the presenter's cached sizeText when a MoreSpaceEvent arrives; the annotation
            // delivers it on the main thread.
            spaceScanner.sizeText = null;
        }
    }

    private static void requestAdvGroup() {
        // Called by the tap actions of rows 4, 5, 6, 7, 8 and 9 before they open their screens. It
        // is static so lambdas in the static nested class can call it.
        AdvDataHelper.getInstance().beginRequestAdvGroup(1423);
    }

    /**
     * Static, so it keeps no reference to the activity and reaches the screen only through the
     * Handler. Each callback method uses a flag to separate its first call from later ones.
     * itemMap keys rows by type: 1 header, 3 junk, 4 large files, 5 screenshots, 6 old photos, 7
     * APKs, 8 old videos, 9 unused apps, 11 app reset, 12 usage access.
     */
    private static final class SpaceScanCallback extends BaseScanCallback {
        private boolean scanStarted;
        private boolean junkScanStarted;
        private Context context;
        private Handler handler;
        private StorageUsagePresenter spaceScanner;
        /**
         * Built by the first onScanResult. Afterwards only updateItems changes it, when the app
         * reset row is added.
         */
        private ArrayList<PhoneHandsetItem> items;
        /**
         * Holds 0 when row 12 was placed at the top or never built, otherwise its last index. It
         * decides where row 11 goes when it replaces row 12.
         */
        private int resetItemPosition;
        private Map<Integer, PhoneHandsetItem> itemMap = new ArrayMap<>();

        void refreshFirstScanItem() {
            // Changes the row object in place, so message 0's full refresh is enough. The row
            // stays listed until a scan reports app reset data and updateItems swaps it for row
            // 11.
            final PhoneHandsetItem handsetItem = itemMap.get(12);
            if (handsetItem != null) {
                handsetItem.text = SearchHighlighter.fromText(context.getResources().getString(R.string.first_scan));
                handsetItem.subText = SearchHighlighter.fromText(context.getResources().getString(R.string.trash_scan_notify_string));
                handsetItem.action = () -> {
                };
                // 刷新item
                handler.obtainMessage(0, handsetItem).sendToTarget();
            }
        }

        private SpaceScanCallback(Context context, Handler handler, StorageUsagePresenter spaceScanner) {
            this.context = context;
            this.handler = handler;
            this.spaceScanner = spaceScanner;
        }

        public void release() {
            // After this, a null handler makes onStorageUsage, onScanResult and updateItems return
            // early. itemMap is null, so refreshFirstScanItem must not run after release.
            handler = null;
            itemMap.clear();
            itemMap = null;
        }

        @Override
        public void onStorageUsage(SpannableString junkSize, int junkPercent) {
            if (handler == null) {
                return;
            }
            // Later reports update the stored header item's percent and text in place, post
            // message 5 again, and restart loadJunk.
            if (junkScanStarted) {
                PhoneHandsetItem item = itemMap.get(1);
                if (item != null) {
                    item.data = junkPercent;
                    item.text = junkSize;
                    handler.obtainMessage(5, item).sendToTarget();
                }

                spaceScanner.loadJunk();
                return;
            }

            // The first report builds a type 2 placeholder row, shown alone while the scan runs.
            // It also builds header item type 1, which is kept only in itemMap and never in the
            // list.
            junkScanStarted = true;
            // 占位 item
            PhoneHandsetItem item = new PhoneHandsetItem();
            item.type = 2;
            item.text = SearchHighlighter.fromResource(context, R.string.phone_handset_optimization_suggestion);

            ArrayList<PhoneHandsetItem> beforeLoadingItems = new ArrayList<>();

            // 空间占用 item
            PhoneHandsetItem rubbishItem = new PhoneHandsetItem();
            rubbishItem.type = 1;
            rubbishItem.data = junkPercent;
            rubbishItem.text = junkSize;
            itemMap.put(rubbishItem.type, rubbishItem);

            beforeLoadingItems.add(item);

            // Messages are handled in posting order, so the header fills before the list is
            // replaced with the placeholder.
            handler.obtainMessage(5, rubbishItem).sendToTarget();
            handler.obtainMessage(1, beforeLoadingItems).sendToTarget();
            // loadJunk is called on every storage report, first or later.
            spaceScanner.loadJunk();
        }

        /**
         * Applies a later scan result to rows already shown. Each tracked row gets new highlighted
         * size text, and new data where it has some, when its size is non-null. Otherwise it posts
         * message 3 and leaves itemMap. Rows missing from the first result are never added here;
         * app reset row 11 is the only exception.
         */
        private void updateItems(final List<FileItem> screenShotItems, final List<FileItem> resentItems, final List<PackageInfoModel> unusedApps, String junkSize, String screenSize, String resentSize, String sameSize, String unUsedSize, String bigFileSize, String unUsedApkSize, String appResetSize) {
            if (handler == null) {
                return;
            }
            // 清理中可清理垃圾 item
            PhoneHandsetItem trashScanItem = itemMap.get(3);
            if (trashScanItem != null) {
                boolean shouldRemove = false;
                if (junkSize != null) {
                    // The junk row is also removed when a clean ran recently, even if a size was
                    // reported.
                    if (CommonUtil.isRecentlyCleaned()) {
                        shouldRemove = true;
                    } else {
                        trashScanItem.text = SearchHighlighter.highlight(context, R.string.phone_handset_junk_can_be_cleaned, R.color.color_FFFF7043, junkSize);
                        trashScanItem.subText = SearchHighlighter.fromText(context.getResources().getString(R.string.trash_notify_junk_clean).toUpperCase());
                        handler.obtainMessage(0, trashScanItem).sendToTarget();
                    }
                } else {
                    shouldRemove = true;
                }
                if (shouldRemove) {
                    handler.obtainMessage(3, trashScanItem).sendToTarget();
                    itemMap.remove(3);
                    spaceScanner.autoRefresh = false;
                }
            }

            // 清理中大文件 item
            PhoneHandsetItem bigFileItem = itemMap.get(4);
            if (bigFileItem != null) {
                if (bigFileSize != null) {
                    bigFileItem.subText = SearchHighlighter.highlight(context, R.string.phone_handset_free_up, R.color.color_FFFF7043, bigFileSize);
                    // 刷新item
                    handler.obtainMessage(0, bigFileItem).sendToTarget();
                } else {
                    // 删除item
                    handler.obtainMessage(3, bigFileItem).sendToTarget();
                    itemMap.remove(4);
                }
            }

            // 清理中无用安装包 item
            PhoneHandsetItem useLessApkItem = itemMap.get(7);
            if (useLessApkItem != null) {
                if (unUsedApkSize != null) {
                    useLessApkItem.subText = SearchHighlighter.highlight(context, R.string.phone_handset_free_up, R.color.color_FFFF7043, unUsedApkSize);
                    // 刷新item
                    handler.obtainMessage(0, useLessApkItem).sendToTarget();
                } else {
                    // 删除item
                    handler.obtainMessage(3, useLessApkItem).sendToTarget();
                    itemMap.remove(7);
                }
            }

            // 两周前的视频 item
            PhoneHandsetItem oldVideoItem = itemMap.get(8);
            if (oldVideoItem != null) {
                if (sameSize != null) {
                    oldVideoItem.subText = SearchHighlighter.highlight(context, R.string.phone_handset_free_up, R.color.color_FFFF7043, sameSize);
                    // 刷新item
                    handler.obtainMessage(0, oldVideoItem).sendToTarget();
                } else {
                    // 删除item
                    handler.obtainMessage(3, oldVideoItem).sendToTarget();
                    itemMap.remove(8);
                }
            }

            // 长期未使用的应用 item
            PhoneHandsetItem resentVideoItem = itemMap.get(9);
            if (resentVideoItem != null) {
                if (unUsedSize != null) {
                    resentVideoItem.subText = SearchHighlighter.highlight(context, R.string.phone_handset_free_up, R.color.color_FFFF7043, unUsedSize);
                    // 刷新item
                    handler.obtainMessage(0, resentVideoItem).sendToTarget();
                } else {
                    // 删除item
                    handler.obtainMessage(3, resentVideoItem).sendToTarget();
                    itemMap.remove(9);
                }
            }

            // 清理中解截图 item
            PhoneHandsetItem screenShotItem = itemMap.get(5);
            if (screenShotItem != null) {
                if (screenSize != null) {
                    screenShotItem.subText = SearchHighlighter.highlight(context, R.string.phone_handset_free_up, R.color.color_FFFF7043, screenSize);
                    // Rows 5, 6 and 11 carry the scanned lists as data, so the data is swapped
                    // along with the text.
                    screenShotItem.data = screenShotItems;
                    // 刷新item
                    handler.obtainMessage(0, screenShotItem).sendToTarget();
                } else {
                    // 删除item
                    handler.obtainMessage(3, screenShotItem).sendToTarget();
                    itemMap.remove(5);
                }
            }

            // 一个月前的图片 item
            PhoneHandsetItem resentItem = itemMap.get(6);
            if (resentItem != null) {
                if (resentSize != null) {
                    resentItem.subText = SearchHighlighter.highlight(context, R.string.phone_handset_free_up, R.color.color_FFFF7043, resentSize);
                    resentItem.data = resentItems;
                    // 刷新item
                    handler.obtainMessage(0, resentItem).sendToTarget();
                } else {
                    // 删除item
                    handler.obtainMessage(3, resentItem).sendToTarget();
                    itemMap.remove(6);
                }
            }

            // 应用重置
            PhoneHandsetItem appResetItem = itemMap.get(11);
            if (appResetItem != null) {
                if (appResetSize != null) {
                    appResetItem.subText = SearchHighlighter.highlight(context, R.string.phone_handset_free_up, R.color.color_FFFF7043, appResetSize);
                    appResetItem.data = unusedApps;
                    handler.obtainMessage(0, appResetItem).sendToTarget();
                } else {
                    // 删除 item
                    handler.obtainMessage(3, appResetItem).sendToTarget();
                    itemMap.remove(11);
                }
            } else {
                // 扫描出应用重置数据时，用应用重置 item 替换使用情况授权 item
                // 先检测有没有 app 重置
                if (appResetSize != null) {
                    // 移除应用使用情况授权 item
                    PhoneHandsetItem scanItem = itemMap.get(12);
                    if (scanItem != null) {
                        itemMap.remove(12);
                        // Keeps the items field in step. The adapter receives the change only when
                        // message 1 resends the list below.
                        items.remove(scanItem);
                    }
                    // 创建并添加
                    PhoneHandsetItem<List<PackageInfoModel>> resetItem = createResetItem(unusedApps, appResetSize);
                    // If row 12 sat at index 0 (never tapped), row 11 takes index 0. If it was
                    // appended, row 11 is appended. If row 12 was never built, the value is still
                    // 0, so row 11 goes first.
                    if (resetItemPosition == 0) {
                        items.add(0, resetItem);
                    } else {
                        items.add(resetItem);
                    }
                    itemMap.put(resetItem.type, resetItem);

                    StatsReporter.report("space_appreset_show");
                    // items can still hold rows that message 3 removed only from the adapter and
                    // map. retainAll trims it to rows still in itemMap before the whole list is
                    // resent. Row 1 is in the map but never in items, so it is unaffected.
                    items.retainAll(itemMap.values());
                    // Sends the items field itself rather than a copy.
                    handler.obtainMessage(1, items).sendToTarget();
                }
            }
        }

        @Override
        public void onScanResult(final List<FileItem> screenShotItems, final List<FileItem> resentItems, final List<PackageInfoModel> unusedApps, String junkSize, String screenSize, String resentSize, String sameSize, String unUsedSize, String bigFileSize, String unUsedApkSize, String appResetSize) {
            // After the first call, every result goes to updateItems.
            if (scanStarted) {
                updateItems(screenShotItems, resentItems, unusedApps, junkSize, screenSize, resentSize, sameSize, unUsedSize, bigFileSize, unUsedApkSize, appResetSize);
                return;
            }
            if (handler == null) {
                return;
            }
            // The first result builds every candidate row; each row's order is its stored click
            // count.
            scanStarted = true;

            // 垃圾清理
            PhoneHandsetItem rubbishItem = new PhoneHandsetItem();
            rubbishItem.type = 3;
            rubbishItem.title = context.getResources().getString(R.string.phone_handset_one_clear_title);
            // The junk row starts with empty text and the scanning subtext, both replaced when a
            // junk size is known.
            rubbishItem.text = SearchHighlighter.fromText("");
            rubbishItem.subText = SearchHighlighter.fromText(context.getResources().getString(R.string.phone_handset_button_scanning));
            if (junkSize != null) {
                rubbishItem.text = SearchHighlighter.highlight(context, R.string.phone_handset_junk_can_be_cleaned, R.color.color_FFFF7043, junkSize);
                rubbishItem.subText = SearchHighlighter.fromText(context.getResources().getString(R.string.trash_notify_junk_clean).toUpperCase());
            }
            rubbishItem.imageRes = R.mipmap.phone_handset_one_clean;
            rubbishItem.order = PrefsHelper.getInt("phone_handset_one_clean_click_count", 0);
            rubbishItem.action = () -> {
                // junkSize here is the first result's value captured by the lambda. updateItems
                // later changes only the row's text, not this argument. This row posts no message
                // 4.
                Navigator.openTrashCleaning(context, junkSize, 2, CommonUtil.isRecentlyCleaned(), true);
                int count = PrefsHelper.getInt("phone_handset_one_clean_click_count", 0);
                PrefsHelper.putInt("phone_handset_one_clean_click_count", ++count);
                StatsReporter.report("space_clean_click");
            };

            // 清理中大文件 item
            PhoneHandsetItem bigFileItem = new PhoneHandsetItem();
            bigFileItem.type = 4;
            bigFileItem.title = context.getResources().getString(R.string.large_files);
            bigFileItem.text = SearchHighlighter.fromText(context.getResources().getString(R.string.phone_handset_big_file_content));
            bigFileItem.subText = SearchHighlighter.fromText(context.getResources().getString(R.string.phone_handset_button_scanning));
            if (bigFileSize != null) {
                bigFileItem.subText = SearchHighlighter.highlight(context, R.string.phone_handset_free_up, R.color.color_FFFF7043, bigFileSize);
            }
            bigFileItem.imageRes = R.mipmap.phone_handset_big_file;
            bigFileItem.order = PrefsHelper.getInt("phone_handset_big_file_click_count", 0);


            bigFileItem.action = () -> {
                PhoneHandSetActivity.requestAdvGroup();
                Navigator.openFileSelectDelete(context, FileCategory.BigFie);
                int count = PrefsHelper.getInt("phone_handset_big_file_click_count", 0);
                PrefsHelper.putInt("phone_handset_big_file_click_count", ++count);
                StatsReporter.report("space_bigfiles_click");
                // Position 16 is stored by message 4, and onResume shows the ad on return.
                handler.obtainMessage(4, 16).sendToTarget();
            };

            // 清理中无用安装包 item
            PhoneHandsetItem useLessApkItem = new PhoneHandsetItem();
            useLessApkItem.type = 7;
            useLessApkItem.title = context.getResources().getString(R.string.phone_handset_unused_apk_title);
            useLessApkItem.text = SearchHighlighter.fromText(context.getResources().getString(R.string.phone_handset_unused_apk_content));
            useLessApkItem.subText = SearchHighlighter.fromText(context.getResources().getString(R.string.phone_handset_button_scanning));
            if (unUsedApkSize != null) {
                useLessApkItem.subText = SearchHighlighter.highlight(context, R.string.phone_handset_free_up, R.color.color_FFFF7043, unUsedApkSize);
            }
            useLessApkItem.imageRes = R.mipmap.phone_handset_useless_apk;
            useLessApkItem.order = PrefsHelper.getInt("phone_handset_useless_apk_click_count", 0);
            useLessApkItem.action = () -> {
                PhoneHandSetActivity.requestAdvGroup();
                Navigator.openAppManager(context, AppManagerActivity.ToSubTab.TAB_APK, 1);
                int count = PrefsHelper.getInt("phone_handset_useless_apk_click_count", 0);
                PrefsHelper.putInt("phone_handset_useless_apk_click_count", ++count);
                StatsReporter.report("space_apk_click");
                handler.obtainMessage(4, 14).sendToTarget();
            };

            // 两周前的视频 item
            PhoneHandsetItem oldVideoItem = new PhoneHandsetItem();
            oldVideoItem.type = 8;
            oldVideoItem.title = context.getResources().getString(R.string.phone_handset_two_video_title);
            oldVideoItem.text = SearchHighlighter.fromText(context.getResources().getString(R.string.phone_handset_two_video_content));
            oldVideoItem.subText = SearchHighlighter.fromText(context.getResources().getString(R.string.phone_handset_button_scanning));
            if (sameSize != null) {
                oldVideoItem.subText = SearchHighlighter.highlight(context, R.string.phone_handset_free_up, R.color.color_FFFF7043, sameSize);
            }
            oldVideoItem.imageRes = R.mipmap.phone_handset_old_video;
            oldVideoItem.order = PrefsHelper.getInt("phone_handset_video_two_weak_ago_click_count", 0);
            oldVideoItem.action = () -> {
                PhoneHandSetActivity.requestAdvGroup();
                Navigator.openFileSelectDelete(context, FileCategory.VideoTwoWeekAgo);
                int count = PrefsHelper.getInt("phone_handset_video_two_weak_ago_click_count", 0);
                PrefsHelper.putInt("phone_handset_video_two_weak_ago_click_count", ++count);
                StatsReporter.report("space_videoweeks_click");
                handler.obtainMessage(4, 15).sendToTarget();
            };

            // 长期未使用的应用 item
            PhoneHandsetItem resentVideoItem = new PhoneHandsetItem();
            resentVideoItem.type = 9;
            resentVideoItem.title = context.getResources().getString(R.string.phone_handset_uninstall_apk_title);
            resentVideoItem.text = SearchHighlighter.fromText(context.getResources().getString(R.string.phone_handset_uninstall_apk_content));
            resentVideoItem.subText = SearchHighlighter.fromText(context.getResources().getString(R.string.phone_handset_button_scanning));

            if (unUsedSize != null) {
                resentVideoItem.subText = SearchHighlighter.highlight(context, R.string.phone_handset_free_up, R.color.color_FFFF7043, unUsedSize);
            }
            resentVideoItem.imageRes = R.mipmap.phone_handset_uninstall_apps;
            resentVideoItem.order = PrefsHelper.getInt("phone_handset_uninstall_apps_click_count", 0);
            resentVideoItem.action = () -> {
                PhoneHandSetActivity.requestAdvGroup();
                Navigator.openAppManager(context, AppManagerActivity.ToSubTab.TAB_UNINSTALL, 1);
                int count = PrefsHelper.getInt("phone_handset_uninstall_apps_click_count", 0);
                PrefsHelper.putInt("phone_handset_uninstall_apps_click_count", ++count);
                StatsReporter.report("space_uninstall_click");
                handler.obtainMessage(4, 13).sendToTarget();
            };

            // 清理中解截图 item
            PhoneHandsetItem screenShotItem = new PhoneHandsetItem();
            screenShotItem.type = 5;
            screenShotItem.title = context.getResources().getString(R.string.phone_handset_screen_shot_title);
            screenShotItem.subText = SearchHighlighter.fromText(context.getResources().getString(R.string.phone_handset_button_scanning));
            if (screenSize != null) {
                screenShotItem.subText = SearchHighlighter.highlight(context, R.string.phone_handset_free_up, R.color.color_FFFF7043, screenSize);
            }
            screenShotItem.imageRes = R.mipmap.phone_handset_screen_shot;
            screenShotItem.data = screenShotItems;
            screenShotItem.order = PrefsHelper.getInt("phone_handset_photo_screenshots_click_count", 0);
            screenShotItem.action = () -> {
                PhoneHandSetActivity.requestAdvGroup();
                Navigator.openFileSelectDelete(context, FileCategory.PhotoScreenShort);
                int count = PrefsHelper.getInt("phone_handset_photo_screenshots_click_count", 0);
                PrefsHelper.putInt("phone_handset_photo_screenshots_click_count", ++count);
                StatsReporter.report("space_screenshot_click");
                handler.obtainMessage(4, 17).sendToTarget();
            };

            // 一个月前的图片 item
            PhoneHandsetItem resentItem = new PhoneHandsetItem();
            resentItem.type = 6;
            resentItem.title = context.getResources().getString(R.string.phone_handset_old_photo_title);
            resentItem.subText = SearchHighlighter.fromText(context.getResources().getString(R.string.phone_handset_button_scanning));
            if (resentSize != null) {
                resentItem.subText = SearchHighlighter.highlight(context, R.string.phone_handset_free_up, R.color.color_FFFF7043, resentSize);
            }
            resentItem.imageRes = R.mipmap.phone_handset_old_photo;
            resentItem.data = resentItems;
            resentItem.order = PrefsHelper.getInt("phone_handset_photo_one_month_ago_click_count", 0);
            resentItem.action = () -> {
                PhoneHandSetActivity.requestAdvGroup();
                Navigator.openFileSelectDelete(context, FileCategory.PhotoOneMonthAgo);
                int count = PrefsHelper.getInt("phone_handset_photo_one_month_ago_click_count", 0);
                PrefsHelper.putInt("phone_handset_photo_one_month_ago_click_count", ++count);
                // This row posts no message 4, so returning from its screen shows no full-screen
                // ad.
                StatsReporter.report("space_image1month_click");
            };

            // 应用重置
            PhoneHandsetItem<List<PackageInfoModel>> appResetItem = createResetItem(unusedApps, appResetSize);

            // 检测第一次扫描后的动态行加
            items = new ArrayList<>();
            // A candidate row is added only when its size is non-null. Rows left out are not in
            // itemMap, so updateItems never brings them back.
            if (bigFileSize != null) {
                items.add(bigFileItem);
                itemMap.put(bigFileItem.type, bigFileItem);
                StatsReporter.report("space_bigfiles_show");
            }
            if (unUsedApkSize != null) {
                items.add(useLessApkItem);
                itemMap.put(useLessApkItem.type, useLessApkItem);
                StatsReporter.report("space_apk_show");
            }
            if (sameSize != null) {
                items.add(oldVideoItem);
                itemMap.put(oldVideoItem.type, oldVideoItem);
                StatsReporter.report("space_videoweeks_show");
            }
            if (screenSize != null) {
                items.add(screenShotItem);
                itemMap.put(screenShotItem.type, screenShotItem);
                StatsReporter.report("space_screenshot_show");
            }
            if (resentSize != null) {
                items.add(resentItem);
                itemMap.put(resentItem.type, resentItem);
                StatsReporter.report("space_image1month_show");
            }
            if (unUsedSize != null) {
                items.add(resentVideoItem);
                itemMap.put(resentVideoItem.type, resentVideoItem);
                StatsReporter.report("space_uninstall_show");
            }
            if (appResetSize != null) {
                items.add(appResetItem);
                itemMap.put(appResetItem.type, appResetItem);
                StatsReporter.report("space_appreset_show");
            }

            // 安照点击量对动态模块排序
            Collections.sort(items, (o1, o2) -> Integer.compare(o2.order, o1.order));
            // 垃圾清理 item 放在最前面
            boolean show = (junkSize != null && !CommonUtil.isRecentlyCleaned()) ;
            // Added after the sort, so the junk row is first whatever its click count. The
            // descending sort is stable, so ties keep insertion order. Example: screenshots with 3
            // taps go above large files with 1.
            if (show) {
                items.add(0, rubbishItem);
                itemMap.put(rubbishItem.type, rubbishItem);
                StatsReporter.report("space_clean_show");
            }
            // 1 is the count used when the list is empty, matching the single blank row added
            // below.
            int recycleViewItemCount = 1;
            // Item 12 (allow usage access) is built only when the scan reported no junk size and
            // usage access is missing.
            if (junkSize == null && PackageUtils.needsUsageStatsPermission()) {
                // Row 12 and the junk row never appear together, because one needs junkSize null
                // and the other non-null.
                PhoneHandsetItem resetScanItem = new PhoneHandsetItem();
                resetScanItem.type = 12;
                resetScanItem.title = context.getResources().getString(R.string.app_reset);
                resetScanItem.text = SearchHighlighter.fromText(context.getResources().getString(R.string.allow_check_space));
                resetScanItem.subText = SearchHighlighter.fromText(context.getResources().getString(R.string.allow));
                resetScanItem.imageRes = R.mipmap.phone_handset_app_reset;
                resetScanItem.order = PrefsHelper.getInt("phone_handset_app_reset_permission_count", 0);

                resetScanItem.action = () -> {
                    // The usage-access settings action exists from API 21. Below that a tap only
                    // counts the click.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        // context 为 Application，需要新任务栈
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    int count = PrefsHelper.getInt("phone_handset_app_reset_permission_count", 0);
                    PrefsHelper.putInt("phone_handset_app_reset_permission_count", ++count);
                };

                // A row never tapped goes to the top, otherwise to the end; resetItemPosition
                // records which.
                if (resetScanItem.order == 0) {
                    items.add(0, resetScanItem);
                    resetItemPosition = 0;
                } else {
                    items.add(resetScanItem);
                    resetItemPosition = items.size() - 1;
                }
                itemMap.put(resetScanItem.type, resetScanItem);
            }
            List<PhoneHandsetItem> temp = new ArrayList<>();
            // An empty result becomes one default PhoneHandsetItem so the adapter still gets a
            // row. arg1 and arg2 carry the row count.
            if (items.size() == 0) {
                temp.add(new PhoneHandsetItem());
            } else {
                recycleViewItemCount = items.size();
                temp.addAll(items);
            }

            // temp is a separate list from items, so removing a row from items does not remove it
            // from temp.
            handler.obtainMessage(2, recycleViewItemCount, recycleViewItemCount, temp).sendToTarget();
        }

        /**
         * Builds row 11 with the unused app list as data and its own click count as order. Both
         * the first scan and updateItems use it, the latter when reset data first appears.
         */
        private PhoneHandsetItem<List<PackageInfoModel>> createResetItem(List<PackageInfoModel> unusedApps, String appResetSize) {
            PhoneHandsetItem<List<PackageInfoModel>> appResetItem = new PhoneHandsetItem<>();
            appResetItem.type = 11;
            appResetItem.title = context.getResources().getString(R.string.app_reset);
            appResetItem.subText = SearchHighlighter.fromText(context.getResources().getString(R.string.phone_handset_button_scanning));
            if (appResetSize != null) {
                appResetItem.subText = SearchHighlighter.highlight(context, R.string.phone_handset_free_up, R.color.color_FFFF7043, appResetSize);
            }
            appResetItem.imageRes = R.mipmap.phone_handset_app_reset;

            appResetItem.data = unusedApps;
            appResetItem.order = PrefsHelper.getInt("phone_handset_app_reset_click_count", 0);
            appResetItem.action = () -> {
                Navigator.openAppResetList(context);
                int count = PrefsHelper.getInt("phone_handset_app_reset_click_count", 0);
                PrefsHelper.putInt("phone_handset_app_reset_click_count", ++count);
                StatsReporter.report("space_appreset_click");
            };
            return appResetItem;
        }
    }
}
