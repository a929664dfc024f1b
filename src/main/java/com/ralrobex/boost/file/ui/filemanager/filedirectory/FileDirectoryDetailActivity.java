/*
 * Shows the photo or video files of one directory, taken from DirectorySelection and grouped by
 * date, in a RecyclerView backed by FileDirectoryAdapter. onCreate reads the directory, builds the
 * views, then starts an RxJava load on the io scheduler whose result reaches showFiles on the main
 * thread, which is the only place the adapter is created. A select mode, held as the adapter's
 * showCheckBox flag, swaps the normal toolbar for a selection bar with select-all, count, share
 * and delete. FileSelection events from the EventBus and finished deletes both prune the adapter,
 * then refresh the empty view, the count and the select-all icon.
 */
package com.ralrobex.boost.file.ui.filemanager.filedirectory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.util.OnViewClickListener;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.filecategory.FileGroup;
import com.ralrobex.boost.file.module.filecategory.SelectableItem;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.filebrowser.opener.FileOpener;
import com.ralrobex.boost.file.module.selection.FileSelection;
import com.ralrobex.boost.file.module.media.query.MediaLoader;
import com.ralrobex.boost.file.module.media.query.VideoScanner2;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.ui.filemanager.FileMananagerBaseActivity;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.common.clean.widget.listener.AdapterListeners;
import com.common.clean.widget.model.ItemNode;

import java.util.ArrayList;
import rx.Observable;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  图片和视频 目录  详细 界面
 */
public class FileDirectoryDetailActivity extends FileMananagerBaseActivity {

    private static final String TAG = "FileDirectoryDetailActivity";

    public static final String CLASS_NAME = "com.ralrobex.boost.file.ui.filemanager.filedirectory.FileDirectoryDetailActivity";

    /**
     * Null until showFiles runs after loading; enterSelectMode, onBackPressed and onMessageEvent
     * check for that before using it.
     */
    private FileDirectoryAdapter adapter;

    private TextView selectAllText;
    private TextView selectFileCount;
    private CheckedTextView selectAllCheckbox;
    private TextView cancelButton;

    private ViewGroup toolbarContainer;

    private ImageButton deleteButton;
    private ImageButton shareButton;

    private View emptyView;
    private View loadingView;

    private View shareDeleteLayout;

    private RecyclerView recyclerView;

    private View topToolbarView;

    /**
     * Copied from directory.category; it picks grid or list layout in initViews, the scanner in
     * loadFiles, and what a tap on a child does.
     */
    private FileCategory fileType;

    private FileGroup directory;

    /**
     * The group that contained the last tapped child; onFilesRemoved prunes only this group, so
     * removals affect just the group a photo was opened from.
     */
    private ItemNode<SelectableItem, FileItem> selectedGroup;

