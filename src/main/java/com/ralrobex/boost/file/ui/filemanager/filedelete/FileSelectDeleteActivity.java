/*
 * Shows one category of files as a multi-select delete list: screenshots, month-old photos,
 * two-week-old videos or large files, chosen by the FileCategory in the launching intent. Files
 * load on an RxJava io thread and arrive on the main thread in showFiles, which builds the
 * FileDeleteAdapter, wires the selection and click callbacks and turns on edit mode. Every
 * selection change refreshes the select-all icon and the delete button label. The delete button
 * opens the base class's confirmation dialog, whose callbacks delete the selected files and then
 * drop them from the list. An EventBus registration receives ad-ready events for group 1393 and
 * FileSelection events that remove items.
 */
package com.ralrobex.boost.file.ui.filemanager.filedelete;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ad.AdCardConfigHelper;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.filebrowser.opener.FileOpener;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.selection.FileSelection;
import com.ralrobex.boost.file.module.media.query.FileSorter;
import com.ralrobex.boost.file.module.media.query.LargeFileScanner;
import com.ralrobex.boost.file.module.media.query.MediaLoader;
import com.ralrobex.boost.file.module.media.query.VideoScanner2;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.ui.filemanager.FileMananagerBaseActivity;
import com.ralrobex.boost.file.util.ClickThrottle;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.ralrobex.boost.file.util.OnViewClickListener;
import com.common.clean.widget.callback.ClickCallback;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.eventbus.AdvEvent;

import rx.Observable;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 大文件、 老照片 、截图、旧视频的 多选删除 列表界面
 */

