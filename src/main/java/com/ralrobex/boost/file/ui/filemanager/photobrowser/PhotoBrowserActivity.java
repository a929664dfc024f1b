/*
 * Shows photos one per page in a horizontal pager. loadPhotos takes the list handed over through
 * PhotoDataManager and the start index from the intent. initViews wires the share and delete
 * buttons, the list and a PagerSnapHelper that updates currentPosition and the title after each
 * fling. The adapter is created only after the first layout, because each page is sized to the
 * measured list. Share and delete act on currentPosition. Confirmed deletions remove the photo
 * from the adapter, and onBackPressed posts the deleted items as a FileSelection event on
 * EventBus.
 */
package com.ralrobex.boost.file.ui.filemanager.photobrowser;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.selection.FileSelection;
import com.ralrobex.boost.file.module.filebrowser.share.FileShareUtils;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.filemanager.FileMananagerBaseActivity;
import com.ralrobex.boost.file.util.OnViewClickListener;
import com.common.clean.widget.callback.ClickCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件管理界面的图片类型，使用“图片浏览模式”查看图片
 */
public class PhotoBrowserActivity extends FileMananagerBaseActivity {

    private static final String TAG = "PhotoBrowserActivity";

    private ImageButton shareButton;
    private ImageButton deleteButton;
    private RecyclerView photoList;
    private View shareDeleteLayout;

    private View emptyView;
    /**
     * Start page from the intent extra; 0 when the extra is absent.
     */
    private int initialIndex;
    private ArrayList<FileItem> photos;
    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;
    private PhotoPagerAdapter adapter;
    /**
     * Index of the page shown. It is set from the intent, from each snap target and after a
     * deletion, and share and delete read it.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        applyDefaultTheme = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photobrowser_activity);
        setTitleText("");

        loadPhotos();
        initViews();
        StatsReporter.report("inage_view_show");
    }

    private void loadPhotos() {
        Intent intent = getIntent();
        initialIndex = intent.getIntExtra("extras_file_seleted_index", 0);
        currentPosition = initialIndex;
        // The handed-over list is taken and then cleared, so each setPhotos call feeds one opening
        // of this screen.
        photos = PhotoDataManager.getInstance().getPhotos();
        PhotoDataManager.getInstance().clearPhotos();
        if(photos == null){
            photos = new ArrayList<>();
        }
        setFileType(FileCategory.Photo);
    }

    private void initViews() {
        emptyView = findViewById(R.id.empty_view);
        OnViewClickListener buttonClickListener = new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                onButtonClick(view);
            }
        };
        shareButton = (ImageButton) findViewById(R.id.share_file_btn);
        shareButton.setOnClickListener(buttonClickListener);

        deleteButton = (ImageButton) findViewById(R.id.detele_file_btn);
        shareDeleteLayout = findViewById(R.id.share_delete_layout);
        deleteButton.setOnClickListener(buttonClickListener);

        photoList = (RecyclerView) findViewById(R.id.reclycle_view);
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        photoList.setLayoutManager(layoutManager);

        // The adapter needs the list's measured size, so it is created after the first layout
        photoList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before setupAdapter runs, so the adapter is built
                // once even though layouts repeat. Older API levels only have
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    photoList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    photoList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                setupAdapter();
            }
        });
        snapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // PagerSnapHelper calls this when a fling is released. The clamped page becomes
                // currentPosition and the title before the scroll settles.
                int position = clampSnapPosition(layoutManager, velocityX, velocityY);
                currentPosition = position;
                updateTitle(position);
                StatsReporter.report("inage_view_slide");
                return position;
            }

            int clampSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // The parent can return a position outside the data, including NO_POSITION (-1).
                // With 5 photos, a target of 7 becomes 4 and -1 becomes 0.
                int targetPos = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                int itemCount = adapter.getItemCount();
                if (targetPos >= itemCount) {
                    targetPos = itemCount - 1;
                } else if (targetPos < 0) {
                    targetPos = 0;
                }
                return targetPos;
            }
        };
        snapHelper.attachToRecyclerView(photoList);
    }

    private void setupAdapter() {
        // Every page gets the list's measured width and height, so one photo fills the pager at a
        // time.
        adapter = new PhotoPagerAdapter(photos, photoList.getWidth(), photoList.getHeight());
        adapter.setOnItemClickListener(new ClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap on a photo shows or hides the share/delete bar and the toolbar together.
                if (shareDeleteLayout.getVisibility() == View.VISIBLE) {
                    shareDeleteLayout.setVisibility(View.GONE);
                    getToolbarContainer().setVisibility(View.GONE);
                } else {
                    shareDeleteLayout.setVisibility(View.VISIBLE);
                    getToolbarContainer().setVisibility(View.VISIBLE);
                }
            }
        });
        photoList.setAdapter(adapter);
        // Jumps to the start page without animation; currentPosition still equals initialIndex
        // here, so the title matches the page shown.
        photoList.scrollToPosition(initialIndex);
        updateTitle(currentPosition);
        int count = adapter.getItemCount();
        showEmptyState(count == 0);
    }

    private void showEmptyState(boolean empty) {
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            photoList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            photoList.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitle(int position) {
        // getItemName gives null for an out-of-range position, and then the title is left
        // unchanged.
        String title = adapter.getItemName(position);
        if (title != null) {
            setTitleText(title);
        }
    }

    private void onButtonClick(View v) {
        int resourceId = v.getId();
        if (resourceId == R.id.detele_file_btn) {
            StatsReporter.report("inage_view_delete_click");
            StatsReporter.report("inage_view_confirm_show");
            // Deleting does not happen here; this opens the base class's delete dialog and logs
            // the click.
            showDeleteDialog(1);
        } else if (resourceId == R.id.share_file_btn) {
            if (adapter != null) {
                FileItem item = adapter.getItem(currentPosition);
                if (item != null) {
                    // Shares the photo at currentPosition; nothing happens before the adapter
                    // exists or when the position is out of range.
                    FileShareUtils.shareFile(getApplicationContext(), item.path, context.getResources().getString(R.string.filebrowser_share_file));
                }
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
        StatsReporter.report("file_delet");
        List<FileItem> items = new ArrayList<>();
        // The current photo is sent to the base class's deleteFiles as a one-item list.
        items.add(adapter.getItem(currentPosition));
        deleteFiles(items);
    }

    @Override
    public void onDeleteFinished(boolean succeed) {
        super.onDeleteFinished(succeed);
        // When deletion succeeds, the shown photo is dropped from the pager and recorded as
        // deleted. The next photo moves into the same position.
        if (succeed) {
            adapter.markDeleted(adapter.getItem(currentPosition));
        }
        int count = adapter.getItemCount();
        // Keeps the index inside the shrunken list. With 3 photos, deleting index 2 leaves 2 and
        // moves currentPosition to 1. Deleting index 0 keeps 0, which now shows the former second
        // photo.
        if (currentPosition >= count && count > 0) {
            currentPosition = count - 1;
        }
        updateTitle(currentPosition);
        showEmptyState(count == 0);
        if(count == 0){
            // Once the last photo is gone, the screen closes through onBackPressed, which also
            // reports the deletions.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posts the adapter's own deletedItems list so the receiver learns which files this screen
        // removed.
        if(adapter != null && !adapter.getDeletedItems().isEmpty()){
            FileSelection event = new FileSelection();
            event.items = adapter.getDeletedItems();
            EventBus.getDefault().post(event);
        }
    }
}