    /**
     * Kept so onDestroy can unsubscribe, which stops showFiles from running on a destroyed
     * activity when loading ends late.
     */
    private rx.Subscription loadSubscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filemanager_comment_recycleview_activity);

        // initData must run first: initViews picks grid or list from fileType, and loadFiles
        // needs both directory and fileType.
        initData();
        initViews();
        loadFiles();

        registerEventBus(this);// 注册 eventbus 事件处理
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus(this);
        // Still null when loadFiles returned early without subscribing.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
    }


    private void initData() {
        //我们之前传输过来的是一个filegroup对象
        directory = DirectorySelection.getInstance().getDirectory();
        // Clearing right after reading means a later launch without a new setDirectory sees null
        // and finishes.
        DirectorySelection.getInstance().clear();

        // With a directory but an empty path, title and fileType stay unset, so loadFiles returns
        // and the loading view stays shown.
        if (directory != null && !TextUtils.isEmpty(directory.path)) {
            setToolbarTitle(directory.path);
            fileType = directory.category;
            setFileType(fileType);
        }

        // finish() does not stop onCreate, so initViews and loadFiles still run; loadFiles then
        // returns at once because directory is null.
        if (directory == null) {
            finish();
        }

    }

    private void loadFiles() {
        if (directory == null || fileType == null) {
            return;
        }

        // 按文件类型对目录中的文件进行分组，然后显示
        loadSubscription = Observable.create((Observable.OnSubscribe<List>) subscriber -> {
            List data;
            if (fileType != null && fileType.isVideo()) {
                data = VideoScanner2.groupVideosByDate(directory);
            } else if (fileType != null && fileType.isPhoto()) {
                data = MediaLoader.groupByDate(directory);
            } else {
                data = null;
            }

            subscriber.onNext(data);
            subscriber.onCompleted();
        }).subscribeOn(rx.schedulers.Schedulers.io())
              .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe((rx.functions.Action1<List>) list -> showFiles(list));
    }

    @SuppressLint("InflateParams")
    private void initViews() {

        OnViewClickListener onViewClickListener = new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                FileDirectoryDetailActivity.this.onViewClick(view);
            }
        };

        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);

        shareButton = (ImageButton) findViewById(R.id.share_file_btn);
        shareButton.setOnClickListener(onViewClickListener);
        deleteButton = (ImageButton) findViewById(R.id.detele_file_btn);
        shareDeleteLayout = findViewById(R.id.share_delete_layout);
        deleteButton.setOnClickListener(onViewClickListener);

        recyclerView = (RecyclerView) findViewById(R.id.reclycle_view);
        RecyclerView.LayoutManager layoutManager;

        // Photos use a three-column grid in which view type 2 takes one cell and every other view
        // type spans the full row. For example, a header followed by four photos lays out as the
        // header row, then three photos, then one photo.
        if (fileType != null && fileType.isPhoto()) {
            GridLayoutManager glm = new GridLayoutManager(this, 3);
            layoutManager = glm;
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The adapter field is read lazily here, so the lookup relies on the grid
                    // querying spans only after showFiles has attached the adapter.
                    return adapter.getItemViewType(position) == 2 ? 1 : 3;
                }
            });
        } else {
            // Orientation 1 is vertical, not reversed.
            layoutManager = new LinearLayoutManager(getApplicationContext(), 1, false);
        }
        recyclerView.setLayoutManager(layoutManager);

        // Inflated without a parent, then added to the toolbar container and hidden until select
        // mode turns it on.
        topToolbarView = LayoutInflater.from(context).inflate(R.layout.filebrowser_top_toolbar, null);
        cancelButton = (TextView) topToolbarView.findViewById(R.id.cancle_btn);
        selectAllCheckbox = (CheckedTextView) topToolbarView.findViewById(R.id.select_all_checkbox);

        selectAllCheckbox.setCheckMarkDrawable(R.mipmap.check_off);


        selectFileCount = (TextView) topToolbarView.findViewById(R.id.select_file_count);
        selectAllText = (TextView) topToolbarView.findViewById(R.id.select_all_tv);

        // 取消按钮
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectMode(false);// 回到非选择模式
            }
        });

        selectAllCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // z is the target state: if every child is already selected, the click deselects
                // all; otherwise, with none or only some selected, it selects all. For example, 2
                // of 5 selected becomes 5 of 5.
                boolean z = !adapter.isAllChildrenSelected();

                // 全选 选择框的图标 设置
                if (z) {
                    selectAllCheckbox.setCheckMarkDrawable(R.mipmap.check_on);
                } else {
                    selectAllCheckbox.setCheckMarkDrawable(R.mipmap.check_off);
                }

                if (z) {
                    selectAllText.setText(R.string.filebrowser_select_all);
                    adapter.selectAll();
                } else {
                    selectAllText.setText(R.string.filebrowser_select_all);
                    adapter.deselectAll();
                }
                // Redraws the checkboxes first, then updates the count text and the share and
                // delete icons from the new selection.
                adapter.notifyDataSetChanged();
                updateSelectCount();
            }
        });

        toolbarContainer = getToolbarContainer(); // toolbar 容器
        toolbarContainer.addView(topToolbarView);
        topToolbarView.setVisibility(View.GONE);
    }

    // 点击分享按钮 与 删除按钮 的 监听 处理
    private void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.share_file_btn) {// 分享
            // Sharing runs only when hasSelectedSupportedFile is false; updateSelectCount shows
            // the disabled share icon under the same condition, so the icon and the action agree.
            if (!adapter.hasSelectedSupportedFile()) {
                shareFiles(adapter.getSelectedPaths()); // 分享 集合中 所有选中的 文件 ！
            }
        } else if (viewId == R.id.detele_file_btn) {// 删除
            // The dialog opens only when at least one item is selected; the user's answer comes
            // back through onDeleteConfirmed or onDeleteCancelled.
            int selectedCount = adapter.countSelected();
            if (selectedCount > 0) {
                showDeleteDialog(selectedCount);
            }
        }
    }

    @Override
    public void onDeleteCancelled() {
        super.onDeleteCancelled();
    }

    @Override
    public void onDeleteConfirmed() {
        super.onDeleteConfirmed();
        StatsReporter.logEvent("file_delet");
        // The selected items are passed in while they are still selected; onDeleteFinished later
        // removes them from the adapter.
        deleteFiles(adapter.getSelectedItems());
    }

    @Override
    public void onDeleteFinished(boolean z) {
        super.onDeleteFinished(z);
        // Order matters: selected nodes are removed first, group check states are recomputed from
        // what remains, then the empty view or the count, and finally the select-all icon from the
        // updated state.
        adapter.removeSelected();
        adapter.refreshGroupCheckStates();
        updateEmptyState();
        updateSelectAllCheckbox();
    }

    private void updateEmptyState() {
        // When no nodes remain, select mode ends and the empty view replaces the list; otherwise
        // only the selection count is refreshed.
        if (adapter.getNodeCount() != 0) {
            updateSelectCount();
        } else {
            setSelectMode(false);
            setEmptyVisible(true);
        }
    }

    private void setEmptyVisible(boolean show) {
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)// 总线接收
    public void onMessageEvent(FileSelection fileSelection) {

        // Reacts only in photo directories, only after the adapter exists, and only when the event
        // carries items; it runs on the main thread, so it can touch views directly.
        if (fileSelection != null && adapter != null &&
              fileType != null && fileType.isPhoto() && fileSelection.hasItems()) {
            onFilesRemoved(fileSelection.items);
            adapter.refreshGroupCheckStates();
            updateEmptyState();
            updateSelectAllCheckbox();
        }
    }

    public void onFilesRemoved(List<FileItem> items) {
        // Nothing happens until a child has been tapped, because selectedGroup is set only in
        // onChildClick.
        if (selectedGroup != null) {

            List<FileItem> toBeDeletedChildren = new ArrayList<>();

            List<FileItem> children = selectedGroup.getChildren();

            if (children != null && !children.isEmpty()) {
                for (FileItem fileItem : items) {
                    for (FileItem child : children) {

                        // Matching is by path: each removed item is compared with every child of
                        // the tapped group.
                        if (TextUtils.equals(child.path, fileItem.path)) {
                            toBeDeletedChildren.add(child);
                        }
                    }
                }

                if (!toBeDeletedChildren.isEmpty()) {
                    selectedGroup.removeChildren(toBeDeletedChildren);
                    // A group left with no children is removed entirely, so no empty group stays
                    // in the list.
                    if (selectedGroup.getChildren().size() < 1) {
                        adapter.removeNode(selectedGroup);
                    }
                    adapter.refresh();
                }
            }

        }
    }

    @Override
    public void onBackPressed() {

        // While in select mode, back only leaves select mode; a second back then exits the
        // activity.
        if (adapter == null || !adapter.getShowCheckBox()) {
            super.onBackPressed();//执行父类的返回键处理函数，退出Activity
        } else {
            setSelectMode(false);
        }
    }

    // 选择模式的开关 true  false
    private void setSelectMode(boolean selectMode) {

        // The adapter's flag is the single record of select mode; onBackPressed, enterSelectMode
        // and onChildClick all read it.
        adapter.setShowCheckBox(selectMode);

        adapter.notifyDataSetChanged();

        //  selectMode 为 true： 选择模式;   为 false， 非选择模式

        Toolbar mToolBar = getToolbar();

        // Entering select mode hides the normal toolbar and shows the selection bar plus the share
        // and delete bar, with the count filled in first.
        if (selectMode) {
            updateSelectCount();
            topToolbarView.setVisibility(View.VISIBLE);
            shareDeleteLayout.setVisibility(View.VISIBLE);

            if (mToolBar != null) {
                mToolBar.setVisibility(View.GONE);
            }
            selectAllText.setText(R.string.filebrowser_select_all);

        } else {
            // Leaving select mode also clears every selection, so re-entering starts from nothing
            // selected; the views are then redrawn and the select-all icon recomputed.
            selectAllText.setText(R.string.filebrowser_select_all);
            selectAllCheckbox.setChecked(false);// 显示为 未选择
            adapter.deselectAll();// 取消所有选择

            adapter.notifyDataSetChanged();


            topToolbarView.setVisibility(View.GONE);
            shareDeleteLayout.setVisibility(View.GONE);

            if (mToolBar != null) {
                mToolBar.setVisibility(View.VISIBLE);
            }
            updateSelectAllCheckbox();
        }
    }

    // 更新已经 选择的文件个数 与 删除、分享按钮的图标
    private void updateSelectCount() {

        // The count fills the select_file_count text. Zero shows both buttons disabled; otherwise
        // delete is enabled and share depends on hasSelectedSupportedFile.
        int countSelected = adapter.countSelected();

        selectFileCount.setText(
              getResources().getString(R.string.filebrowser_select_file_count, countSelected + ""));

        if (countSelected == 0) {
            deleteButton.setImageResource(R.mipmap.filebrowser_delete_disable);
            shareButton.setImageResource(R.mipmap.filebrowser_share_disable);
        } else {
            deleteButton.setImageResource(R.drawable.selector_filebrowser_delete_bg);
            if (adapter.hasSelectedSupportedFile()) {// 分享的 禁用or启用

                shareButton.setImageResource(R.mipmap.filebrowser_share_disable);
            } else {

                shareButton.setImageResource(R.drawable.selector_filebrowser_share_bg);
            }
        }
    }

    // 根据选择状态更新全选框的图标
    private void updateSelectAllCheckbox() {
        // Three-state icon: all selected shows check_on, none shows check_off, and anything in
        // between shows check_part; for example, 3 of 5 selected gives check_part.
        if (adapter.isAllChildrenSelected()) {
            selectAllCheckbox.setCheckMarkDrawable(R.mipmap.check_on);
        } else if (adapter.isNoneSelected()) {
            selectAllCheckbox.setCheckMarkDrawable(R.mipmap.check_off);
        } else {
            selectAllCheckbox.setCheckMarkDrawable(R.mipmap.check_part);
        }
    }

    ///////////////////////////    adapter相关的 listener 处理

    private void showFiles(List<ItemNode> loadList) {

        // Hides the loading view and builds a new adapter from the loaded list on every call, then
        // wires the click, expand and long-click listeners before attaching it.
        loadingView.setVisibility(View.GONE);

        adapter = new FileDirectoryAdapter(context, loadList, fileType);
        //接口
        adapter.setClickListener(new AdapterListeners.ClickListener() {
            @Override
            public void onGroupClick(int position, int groupPosition, View view) {
                adapter.notifyDataSetChanged();
            }

            /**
             * 点击孩子的监听
             * @param position
             * @param groupPosition
             * @param childPosition
             * @param view
             */
            @Override
            public void onChildClick(int position, int groupPosition, int childPosition, View view) {
                // In select mode a click opens nothing; opening also stops on a rapid repeat click.
                if (fileType == null || adapter.getShowCheckBox() || adapter.isRapidClick()) {
                    return;
                }

                //  保存点击节点 记住用户点击的哪个 ItemNode
                selectedGroup = adapter.getNode(groupPosition);

                if (fileType.isVideo()) {
                    // Videos open one at a time by path through FileOpener.
                    FileItem fileItem = (FileItem) adapter.getChildItem(groupPosition, childPosition);
                    if (fileItem != null) {
                        FileOpener.openFile(getContext(), fileItem.path); //打开 视频  单个播放
                    }

                } else if (fileType.isPhoto()) {

                    // Photos open in the browser with the group's whole child list and the tapped
                    // index, so browsing starts at the tapped photo.
                    List children = adapter.getChildren(groupPosition);

                    Navigator.openPhotoBrowser(context, (ArrayList) children, childPosition);
                }

                StatsReporter.logEvent("file_click");
            }

        });


        adapter.setExpandListener(new AdapterListeners.ExpandListener() {

            @Override
            public void onGroupExpand(int position, int groupPosition, boolean isExpand) {
                // The expand callbacks are where the count and the select-all icon are recomputed
                // from the adapter.
                updateSelectAllCheckbox();//更新 全选的 图片状态
                updateSelectCount();// 计数
            }

            @Override
            public void onChildExpand(int position, int groupPosition, int childPosition, boolean isExpand) {
                updateSelectAllCheckbox();
                updateSelectCount();
            }
        });


        adapter.setLongClickListener(new AdapterListeners.LongClickListener() {

            //长按父节点的监听事件
            @Override
            public void onGroupLongClick(int position, int groupPosition, View view) {
                // A long press on a group or on a child both enter select mode, and do nothing if
                // it is already on.
                enterSelectMode(); // 进入选择状态
            }

            //长按子节点的监听
            @Override
            public void onChildLongClick(int position, int groupPosition, int childPosition, View view) {
                enterSelectMode();
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void enterSelectMode() {
        // Guards against a press before loading has created the adapter, and against re-entering
        // select mode, which would reset the selection bar.
        if (adapter != null && !adapter.getShowCheckBox()) {
            setSelectMode(true);
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.file_select_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This menu item enters select mode the same way a long press does, and also logs a stats
        // event.
        if (item.getItemId() == R.id.select_file) {
            StatsReporter.logEvent("file_video_image_select_click");
            enterSelectMode();
        }
        return super.onOptionsItemSelected(item);
    }
}
