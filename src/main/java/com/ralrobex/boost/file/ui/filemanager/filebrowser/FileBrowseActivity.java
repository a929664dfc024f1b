package com.ralrobex.boost.file.ui.filemanager.filebrowser;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.filebrowser.opener.FileOpener;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.media.query.FileDeleter;
import com.ralrobex.boost.file.module.media.query.MediaFileFinder;
import com.ralrobex.boost.file.ui.filemanager.FileMananagerBaseActivity;
import com.ralrobex.boost.file.util.OnViewClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * All-files browser: the folders and files of storage by name, entered by tap and left with back,
 * with a long-press select mode that offers select-all, share, delete and move.
 * The start folder comes in the "current_directory" extra; empty means the storage root.
 */
public class FileBrowseActivity extends FileMananagerBaseActivity {
    private View loadingView;
    private View emptyView;
    private TextView pathText;
    private ImageButton shareButton;
    private ImageButton deleteButton;
    private View shareDeleteLayout;
    private View moveLayout;
    private RecyclerView recyclerView;
    private View selectionToolbar;
    private CheckedTextView selectAllCheckBox;
    private TextView selectedCountText;
    private FileBrowserAdapter adapter;

    private File rootDirectory;
    private File currentDirectory;
    /** Items picked for a move while the user walks to the target folder. */
    private List<FileItem> movingItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filebrowser_activity);
        setFileType(FileCategory.All);
        setToolbarTitle(R.string.all_files);
        rootDirectory = Environment.getExternalStorageDirectory();
        String start = getIntent().getStringExtra("current_directory");
        currentDirectory = TextUtils.isEmpty(start) ? rootDirectory : new File(start);
        initViews();
        loadFiles();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        OnViewClickListener clickListener = new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                onActionClick(v);
            }
        };
        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);
        pathText = (TextView) findViewById(R.id.current_path_tv);
        shareButton = (ImageButton) findViewById(R.id.share_file_btn);
        deleteButton = (ImageButton) findViewById(R.id.detele_file_btn);
        shareDeleteLayout = findViewById(R.id.share_delete_layout);
        moveLayout = findViewById(R.id.move_layout);
        shareButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        findViewById(R.id.move_file_btn).setOnClickListener(clickListener);
        findViewById(R.id.move_here_btn).setOnClickListener(clickListener);
        findViewById(R.id.move_cancel_btn).setOnClickListener(clickListener);

        recyclerView = (RecyclerView) findViewById(R.id.reclycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileBrowserAdapter();
        adapter.setItemClickListener((view, position) -> onItemClick(position));
        adapter.setItemLongClickListener((view, position) -> {
            if (movingItems == null) {
                setSelectMode(true);
            }
        });
        adapter.setItemCheckListener((view, position, checked) -> {
            updateSelectAllState();
            updateSelectedCount();
        });
        recyclerView.setAdapter(adapter);

        selectionToolbar = LayoutInflater.from(context).inflate(R.layout.filebrowser_top_toolbar, null);
        TextView cancelButton = (TextView) selectionToolbar.findViewById(R.id.cancle_btn);
        selectAllCheckBox = (CheckedTextView) selectionToolbar.findViewById(R.id.select_all_checkbox);
        selectAllCheckBox.setCheckMarkDrawable(R.mipmap.check_off);
        selectedCountText = (TextView) selectionToolbar.findViewById(R.id.select_file_count);
        cancelButton.setOnClickListener(v -> setSelectMode(false));
        selectAllCheckBox.setOnClickListener(v -> {
            if (adapter.isAllSelected()) {
                adapter.deselectAll();
            } else {
                adapter.selectAll();
            }
            updateSelectAllState();
            updateSelectedCount();
        });
        ViewGroup toolbarContainer = getToolbarContainer();
        toolbarContainer.addView(selectionToolbar);
        selectionToolbar.setVisibility(View.GONE);
    }

    /** Lists the current folder on a background thread, folders first, then by name. */
    private void loadFiles() {
        final File directory = currentDirectory;
        pathText.setText(directory.getAbsolutePath());
        loadingView.setVisibility(View.VISIBLE);
        Observable.create((Observable.OnSubscribe<List<FileItem>>) subscriber -> {
            subscriber.onNext(listDirectory(directory));
            subscriber.onCompleted();
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(items -> showFiles(directory, items));
    }

    static List<FileItem> listDirectory(File directory) {
        List<FileItem> items = new ArrayList<>();
        File[] files = directory.listFiles();
        if (files == null) {
            return items;
        }
        for (File file : files) {
            if (file.isHidden()) {
                continue;
            }
            FileItem item = new FileItem();
            item.path = file.getAbsolutePath();
            item.name = file.getName();
            item.dateModified = file.lastModified();
            item.isDirectory = file.isDirectory();
            if (item.isDirectory) {
                String[] children = file.list();
                item.childCount = children == null ? 0 : children.length;
            } else {
                item.size = file.length();
                // the media store row, which a delete removes and a move carries along
                FileItem media = MediaFileFinder.findByPath(item.path);
                item.id = media == null ? 0 : media.id;
            }
            items.add(item);
        }
        return items;
    }

    private void showFiles(File directory, List<FileItem> items) {
        // a late result of a folder the user has already left is dropped
        if (!directory.equals(currentDirectory)) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        adapter.setItems(items);
        adapter.scanItems();
        adapter.notifyDataSetChanged();
        boolean empty = adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (adapter.getItemCount() == 0 && movingItems == null) {
            setSelectMode(false);
        }
    }

    private void onItemClick(int position) {
        FileItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (item.isDirectory) {
            // folders open in select mode too, so a move can walk to its target
            if (movingItems == null && selectionToolbar.getVisibility() == View.VISIBLE) {
                setSelectMode(false);
            }
            currentDirectory = new File(item.path);
            loadFiles();
        } else if (movingItems == null && selectionToolbar.getVisibility() != View.VISIBLE) {
            FileOpener.openFile(getActivity(), item.path);
        }
    }

    private void setSelectMode(boolean selectMode) {
        adapter.setShowCheckbox(selectMode);
        Toolbar toolbar = getToolbar();
        if (selectMode) {
            selectionToolbar.setVisibility(View.VISIBLE);
            shareDeleteLayout.setVisibility(View.VISIBLE);
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
            updateSelectedCount();
        } else {
            adapter.deselectAll();
            selectionToolbar.setVisibility(View.GONE);
            shareDeleteLayout.setVisibility(View.GONE);
            if (toolbar != null) {
                toolbar.setVisibility(View.VISIBLE);
            }
        }
        updateSelectAllState();
    }

    private void updateSelectAllState() {
        if (adapter.isAllSelected()) {
            selectAllCheckBox.setCheckMarkDrawable(R.mipmap.check_on);
        } else if (adapter.isNoneSelected()) {
            selectAllCheckBox.setCheckMarkDrawable(R.mipmap.check_off);
        } else {
            selectAllCheckBox.setCheckMarkDrawable(R.mipmap.check_part);
        }
    }

    private void updateSelectedCount() {
        int count = adapter.getSelectedCount();
        selectedCountText.setText(getResources().getString(R.string.filebrowser_select_file_count, count + ""));
        if (count == 0) {
            deleteButton.setImageResource(R.mipmap.filebrowser_delete_disable);
            shareButton.setImageResource(R.mipmap.filebrowser_share_disable);
        } else {
            deleteButton.setImageResource(R.drawable.selector_filebrowser_delete_bg);
            shareButton.setImageResource(canShare() ? R.drawable.selector_filebrowser_share_bg : R.mipmap.filebrowser_share_disable);
        }
    }

    /** Folders and APK files are not shared. */
    private boolean canShare() {
        return !adapter.hasSelectedFolder() && !adapter.hasSelectedProtected();
    }

    private void onActionClick(View view) {
        switch (view.getId()) {
            case R.id.share_file_btn:
                if (adapter.getSelectedCount() > 0 && canShare()) {
                    shareFiles(adapter.getSelectedPaths());
                }
                break;
            case R.id.detele_file_btn:
                int selectedCount = adapter.getSelectedCount();
                if (selectedCount > 0) {
                    showDeleteDialog(selectedCount);
                }
                break;
            case R.id.move_file_btn:
                if (adapter.getSelectedCount() > 0) {
                    startMove();
                }
                break;
            case R.id.move_here_btn:
                finishMove();
                break;
            case R.id.move_cancel_btn:
                cancelMove();
                break;
            default:
                break;
        }
    }

    /** Keeps the picked items and lets the user walk to the target folder. */
    private void startMove() {
        adapter.updateSelectedItems();
        movingItems = adapter.getSelectedItems();
        adapter.setShowCheckbox(false);
        selectionToolbar.setVisibility(View.GONE);
        shareDeleteLayout.setVisibility(View.GONE);
        moveLayout.setVisibility(View.VISIBLE);
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /** Copies the picked items into the current folder, then deletes the originals that were copied. */
    private void finishMove() {
        final List<FileItem> items = movingItems;
        final String target = currentDirectory.getAbsolutePath();
        if (items == null || !adapter.isValidTargetDir(target)) {
            Toast.makeText(this, R.string.filebrowser_move_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            // a name the target folder holds already is skipped by the copy, so its original stays
            List<FileItem> moved = new ArrayList<>();
            for (FileItem item : items) {
                if (!new File(target, new File(item.path).getName()).exists()) {
                    moved.add(item);
                }
            }
            boolean copied = adapter.moveSelectedTo(target);
            for (int i = moved.size() - 1; i >= 0; i--) {
                if (!new File(target, new File(moved.get(i).path).getName()).exists()) {
                    moved.remove(i);
                }
            }
            boolean deleted = moved.isEmpty() || FileDeleter.deleteFiles(context, moved, false);
            for (FileItem item : moved) {
                // the media store row follows its file into the target folder
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, new File(target, item.name).getAbsolutePath());
                getContentResolver().update(MediaStore.Files.getContentUri("external"), values,
                        MediaStore.MediaColumns._ID + "=?", new String[]{String.valueOf(item.id)});
            }
            subscriber.onNext(copied && deleted && moved.size() == items.size());
            subscriber.onCompleted();
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                    if (!ok) {
                        Toast.makeText(this, R.string.filebrowser_move_failed, Toast.LENGTH_SHORT).show();
                    }
                    cancelMove();
                    loadFiles();
                });
    }

    private void cancelMove() {
        movingItems = null;
        moveLayout.setVisibility(View.GONE);
        setSelectMode(false);
    }

    @Override
    public void onDeleteConfirmed() {
        super.onDeleteConfirmed();
        deleteFiles(adapter.getSelectedItems());
    }

    @Override
    public void onDeleteFinished(boolean success) {
        super.onDeleteFinished(success);
        setSelectMode(false);
        loadFiles();
    }

    @Override
    public void onBackPressed() {
        if (movingItems == null && selectionToolbar.getVisibility() == View.VISIBLE) {
            setSelectMode(false);
            return;
        }
        // back climbs one folder until the start of storage
        File parent = currentDirectory.getParentFile();
        if (parent != null && !currentDirectory.equals(rootDirectory)
                && currentDirectory.getAbsolutePath().startsWith(rootDirectory.getAbsolutePath())) {
            currentDirectory = parent;
            loadFiles();
            return;
        }
        super.onBackPressed();
    }
}
