/*
 * Shows the files of one category in a flat list loaded off the main thread, and offers a
 * selection mode for sharing or deleting them. onCreate reads the category, builds the views and
 * an extra selection toolbar, starts the load and registers for events; showFiles then creates the
 * FileListAdapter and wires its click, long-click and check callbacks. Selection mode swaps the
 * normal toolbar for the selection toolbar and shows the share and delete bar. The count text,
 * button icons and select-all mark are recomputed from the adapter after each change. A non-empty
 * list starts an ad request, and the matching event fills the ad container.
 */
package com.ralrobex.boost.file.ui.filemanager.file;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ad.AdCardConfigHelper;
import com.ralrobex.boost.file.module.filebrowser.opener.FileOpener;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.media.query.DownloadScanner;
import com.ralrobex.boost.file.module.media.query.FileSorter;
import com.ralrobex.boost.file.stats.EventReporter;
import com.ralrobex.boost.file.ui.filemanager.FileMananagerBaseActivity;
import com.ralrobex.boost.file.util.ClickThrottle;
import com.ralrobex.boost.file.util.OnViewClickListener;
import com.common.clean.widget.callback.ClickCallback;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.eventbus.AdvEvent;

import rx.Observable;
import rx.Subscription;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileListActivity extends FileMananagerBaseActivity {
    private ViewGroup adContainer;
    private View loadingView;
    private View emptyView;
    private ImageButton shareButton;
    private ImageButton deleteButton;
    private View shareDeleteLayout;
    private RecyclerView recyclerView;
    private View selectionToolbar;
    private CheckedTextView selectAllCheckBox;
    private TextView selectedCountText;
    private TextView selectAllText;
    private TextView cancelButton;
    private ViewGroup toolbarContainer;
    /**
     * Null until the load delivers a list and showFiles runs; onBackPressed, enterSelectMode and
     * onMessageEvent check for null before using it.
     */
    private FileListAdapter adapter;
    /**
     * Kept so that leaving selection mode can restore the item click handler that entering it
     * removed.
     */
    private ClickCallback itemClickListener;
    private FileCategory fileType;
    private IContract.IAdvView adView;
    /**
     * Unsubscribed in onDestroy so a load that finishes later does not reach showFiles.
     */
    private Subscription loadSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filemanager_comment_recycleview_activity);
        // initViews must run before loadFiles, because showFiles uses the views it finds.
        initFileType();
        initViews();
        loadFiles();
        registerEventBus(this);
    }

    private void initFileType() {
        // The extra decides the title and the switch in loadFiles, while setFileType is always
        // given Download whatever the extra holds.
        fileType = (FileCategory) getIntent().getSerializableExtra("extras_file_type");
        setFileType(FileCategory.Download);
        if (fileType == FileCategory.Download) {
            setToolbarTitle(R.string.filebrowser_type_download);
        }
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        OnViewClickListener clickListener = new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                onActionClick(v);
            }
        };
        adContainer = (ViewGroup) findViewById(R.id.adv_container);
        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);
        shareButton = (ImageButton) findViewById(R.id.share_file_btn);
        shareButton.setOnClickListener(clickListener);
        deleteButton = (ImageButton) findViewById(R.id.detele_file_btn);
        shareDeleteLayout = findViewById(R.id.share_delete_layout);
        deleteButton.setOnClickListener(clickListener);
        recyclerView = (RecyclerView) findViewById(R.id.reclycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Inflated without a parent, hence the lint suppression; it is added to the toolbar
        // container below and stays hidden until selection mode.
        selectionToolbar = LayoutInflater.from(context).inflate(R.layout.filebrowser_top_toolbar, null);
        cancelButton = (TextView) selectionToolbar.findViewById(R.id.cancle_btn);
        selectAllCheckBox = (CheckedTextView) selectionToolbar.findViewById(R.id.select_all_checkbox);
        selectAllCheckBox.setCheckMarkDrawable(R.mipmap.check_off);
        selectedCountText = (TextView) selectionToolbar.findViewById(R.id.select_file_count);
        selectAllText = (TextView) selectionToolbar.findViewById(R.id.select_all_tv);
        cancelButton.setOnClickListener(v -> setSelectMode(false));
        // The choice comes from the adapter, not from the current mark: if any file is unselected
        // all become selected, otherwise all are cleared, and the label gets the same string
        // either way.
        selectAllCheckBox.setOnClickListener(v -> {
            boolean select = !adapter.isAllSelected();
            if (select) {
                selectAllCheckBox.setCheckMarkDrawable(R.mipmap.check_on);
            } else {
                selectAllCheckBox.setCheckMarkDrawable(R.mipmap.check_off);
            }
            if (select) {
                selectAllText.setText(R.string.filebrowser_select_all);

                adapter.selectAll();
            } else {
                selectAllText.setText(R.string.filebrowser_select_all);

                adapter.deselectAll();
            }
            adapter.notifyDataSetChanged();
            updateSelectedCount();
        });
        toolbarContainer = getToolbarContainer();
        toolbarContainer.addView(selectionToolbar);
        selectionToolbar.setVisibility(View.GONE);
    }

    private void loadFiles() {
        // Work runs on the io scheduler and results arrive on the main thread. The producer never
        // calls onError, so the subscribe call, which passes only an onNext action, receives
        // either one list or nothing.
        loadSubscription = Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            try {
                // Only Download is handled. Any other category completes without emitting a list.
                // A missing extra leaves fileType null, so the switch throws, and the catch then
                // completes without a list.
                switch (fileType) {
                    case Download:
                        List<FileItem> files = DownloadScanner.loadDownloads(context);
                        FileSorter.sortBySize(files);
                        subscriber.onNext(files);
                        break;
                }
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe((rx.functions.Action1<Object>) tModel -> {
            // The only value emitted is the List<FileItem> from the Download branch; with no
            // emission showFiles never runs, the loading view stays visible and adapter stays
            // null.
            showFiles((List<FileItem>) tModel);
        });
    }

    private void showFiles(List<FileItem> fileList) {
        loadingView.setVisibility(View.GONE);
        // Taps are ignored in check mode, and ClickThrottle drops opens that come too soon after
        // the last one.
        itemClickListener = (view, position) -> {
            if (adapter.isCheckMode()) {
                return;
            }
            FileItem file = adapter.getItem(position);
            if (file != null && ClickThrottle.isIntervalElapsed()) {
                FileOpener.openFile(getActivity(), file.path);
                EventReporter.report("file_click");
            }
        };
        adapter = new FileListAdapter(fileList);
        // Long press enters selection mode; enterSelectMode ignores it if the mode is already on.
        adapter.setOnItemLongClickListener((view, adapterPosition) -> {
            enterSelectMode();
        });
        adapter.setOnItemCheckedListener((view, position, isChecked) -> {
            updateSelectAllState();
            updateSelectedCount();
        });
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        // The ad request is made only for a non-empty list, and onMessageEvent matches the same id
        // 1393 when the result arrives.
        if (adapter.getItemCount() > 0) {
            showEmptyView(false);
            AdvDataHelper.getInstance().beginRequestAdvGroup(1393);
        } else {
            showEmptyView(true);
        }
    }

    /**
     * Entering updates the count first so the toolbar shows the right number when it appears, then
     * hides the normal toolbar and removes the item click handler. Leaving clears every selection
     * and unchecks select-all before hiding the selection views, then restores the click handler
     * and recomputes the mark from the cleared selection.
     */
    private void setSelectMode(boolean checkMode) {
        adapter.setCheckMode(checkMode);
        Toolbar toolbar = getToolbar();
        if (checkMode) {
            updateSelectedCount();
            selectionToolbar.setVisibility(View.VISIBLE);
            shareDeleteLayout.setVisibility(View.VISIBLE);
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
            adapter.setOnItemClickListener(null);
            selectAllText.setText(R.string.filebrowser_select_all);

        } else {
            selectAllText.setText(R.string.filebrowser_select_all);
            selectAllCheckBox.setChecked(false);
            adapter.deselectAll();
            adapter.notifyDataSetChanged();
            selectionToolbar.setVisibility(View.GONE);
            shareDeleteLayout.setVisibility(View.GONE);
            if (toolbar != null) {
                toolbar.setVisibility(View.VISIBLE);
            }
            adapter.setOnItemClickListener(itemClickListener);
            updateSelectAllState();
        }
    }


    /**
     * All-selected is tested before none-selected, so a fully selected list shows check_on;
     * anything between gets check_part.
     */
    private void updateSelectAllState() {
        if (adapter.isAllSelected()) {
            selectAllCheckBox.setCheckMarkDrawable(R.mipmap.check_on);
        } else if (adapter.isNoneSelected()) {
            selectAllCheckBox.setCheckMarkDrawable(R.mipmap.check_off);
        } else {
            selectAllCheckBox.setCheckMarkDrawable(R.mipmap.check_part);
        }
    }

    /**
     * With zero selected both buttons show disabled icons; otherwise delete is enabled, and share
     * is enabled only when canShare allows it.
     */
    private void updateSelectedCount() {
        int count = adapter.getSelectedCount();
        selectedCountText.setText(getResources().getString(R.string.filebrowser_select_file_count, count + ""));
        if (count == 0) {
            deleteButton.setImageResource(R.mipmap.filebrowser_delete_disable);
            shareButton.setImageResource(R.mipmap.filebrowser_share_disable);
        } else {
            deleteButton.setImageResource(R.drawable.selector_filebrowser_delete_bg);
            if (canShare()) {
                shareButton.setImageResource(R.drawable.selector_filebrowser_share_bg);
            } else {
                shareButton.setImageResource(R.mipmap.filebrowser_share_disable);
            }
        }
    }

    /**
     * Share is sent only when canShare holds, and the delete dialog is shown only when at least
     * one file is selected, with that count.
     */
    private void onActionClick(View view) {
        switch (view.getId()) {
            case R.id.share_file_btn:
                if (canShare()) {
                    shareFiles(adapter.getSelectedPaths());
                }
                break;
            case R.id.detele_file_btn:
                int selectedCount = adapter.getSelectedCount();
                if (selectedCount > 0) {
                    showDeleteDialog(selectedCount);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sharing is blocked when the selection holds any folder or any file the adapter marks as
     * special.
     */
    private boolean canShare() {
        return !adapter.hasSelectedFolder() && !adapter.hasSelectedSpecialFile();
    }

    @Override
    public void onDeleteCancelled() {
        super.onDeleteCancelled();
    }

    @Override
    public void onDeleteConfirmed() {
        // The selected items are handed to deleteFiles from the base activity.
        super.onDeleteConfirmed();
        EventReporter.report("file_delet");
        deleteFiles(adapter.getSelectedItems());
        // Reapplies the current mode, which keeps the selection until the delete finishes.
        setSelectMode(adapter.isCheckMode());
    }

    @Override
    public void onDeleteFinished(boolean removable) {
        super.onDeleteFinished(removable);
        // Selected rows are removed from the adapter first, so the count, empty check and mark
        // below see the list after deletion.
        adapter.deleteSelected();
        updateListState();
        updateSelectAllState();
    }

    /**
     * If rows remain only the count is refreshed; an emptied list leaves selection mode and shows
     * the empty view.
     */
    private void updateListState() {
        if (adapter.getItemCount() != 0) {
            updateSelectedCount();
        } else {
            setSelectMode(false);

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
        if (event == null) {
            return;
        }
        // Events for other ids are ignored, and an ad is shown only while the list has rows.
        if (event.getMid() == 1393) {
            if (adapter != null && adapter.getItemCount() > 0) {
                showAd(event.getMid());
            }

        }
    }

    /**
     * Any previous ad view is destroyed before it is replaced; if no ad view is returned the
     * container is left as it is.
     */
    private void showAd(final int mid) {
        if (adView != null) {
            adView.destroyAd();
        }
        adView = MagicAds.getAdCardView(mid, AdCardConfigHelper.createDefaultConfig(), R.layout.ad_list_banner_layout);
        if (adView != null) {
            adView.addAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Closing the ad empties and hides the container.
                    super.onAdClosed();
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    // A click requests a new ad for the same id, whose event calls showAd again
                    // and replaces this one.
                    AdvDataHelper.getInstance().beginRequestAdvGroup(1393);
                }
            });
            adView.getItemView().setBackgroundColor(AdCardConfigHelper.randomBgColor());
            adContainer.removeAllViews();
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(adView.getItemView());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering, cancelling the load and destroying the ad stop later event, load or ad
        // callbacks from reaching this destroyed activity.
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
        // Back leaves selection mode first, and closes the screen only outside it.
        if (adapter != null && adapter.isCheckMode()) {
            setSelectMode(false);
        } else {
            super.onBackPressed();
        }
    }

    private void enterSelectMode() {
        if (adapter != null && !adapter.isCheckMode()) {
            setSelectMode(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.file_select_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu's select item enters selection mode and reports the click; the base class still
        // handles every item.
        if (item.getItemId() == R.id.select_file) {
            enterSelectMode();
            EventReporter.report("file_video_image_select_click");
        }
        return super.onOptionsItemSelected(item);
    }

}
