/*
 * Lists the files of one category (Audio, Zip or Doc) in an expandable grouped list and offers a
 * multi-select mode for sharing and deleting. onCreate reads the category from the intent, builds
 * the views, scans on an IO thread and binds the grouped result to a FileCategoryAdapter on the
 * main thread. A long press or the menu item enters select mode. That swaps the normal toolbar for
 * a selection toolbar and shows the share/delete bar, whose counter and icons follow the adapter's
 * selection. Deletion goes through the base class dialog and background delete, and the list is
 * pruned in onDeleteFinished. A non-empty list requests an ad group, and the ad is shown when an
 * AdvEvent with the matching id arrives.
 */
package com.ralrobex.boost.file.ui.filemanager.category;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ad.AdCardConfigHelper;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.filebrowser.opener.FileOpener;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.media.query.AudioScanner;
import com.ralrobex.boost.file.module.media.query.DocumentScanner;
import com.ralrobex.boost.file.module.media.query.VideoScanner;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.filemanager.FileMananagerBaseActivity;
import com.ralrobex.boost.file.util.ClickThrottle;
import com.ralrobex.boost.file.util.OnViewClickListener;
import com.common.clean.widget.listener.AdapterListeners;
import com.common.clean.widget.model.ItemNode;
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

public class CategoryActivity extends FileMananagerBaseActivity {

    private static final String TAG = "CategoryActivity";
    private RecyclerView recyclerView;

    private View emptyView;
    private View loadingView;
    private FileCategoryAdapter adapter;

    private TextView selectCountView;
    private CheckedTextView selectAllCheckbox;
    private TextView selectAllText;
    private TextView cancelButton;
    private ImageButton deleteButton;
    private ImageButton shareButton;

    private View shareDeleteLayout;

    private ViewGroup toolbarContainer;
    private View selectToolbar;
    /**
     * A separate field from the base class's private one; readFileType copies it there through
     * setFileType so the back-press event carries it.
     */
    private FileCategory fileType;