public class FileSelectDeleteActivity extends FileMananagerBaseActivity {
    protected static final String TAG = "FileSelectDeleteActivity";
    private ViewGroup adContainer;
    private View deleteLayout;
    private View loadingView;
    private View emptyView;
    private RecyclerView recyclerView;
    /**
     * Created in showFiles, so it stays null until the first load delivers its list.
     */
    private FileDeleteAdapter adapter;
    private ClickCallback itemClickListener;
    private Button deleteButton;
    private CheckedTextView selectAllCheckBox;
    /**
     * Destroyed before a replacement ad loads and again in onDestroy.
     */
    private IContract.IAdvView adView;
    private FileCategory fileType;
    /**
     * Unsubscribed in onDestroy so a late result is not shown on a finished activity.
     */
    private Subscription loadSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filemanager_file_select_delete_activity);

        // Order matters. initViews needs fileType to pick a layout manager, and file results are
        // shown in views that initViews looks up.
        readFileType();
        initViews();
        loadFiles();

        registerEventBus(this);
    }

    private void readFileType() {
        Intent intent = getIntent();
        // The extra must be present, because initViews calls isPhoto on this value.
        fileType = (FileCategory) intent.getSerializableExtra("extras_file_type");
        setFileType(fileType);
        // Only the four known categories set a title; any other value keeps the layout's default
        // title.
        if (fileType == FileCategory.PhotoScreenShort) {
            setTitleText(R.string.phone_handset_screen_shot_title);
        } else if (fileType == FileCategory.PhotoOneMonthAgo) {
            setTitleText(R.string.phone_handset_old_photo_title);
        } else if (fileType == FileCategory.VideoTwoWeekAgo) {
            setTitleText(R.string.phone_handset_two_video_title);
        } else if (fileType == FileCategory.BigFie) {
            setTitleText(R.string.large_files);
        }
    }

    private void initViews() {
        OnViewClickListener clickListener = new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                onClickListener(view);
            }
        };

        adContainer = findViewById(R.id.adv_container);
        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);

        deleteButton = findViewById(R.id.detele_file_btn);
        deleteLayout = findViewById(R.id.share_delete_layout);
        deleteButton.setOnClickListener(clickListener);
        recyclerView = findViewById(R.id.reclycle_view);
        RecyclerView.LayoutManager mLayoutManager;
        // Photo categories use a three-column grid and all others use a vertical list.
        if (fileType.isPhoto()) {
            mLayoutManager = new GridLayoutManager(this, 3);
        } else {
            mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        }
        recyclerView.setLayoutManager(mLayoutManager);

        selectAllCheckBox = findViewById(R.id.select_all_checkbox);
        selectAllCheckBox.setCheckMarkDrawable(R.mipmap.check_off);
        // Selection is cleared only when every item is already selected; otherwise every item is
        // selected. With 2 of 5 selected, a tap selects all 5 and shows the on icon.
        selectAllCheckBox.setOnClickListener(v -> {
            boolean on = !adapter.isAllSelected();
            if (on) {
                selectAllCheckBox.setCheckMarkDrawable(R.mipmap.check_on);
            } else {
                selectAllCheckBox.setCheckMarkDrawable(R.mipmap.check_off);
            }
            if (on) {
                adapter.selectAll();
            } else {
                adapter.deselectAll();
            }
            adapter.notifyDataSetChanged();
            updateDeleteButton();
        });
    }

    private void loadFiles() {
        // An unknown category emits nothing and only completes, and so does a thrown exception. In
        // both cases showFiles never runs and the loading view stays up. Old videos are passed on
        // unsorted, while the other three lists are sorted by size.
        loadSubscription = Observable.create(
                (Observable.OnSubscribe<List>) subscriber -> {
                    try {
                        if (fileType == FileCategory.PhotoScreenShort) {
                            List<FileItem> photos = MediaLoader.getScreenshots(context);
                            FileSorter.sortBySize(photos);
                            subscriber.onNext(photos);
                        } else if (fileType == FileCategory.PhotoOneMonthAgo) {
                            List<FileItem> photos = MediaLoader.getOldImages(context);
                            FileSorter.sortBySize(photos);
                            subscriber.onNext(photos);
                        } else if (fileType == FileCategory.VideoTwoWeekAgo) {
                            List<FileItem> videos = VideoScanner2.loadOldVideos(context);
                            subscriber.onNext(videos);
                        } else if (fileType == FileCategory.BigFie) {
                            List<FileItem> files = LargeFileScanner.loadLargeFiles(context);
                            FileSorter.sortBySize(files);
                            subscriber.onNext(files);
                        }

                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onCompleted();
                    }

                }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((rx.functions.Action1<List>) list -> {
                    showFiles(list);
                });
    }

    /**
     * Hides the loading view, then builds the click callback. The two photo categories open the
     * photo browser on the whole list at the tapped position, which needs files to be an ArrayList
     * for the cast. Other categories open the single file, rate-limited by ClickThrottle.
     */
    private void showFiles(List<FileItem> files) {
        loadingView.setVisibility(View.GONE);
        itemClickListener = (ClickCallback) (view, position) -> {
            StatsReporter.report("space_file_click_open");
            if (fileType == FileCategory.PhotoScreenShort || fileType == FileCategory.PhotoOneMonthAgo) {
                Navigator.openPhotoBrowser(context, (ArrayList<FileItem>) files, position);
            } else {
                FileItem item = adapter.getItem(position);
                if (item != null && ClickThrottle.isIntervalElapsed()) {
                    FileOpener.openFile(getActivity(), item.path);
                }
            }
        };
        adapter = new FileDeleteAdapter(files, fileType);
        adapter.setCheckListener((view, position, isChecked) -> {
            updateSelectAllCheckBox();
            updateDeleteButton();
        });
        adapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        // An ad group is requested only for a non-empty list. The result arrives later through
        // onMessageEvent(AdvEvent).
        if (adapter.getItemCount() > 0) {
            showEmptyView(false);
            AdvDataHelper.getInstance().beginRequestAdvGroup(1393);
        } else {
            showEmptyView(true);
        }
        // The list always opens in edit mode, so checkboxes and the delete bar show from the
        // start.
        setEditMode(true);
    }

    /**
     * Leaving edit mode clears the selection and hides the delete bar. The click callback is set
     * again in both cases.
     */
    private void setEditMode(boolean enable) {
        adapter.setCheckMode(enable);
        if (enable) {
            updateDeleteButton();
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            adapter.deselectAll();
            adapter.notifyDataSetChanged();
            deleteLayout.setVisibility(View.GONE);
        }
        adapter.setItemClickListener(itemClickListener);
    }

    /**
     * Picks one of three icons: all selected, none selected, or partly selected.
     */
    private void updateSelectAllCheckBox() {
        if (adapter.isAllSelected()) {
            selectAllCheckBox.setCheckMarkDrawable(R.mipmap.check_on);
        } else if (adapter.isNoneSelected()) {
            selectAllCheckBox.setCheckMarkDrawable(R.mipmap.check_off);
        } else {
            selectAllCheckBox.setCheckMarkDrawable(R.mipmap.check_part);
        }
    }

    /**
     * With nothing selected, the label shows "0" and the button is disabled. Otherwise the label
     * shows the formatted total size of the selection.
     */
    private void updateDeleteButton() {
        int count = adapter.getSelectedCount();
        String str;
        if (count == 0) {
            str = this.context.getResources().getString(R.string.delete_x, "0");
            deleteButton.setEnabled(false);
        } else {
            long size = adapter.getSelectedSize();
            str = this.context.getResources().getString(R.string.delete_x, FileSizeFormatter.format(size, 1));
            deleteButton.setEnabled(true);
        }

        deleteButton.setText(str);
    }

    public void onClickListener(View view) {
        int id = view.getId();
        // Only the delete button is handled, and the dialog opens only when at least one item is
        // selected.
        if (id != R.id.detele_file_btn) {
            return;
        }

        int count = adapter.getSelectedCount();
        if (count > 0) {
            showDeleteDialog(count);
        }
    }

    @Override
    public void onDeleteCancelled() {
        super.onDeleteCancelled();
    }

    /**
     * Reports a stat for the current category and hands the selected items to the base class's
     * deleteFiles. Re-applying the current check mode keeps edit mode and refreshes the delete
     * button.
     */
    @Override
    public void onDeleteConfirmed() {
        super.onDeleteConfirmed();
        if (fileType == FileCategory.PhotoScreenShort) {
            StatsReporter.report("space_screenshot_delete");
        } else if (fileType == FileCategory.PhotoOneMonthAgo) {
            StatsReporter.report("space_image1month_delete");
        } else if (fileType == FileCategory.VideoTwoWeekAgo) {
            StatsReporter.report("space_videoweeks_delete");
        } else if (fileType == FileCategory.BigFie) {
            StatsReporter.report("space_bigfiles_delete");
        }
        deleteFiles(adapter.getSelectedItems());
        setEditMode(adapter.isCheckMode());
    }

    /**
     * Selected items are removed from the list whatever the success value is. An emptied list then
     * leaves edit mode.
     */
    @Override
    public void onDeleteFinished(boolean success) {
        super.onDeleteFinished(success);
        adapter.deleteSelected();
        updateEmptyState();
        updateSelectAllCheckBox();
    }

    /**
     * A non-empty list only needs its button label refreshed. An empty list leaves edit mode,
     * which clears the selection and hides the delete bar, and shows the empty view.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() != 0) {
            updateDeleteButton();
        } else {
            setEditMode(false);
            showEmptyView(true);
        }
    }

    private void showEmptyView(boolean empty) {
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdvEvent event) {
        if (event == null)
            return;

        // Reacts only to ad group 1393, and only while the list has items.
        if (event.getMid() == 1393) {
            if (adapter != null && adapter.getItemCount() > 0) {
                loadAd(event.getMid());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FileSelection fileSelection) {
        if (fileSelection != null) {
            // Drops items reported in a FileSelection event, such as files deleted on another
            // screen.
            adapter.removeItems(fileSelection.items);
        }
    }

    /**
     * The previous ad is destroyed before a new one is fetched. If none is returned, adView
     * becomes null and the container is left as it was.
     */
    private void loadAd(int mid) {
        if (adView != null) {
            adView.destroyAd();
        }
        IContract.IAdvView cardAdView = MagicAds.getAdCardView(mid, AdCardConfigHelper.createDefaultConfig(), R.layout.ad_list_banner_layout);
        adView = cardAdView;
        if (adView != null) {
            // Closing the ad empties and hides its container. A click requests group 1393 again,
            // and the resulting event reloads the ad through loadAd.
            adView.addAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdvDataHelper.getInstance().beginRequestAdvGroup(1393);
                }
            });
            adView.getItemView().setBackgroundColor(AdCardConfigHelper.randomBgColor());
            adContainer.removeAllViews();
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(adView.getItemView());
        }

    }

    /**
     * Unregisters from EventBus, cancels a pending load and releases the ad.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus(this);
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        if (adView != null) {
            adView.destroyAd();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