    private ViewGroup adContainer;
    private IContract.IAdvView adView;
    /**
     * The same value for all three categories; it stays 0 for any other category.
     */
    private int adGroupId;
    /**
     * Kept so onDestroy can unsubscribe, which stops a late scan result from binding to a
     * destroyed screen.
     */
    private Subscription loadSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filemanager_comment_recycleview_activity);
        // Must come before loadFileList, which branches on fileType. The event bus is registered
        // last, after the views that ad events touch exist.
        readFileType();
        initViews();
        loadFileList();
        registerEventBus(this);
    }

    private void readFileType() {
        // A missing extra leaves fileType null, so no branch below matches and neither the title
        // nor adGroupId is set.
        fileType = (FileCategory) getIntent().getSerializableExtra("extras_file_type");
        setFileType(fileType);
        if (fileType == FileCategory.Audio) {
            setToolbarTitle(R.string.audio);
            adGroupId = 1393;
        }else if (fileType == FileCategory.Zip) {
            setToolbarTitle(R.string.filebrowser_type_zip);
            adGroupId = 1393;
        }else if (fileType == FileCategory.Doc) {
            setToolbarTitle(R.string.docs);
            adGroupId = 1393;
        }
    }

    private void loadFileList() {
        // Scanning runs on the IO scheduler and the grouped list is delivered on the main thread.
        // For a category that matches no branch nothing is emitted, so bindAdapter is never
        // called.
        loadSubscription = Observable.create((Observable.OnSubscribe<List<ItemNode>>) subscriber -> {
            try {
                if (fileType == FileCategory.Audio) {
                    subscriber.onNext(AudioScanner.groupAudiosByDate(context));
                } else if (fileType == FileCategory.Zip) {
                    subscriber.onNext(DocumentScanner.loadDocumentGroups(context));
                } else if (fileType == FileCategory.Doc) {
                    subscriber.onNext(VideoScanner.groupVideosByDate(context));
                }
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }

        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((rx.functions.Action1<List<ItemNode>>) groups -> {
                    bindAdapter(groups);
                });
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        // The share and delete buttons both route through this listener to the private onClick
        // switch.
        OnViewClickListener clickListener = new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                CategoryActivity.this.onClick(v);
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
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // Inflated without a parent, hence the InflateParams suppression. It is added to the
        // toolbar container and kept hidden until select mode.
        selectToolbar = LayoutInflater.from(context).inflate(R.layout.filebrowser_top_toolbar, null);
        cancelButton = (TextView) selectToolbar.findViewById(R.id.cancle_btn);
        selectAllCheckbox = (CheckedTextView) selectToolbar.findViewById(R.id.select_all_checkbox);
        selectAllCheckbox.setCheckMarkDrawable(R.mipmap.check_off);
        selectCountView = (TextView) selectToolbar.findViewById(R.id.select_file_count);
        selectAllText = (TextView) selectToolbar.findViewById(R.id.select_all_tv);
        cancelButton.setOnClickListener(view -> setSelectMode(false));

        selectAllCheckbox.setOnClickListener(view -> {
            // Works as a toggle: when every item is already selected the tap deselects all,
            // otherwise it selects all, and the icon shows the new state.
            boolean allSelected = !adapter.isAllSelected();
            if (allSelected) {
                selectAllCheckbox.setCheckMarkDrawable(R.mipmap.check_on);
            } else {
                selectAllCheckbox.setCheckMarkDrawable(R.mipmap.check_off);
            }
            if (allSelected) {
                selectAllText.setText(R.string.filebrowser_select_all);
                adapter.selectAll();
            } else {
                selectAllText.setText(R.string.filebrowser_select_all);
                adapter.deselectAll();
            }
            // A full refresh redraws every row's check state, and then the counter and icons
            // follow.
            adapter.notifyDataSetChanged();
            updateSelectionUi();
        });

        toolbarContainer = findToolbarContainer();
        toolbarContainer.addView(selectToolbar);
        selectToolbar.setVisibility(View.GONE);
    }

    private void bindAdapter(List<ItemNode> list) {
        loadingView.setVisibility(View.GONE);
        // A new adapter is created on each bind, and all the listeners below are attached to this
        // instance.
        adapter = new FileCategoryAdapter(context, list);
        adapter.setClickListener(new AdapterListeners.ClickListener() {
            @Override
            public void onGroupClick(int flatPosition, int groupPosition, View v) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onChildClick(int flatPosition, int groupPosition, int childPosition, View v) {
                // In select mode a child tap opens nothing.
                if (adapter.isEditMode()) {
                    return;
                }
                FileItem visible = (FileItem) adapter.getChildItem(groupPosition, childPosition);
                if (visible != null && ClickThrottle.isIntervalElapsed()) {
                    FileOpener.openFile(getActivity(), visible.path);
                    StatsReporter.report("file_click");
                }
            }
        });
        adapter.setExpandListener(new AdapterListeners.ExpandListener() {
            @Override
            public void onGroupExpand(int flatPosition, int groupPosition, boolean b) {
                // Both expand callbacks only resync the select-all icon and the counter and button
                // icons with the adapter's selection.
                updateSelectAllCheckbox();
                updateSelectionUi();
            }

            @Override
            public void onChildExpand(int flatPosition, int groupPosition, int childPosition, boolean b) {
                updateSelectAllCheckbox();
                updateSelectionUi();
            }
        });
        adapter.setLongClickListener(new AdapterListeners.LongClickListener() {
            @Override
            public void onGroupLongClick(int flatPosition, int groupPosition, View v) {
                enterSelectMode();
            }

            @Override
            public void onChildLongClick(int flatPosition, int groupPosition, int childPosition, View v) {
                enterSelectMode();
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The ad group is requested only for a non-empty list; the ad itself appears later through
        // onMessageEvent.
        if (adapter.getNodeCount() > 0) {
            showEmptyView(false);
            AdvDataHelper.getInstance().beginRequestAdvGroup(adGroupId);
        } else {
            showEmptyView(true);
        }
    }

    private void setSelectMode(boolean selectMode) {
        // Edit mode goes to the adapter first, so rows redraw in the new mode before the toolbars
        // are swapped.
        adapter.setEditMode(selectMode);
        adapter.notifyDataSetChanged();

        Toolbar toolbar = getToolbar();
        if (selectMode) {
            // The counter and icons are refreshed before the selection toolbar becomes visible.
            updateSelectionUi();
            selectToolbar.setVisibility(View.VISIBLE);
            shareDeleteLayout.setVisibility(View.VISIBLE);
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
            selectAllText.setText(R.string.filebrowser_select_all);
        } else {
            selectAllText.setText(R.string.filebrowser_select_all);
            selectAllCheckbox.setChecked(false);
            // Leaving select mode clears every selection, so the next session starts with none,
            // and the normal toolbar returns.
            adapter.deselectAll();
            adapter.notifyDataSetChanged();
            selectToolbar.setVisibility(View.GONE);
            shareDeleteLayout.setVisibility(View.GONE);
            if (toolbar != null) {
                toolbar.setVisibility(View.VISIBLE);
            }
            updateSelectAllCheckbox();
        }
    }

    private void updateSelectAllCheckbox() {
        // For example, 2 of 5 selected is neither all nor none, so it shows check_part.
        if (adapter.isAllSelected()) {
            selectAllCheckbox.setCheckMarkDrawable(R.mipmap.check_on);
        } else if (adapter.isNoneSelected()) {
            selectAllCheckbox.setCheckMarkDrawable(R.mipmap.check_off);
        } else {
            selectAllCheckbox.setCheckMarkDrawable(R.mipmap.check_part);
        }
    }

    private void updateSelectionUi() {
        int selected = adapter.getSelectedCount();
        // The count is passed as a string format argument, so 3 selected puts "3" into the counter
        // text.
        selectCountView.setText(getResources().getString(R.string.filebrowser_select_file_count, "" + selected));
        // With nothing selected both actions show disabled icons. With a selection, delete is
        // enabled, but share stays disabled while any selected item passes the adapter's removable
        // test.
        if (selected == 0) {
            deleteButton.setImageResource(R.mipmap.filebrowser_delete_disable);
            shareButton.setImageResource(R.mipmap.filebrowser_share_disable);
        } else {
            deleteButton.setImageResource(R.drawable.selector_filebrowser_delete_bg);
            if (adapter.hasSelectedRemovable()) {
                shareButton.setImageResource(R.mipmap.filebrowser_share_disable);
            } else {
                shareButton.setImageResource(R.drawable.selector_filebrowser_share_bg);
            }
        }
    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_file_btn:
                // Matches the share icon: while the selection holds a removable item, the tap does
                // nothing.
                if (!adapter.hasSelectedRemovable()) {
                    shareFiles(adapter.getSelectedPaths());
                }
                break;
            case R.id.detele_file_btn:
                int selected = adapter.getSelectedCount();
                // The count also becomes the plural quantity for the dialog title.
                if (selected > 0) {
                    showDeleteDialog(selected);
                }
                break;
        }
    }

    @Override
    public void onDeleteCancelled() {
        super.onDeleteCancelled();
    }

    @Override
    public void onDeleteConfirmed() {
        super.onDeleteConfirmed();
        StatsReporter.report("file_delet");
        // Hands the adapter's selected items to the base class, which deletes them off the main
        // thread and then calls onDeleteFinished here.
        deleteFiles(adapter.getSelectedFiles());
    }

    @Override
    public void onDeleteFinished(boolean success) {
        super.onDeleteFinished(success);
        // Prunes the selected entries and updates group state, then refreshEmptyState either
        // updates the counter or closes the emptied list.
        adapter.removeSelectedFiles();
        adapter.refreshGroupStates();
        refreshEmptyState();
        updateSelectAllCheckbox();
    }

    private void refreshEmptyState() {
        // For example, deleting every file leaves 0 nodes, so select mode is closed and the empty
        // view replaces the list.
        if (adapter.getNodeCount() != 0) {
            updateSelectionUi();
        } else {
            setSelectMode(false);
            showEmptyView(true);
        }
    }

    private void showEmptyView(boolean show) {
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdvEvent event) {
        if (event != null) {
            // Only events for this screen's group load an ad, and only once the list has items;
            // ThreadMode.MAIN lets the handler touch views.
            if (adGroupId == event.getMid()) {
                if (adapter != null && adapter.getItemCount() > 0) {
                    loadAd(event.getMid());
                }
            }

        }
    }

    private void loadAd(int mid) {
        // Any previous ad view is destroyed before a new one replaces it, so the container holds
        // one ad at a time.
        if (adView != null) {
            adView.destroyAd();
        }
        adView = MagicAds.getAdCardView(mid, AdCardConfigHelper.createDefaultConfig(), R.layout.ad_list_banner_layout);
        if (adView != null) {
            // Closing hides the container. A click requests the group again, which can swap in a
            // fresh ad through onMessageEvent.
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
                    AdvDataHelper.getInstance().beginRequestAdvGroup(adGroupId);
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
        // Tear-down stops ad events, destroys the ad view and cancels any pending scan, so nothing
        // touches the destroyed views.
        super.onDestroy();
        unregisterEventBus(this);
        if(adView!=null){adView.destroyAd();}
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
    }

    @Override
    public void onBackPressed() {
        // In select mode, back only leaves select mode; otherwise the base handling runs, which
        // may post the deletion event.
        if (adapter != null && adapter.isEditMode()) {
            setSelectMode(false);
            return;
        }
        super.onBackPressed();
    }

    private void enterSelectMode() {
        // Skips taps before the list is bound, while the adapter is still null, and taps while
        // select mode is already active.
        if (adapter != null && !adapter.isEditMode()) {
            setSelectMode(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.file_select_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.select_file) {
            // Enters select mode and still passes the item on to the base class.
            StatsReporter.report("file_video_image_select_click");
            enterSelectMode();
        }
        return super.onOptionsItemSelected(item);
    }
}
