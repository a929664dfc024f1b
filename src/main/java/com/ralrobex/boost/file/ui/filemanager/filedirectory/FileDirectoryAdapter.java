/*
 * Shows files as an expandable list of groups, each group holding file rows with checkboxes, and
 * keeps a selection flag on every file in step with a three-way state on its group. The category
 * passed in picks between a video layout and an image layout, and the create, holder and bind
 * methods all make the same isVideo test, so each holder they build matches the view they cast it
 * to. Ticking a file recomputes its group's state from all its children, while ticking a group
 * pushes one value down to every child. The bulk methods walk every group in order to select,
 * clear, count, collect or remove the selected files, and each reports changes to expandListener
 * or redraws the list.
 */
package com.ralrobex.boost.file.ui.filemanager.filedirectory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.filecategory.SelectableItem;
import com.ralrobex.boost.file.module.media.query.ApkScanner;
import com.ralrobex.boost.file.util.DateUtils;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.ralrobex.boost.file.util.OnViewClickListener;
import com.common.clean.widget.adapter.ExpandableAdapter;
import com.common.clean.widget.holder.ExpandableViewHolder;
import com.common.clean.widget.model.ItemNode;
import com.common.glide.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapts groups of SelectableItem, each with FileItem children, to ExpandableViewHolder rows; the
 * child selected flags are the source of truth for every count, path list and removal.
 */
public class FileDirectoryAdapter extends ExpandableAdapter<SelectableItem, FileItem, ExpandableViewHolder> {

    private static final String TAG3 = "j";
    /**
     * Time of the last click that isRapidClick let through; it starts at 0, so the first call sees
     * a huge interval and is never rapid.
     */
    private long lastClickTime;
    /**
     * A null category is handled as the image case everywhere, as is any category whose isVideo()
     * is false.
     */
    private FileCategory fileSelectionState;
    private LayoutInflater inflater;
    /**
     * Read only while binding, so a change through setShowCheckBox shows only on rows bound after
     * it.
     */
    private Boolean showCheckBox = false;

    FileDirectoryAdapter(Context context, List<ItemNode> nodes, FileCategory state) {
        super(context, nodes);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.fileSelectionState = state;
    }

    /**
     * Treats a click as rapid when it comes less than 800 ms after the last accepted one, e.g.
     * last at 1000 and now 1500 gives 500 and returns true. A rapid click does not move
     * lastClickTime, so the window is counted from the last accepted click, not the latest try. An
     * interval of exactly 0 is not rapid and is recorded, and Math.abs means a clock that steps
     * back by under 800 ms also counts as rapid.
     */
    boolean isRapidClick() {
        long cTime = System.currentTimeMillis();
        long intervalTime = cTime - lastClickTime;
        if (Math.abs(intervalTime) > 0 && Math.abs(intervalTime) < 800) {
            return true;
        }
        lastClickTime = cTime;
        return false;
    }

    public boolean getShowCheckBox() {
        return showCheckBox;
    }

    /**
     * Does not redraw anything; the caller must notify the adapter for visible rows to gain or
     * lose their boxes.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    @Override
    public View createGroupView(ViewGroup parent) {
        return inflater.inflate(R.layout.filemanager_dir_recyle_group_item, parent, false);
    }

    @Override
    public View createChildView(ViewGroup parent) {
        // Must make the same choice as createViewHolder and the bind methods, or the casts to
        // VideoViewHolder or ImageViewHolder there would fail.
        if (fileSelectionState != null && fileSelectionState.isVideo()) {
            return inflater.inflate(R.layout.filemanager_dir_recyle_child_video_item, parent, false);
        } else {
            return inflater.inflate(R.layout.filemanager_dir_recyle_child_img_item, parent, false);
        }
    }

    @Override
    public void bindGroupView(ExpandableViewHolder holder, final int groupPos, final int itemPosition, final SelectableItem item) {
        // The video and image branches do the same group work on different holder types; a change
        // to one should be mirrored in the other.
        if (fileSelectionState != null && fileSelectionState.isVideo()) {
            final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.groupTitle.setText(item.key);
            // Maps the group state to a drawable: SelectAll to on, Other to partial, anything
            // else, such as CancleAll, to off.
            if (item.selectState == SelectableItem.SelectState.SelectAll) {
                videoViewHolder.groupCheckbox.setCheckMarkDrawable(R.mipmap.check_on);
            } else if (item.selectState == SelectableItem.SelectState.Other) {
                videoViewHolder.groupCheckbox.setCheckMarkDrawable(R.mipmap.check_part);
            } else {
                videoViewHolder.groupCheckbox.setCheckMarkDrawable(R.mipmap.check_off);
            }

            // The click toggles the whole group: a fully selected group goes to CancleAll and any
            // other state, partial included, goes to SelectAll.
            videoViewHolder.groupCheckbox.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    if (item.isAllSelected()) {
                        item.selectState = SelectableItem.SelectState.CancleAll;
                    } else {
                        item.selectState = SelectableItem.SelectState.SelectAll;
                    }

                    // Read after the state change, so it holds the value to give to all children.
                    boolean check = item.isAllSelected();

                    if (item.selectState == SelectableItem.SelectState.SelectAll) {
                        videoViewHolder.groupCheckbox.setCheckMarkDrawable(R.mipmap.check_on);
                    } else if (item.selectState == SelectableItem.SelectState.Other) {
                        videoViewHolder.groupCheckbox.setCheckMarkDrawable(R.mipmap.check_part);
                    } else {
                        videoViewHolder.groupCheckbox.setCheckMarkDrawable(R.mipmap.check_off);
                    }

                    // Children are overwritten in one pass and the list is redrawn only when the
                    // group has a child list.
                    List<FileItem> children = getChildren(groupPos);
                    if (children != null) {
                        Iterator<FileItem> iterator = children.iterator();
                        while (iterator.hasNext()) {
                            FileItem child = iterator.next();
                            child.selected = check;
                        }
                        notifyDataSetChanged();
                    }

                    // Reports the group position and the new value so the host can update counts
                    // or menus.
                    if (expandListener != null) {
                        expandListener.onGroupExpand(itemPosition, groupPos, check);
                    }
                }
            });

            // The arrow icon reflects whether the group is open when the row is bound.
            if (isGroupExpanded(groupPos)) {
                videoViewHolder.arrow.setImageResource(R.mipmap.expand_more);
            } else {
                videoViewHolder.arrow.setImageResource(R.mipmap.expand_more_collect);
            }

            if (showCheckBox) {
                videoViewHolder.groupCheckbox.setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.groupCheckbox.setVisibility(View.GONE);
            }
        } else {
            // Image branch; same toggle and drawable rules as the video branch above.
            final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            imageViewHolder.groupTitle.setText(item.key);
            if (item.selectState == SelectableItem.SelectState.SelectAll) {
                imageViewHolder.groupCheckbox.setCheckMarkDrawable(R.mipmap.check_on);
            } else if (item.selectState == SelectableItem.SelectState.Other) {
                imageViewHolder.groupCheckbox.setCheckMarkDrawable(R.mipmap.check_part);
            } else {
                imageViewHolder.groupCheckbox.setCheckMarkDrawable(R.mipmap.check_off);
            }

            // Same toggle as the video group: full goes to CancleAll, anything else to SelectAll,
            // then every child gets the result.
            imageViewHolder.groupCheckbox.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    if (item.isAllSelected()) {
                        item.selectState = SelectableItem.SelectState.CancleAll;
                    } else {
                        item.selectState = SelectableItem.SelectState.SelectAll;
                    }

                    boolean check = item.isAllSelected();

                    if (item.selectState == SelectableItem.SelectState.SelectAll) {
                        imageViewHolder.groupCheckbox.setCheckMarkDrawable(R.mipmap.check_on);
                    } else if (item.selectState == SelectableItem.SelectState.Other) {
                        imageViewHolder.groupCheckbox.setCheckMarkDrawable(R.mipmap.check_part);
                    } else {
                        imageViewHolder.groupCheckbox.setCheckMarkDrawable(R.mipmap.check_off);
                    }

                    // As in the video branch, a missing child list skips the redraw but still
                    // reaches the listener.
                    List<FileItem> children = getChildren(groupPos);
                    if (children != null) {
                        Iterator<FileItem> iterator = children.iterator();
                        while (iterator.hasNext()) {
                            FileItem child = iterator.next();
                            child.selected = check;
                        }
                        notifyDataSetChanged();
                    }

                    if (expandListener != null) {
                        expandListener.onGroupExpand(itemPosition, groupPos, check);
                    }
                }
            });

            if (isGroupExpanded(groupPos)) {
                imageViewHolder.arrow.setImageResource(R.mipmap.expand_more);
            } else {
                imageViewHolder.arrow.setImageResource(R.mipmap.expand_more_collect);
            }

            if (showCheckBox) {
                imageViewHolder.groupCheckbox.setVisibility(View.VISIBLE);
            } else {
                imageViewHolder.groupCheckbox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Recomputes a group's state from its children, e.g. 3 children with 2 selected is neither all
     * nor none and becomes Other. An empty or missing child list returns early and leaves the old
     * state as is.
     */
    private void updateGroupCheckState(int groupPos) {
        List<FileItem> children = getChildren(groupPos);
        if (children == null || children.isEmpty()) {
            return;
        }

        boolean isAllSelected = isAllSelectedInGroup(groupPos);
        boolean isNoneSelected = isNoneSelectedInGroup(groupPos);

        if (isAllSelected) {
            ((SelectableItem) getGroupItem(groupPos)).selectState = SelectableItem.SelectState.SelectAll;
        } else if (isNoneSelected) {
            ((SelectableItem) getGroupItem(groupPos)).selectState = SelectableItem.SelectState.CancleAll;
        } else {
            ((SelectableItem) getGroupItem(groupPos)).selectState = SelectableItem.SelectState.Other;
        }
    }

    /**
     * Returns true for an empty group; updateGroupCheckState never reaches that case because it
     * returns first.
     */
    private boolean isAllSelectedInGroup(int groupPos) {
        List<FileItem> children = getChildren(groupPos);
        if (children == null || children.isEmpty()) {
            return true;
        }

        for (FileItem child : children) {
            if (!child.selected) {
                return false;
            }
        }
        return true;
    }

    /**
     * Also true for an empty group, so on its own it cannot tell empty from nothing selected.
     */
    private boolean isNoneSelectedInGroup(int groupPos) {
        List<FileItem> children = getChildren(groupPos);
        if (children == null || children.isEmpty()) {
            return true;
        }

        for (FileItem child : children) {
            if (child.selected) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void bindChildView(ExpandableViewHolder holder, final int groupPos, final int childPos, final int itemPosition, FileItem child) {
        // Video children show a thumbnail plus name, size, date and duration; image children bind
        // only the thumbnail and checkbox.
        if (fileSelectionState != null && fileSelectionState.isVideo()) {
            final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            ImageLoader.loadFile(videoViewHolder.image, child.path, 0, R.mipmap.load_fail_default);
            // Set before the listener is replaced, so a recycled holder shows this child's flag,
            // not the old one's.
            videoViewHolder.childCheckbox.setChecked(child.selected);
            {
                videoViewHolder.childCheckbox.setOnClickListener(v -> {
                    // update checked state
                    child.selected = !child.selected;
                    videoViewHolder.childCheckbox.setChecked(child.selected);
                    // Runs before the redraw so the group row is bound with its new state.
                    updateGroupCheckState(groupPos);
                    notifyDataSetChanged();

                    // OnChildCheckChanged callback
                    if (expandListener != null) {
                        expandListener.onChildExpand(itemPosition, groupPos, childPos, child.selected);
                    }
                });
                if (showCheckBox) {
                    videoViewHolder.childCheckbox.setVisibility(View.VISIBLE);
                } else {
                    videoViewHolder.childCheckbox.setVisibility(View.GONE);
                }
            }
            videoViewHolder.fileName.setText(child.name);
            // Size is formatted to one decimal place through FileSizeFormatter.
            videoViewHolder.fileSize.setText(FileSizeFormatter.formatSize(child.size, 1));
            videoViewHolder.modifiedTime.setText(DateUtils.formatDateTime(child.dateModified));
            videoViewHolder.duration.setText(DateUtils.formatDuration(child.duration));

        } else {
            final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // Image rows load through loadFileFromSource, while video rows use loadFile.
            ImageLoader.loadFileFromSource(imageViewHolder.image, child.path, 0, R.mipmap.load_fail_default);
            imageViewHolder.childCheckbox.setChecked(child.selected);
            {
                imageViewHolder.childCheckbox.setOnClickListener(v -> {
                    // update checked state
                    child.selected = !child.selected;
                    imageViewHolder.childCheckbox.setChecked(child.selected);
                    updateGroupCheckState(groupPos);
                    notifyDataSetChanged();

                    // OnChildCheckChanged callback
                    if (expandListener != null) {
                        expandListener.onChildExpand(itemPosition, groupPos, childPos, child.selected);
                    }
                });
                if (showCheckBox) {
                    imageViewHolder.childCheckbox.setVisibility(View.VISIBLE);
                } else {
                    imageViewHolder.childCheckbox.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 获取选中数量
     */
    public int countSelected() {
        // Counts selected files over all groups; empty or missing groups add nothing, and no
        // groups gives 0.
        int result = 0;

        List<ItemNode> nodes = getNodes();
        if (nodes == null || nodes.isEmpty()) {
            return result;
        }
        int groupCount = nodes.size();
        for (int groupPos = 0; groupPos < groupCount; groupPos++) {
            List<FileItem> children = getChildren(groupPos);
            if (children == null || children.isEmpty()) {
                continue;
            }

            for (FileItem child : children) {
                if (child.selected) {
                    result++;
                }
            }
        }
        return result;
    }

    public void selectAll() {
        setAllChecked(true);
    }

    public void deselectAll() {
        setAllChecked(false);
    }

    /**
     * Deletes every selected file from its group, then drops groups left with no children. Groups
     * are gathered and removed after the loop so getNode(groupPos) keeps its positions during the
     * walk. A group that was already empty before the call is skipped, not removed.
     */
    public void removeSelected() {
        List<ItemNode> nodes = getNodes();
        if (nodes == null || nodes.isEmpty()) {
            return;
        }
        int groupCount = nodes.size();
        List<ItemNode> groupsToRemove = new ArrayList<>();
        for (int groupPos = 0; groupPos < groupCount; groupPos++) {
            ItemNode<SelectableItem, FileItem> node = getNode(groupPos);
            List<FileItem> children = node.getChildren();
            List<FileItem> selectedChild = new ArrayList<>();
            if (children == null || children.isEmpty()) {
                continue;
            }
            for (FileItem child : children) {
                if (child.selected) {
                    selectedChild.add(child);
                }
            }
            if (!selectedChild.isEmpty()) {
                node.removeChildren(selectedChild);
                // drop groups left without children
                if (node.getChildren().isEmpty()) {
                    groupsToRemove.add(node);
                }
            }
        }

        // Removes from the same list that getNodes returned at the start.
        if (!groupsToRemove.isEmpty()) {
            nodes.removeAll(groupsToRemove);
        }
        refresh();
    }

    /**
     * Brings every group's state back in line with its children, then redraws once, e.g. after
     * selection flags were changed outside the checkbox handlers.
     */
    void refreshGroupCheckStates() {
        List<ItemNode> nodes = getNodes();
        if (nodes == null || nodes.isEmpty()) {
            return;
        }
        int groupCount = nodes.size();
        for (int groupPos = 0; groupPos < groupCount; groupPos++) {
            updateGroupCheckState(groupPos);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets every group's state and every child's flag to one value, then redraws once. Unlike
     * updateGroupCheckState, empty groups still get their state set here.
     */
    private void setAllChecked(boolean checked) {
        List<ItemNode> nodes = getNodes();
        if (nodes == null || nodes.isEmpty()) {
            return;
        }
        int groupCount = nodes.size();
        for (int groupPos = 0; groupPos < groupCount; groupPos++) {
            SelectableItem group = ((SelectableItem) getGroupItem(groupPos));
            if (checked) {
                group.selectState = SelectableItem.SelectState.SelectAll;
            } else {
                group.selectState = SelectableItem.SelectState.CancleAll;
            }
            List<FileItem> children = getChildren(groupPos);
            if (children == null || children.isEmpty()) {
                continue;
            }

            for (FileItem child : children) {
                child.selected = checked;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Paths come out in group order, then child order within each group.
     */
    List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<>();
        List<ItemNode> nodes = getNodes();
        if (nodes == null || nodes.isEmpty()) {
            return paths;
        }
        int groupCount = nodes.size();
        for (int groupPos = 0; groupPos < groupCount; groupPos++) {
            List<FileItem> children = getChildren(groupPos);
            if (children == null || children.isEmpty()) {
                continue;
            }
            for (FileItem child : children) {
                if (child.selected) {
                    paths.add(child.path);
                }
            }
        }
        return paths;
    }

    /**
     * True as soon as one selected, non-system child has a path that ApkScanner.isApkFile accepts;
     * false with no groups.
     */
    boolean hasSelectedSupportedFile() {
        List<ItemNode> nodes = getNodes();
        if (nodes == null || nodes.isEmpty()) {
            return false;
        }

        int groupCount = nodes.size();
        for (int groupPos = 0; groupPos < groupCount; groupPos++) {
            List<FileItem> children = getChildren(groupPos);
            if (children == null || children.isEmpty()) {
                continue;
            }

            for (FileItem child : children) {
                if (child.selected && !child.isSystem && ApkScanner.isApkFile(child.path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the FileItem objects held by the groups, in group then child order, so changes to
     * them are seen by the adapter.
     */
    ArrayList<FileItem> getSelectedItems() {
        ArrayList<FileItem> selectedItems = new ArrayList<>();
        List<ItemNode> nodes = getNodes();
        if (nodes == null || nodes.isEmpty()) {
            return selectedItems;
        }

        int groupCount = nodes.size();
        for (int groupPos = 0; groupPos < groupCount; groupPos++) {
            List<FileItem> children = getChildren(groupPos);
            if (children == null || children.isEmpty()) {
                continue;
            }
            for (FileItem child : children) {
                if (child.selected) {
                    selectedItems.add(child);
                }
            }
        }
        return selectedItems;
    }

    /**
     * 判断是否全选
     */
    boolean isAllChildrenSelected() {
        // No groups gives false, but groups that exist and are all empty give true, since empty
        // groups are skipped.
        List<ItemNode> nodes = getNodes();
        if (nodes == null || nodes.isEmpty()) {
            return false;
        }

        int groupCount = nodes.size();
        for (int groupPos = 0; groupPos < groupCount; groupPos++) {
            List<FileItem> children = getChildren(groupPos);
            if (children == null || children.isEmpty()) {
                continue;
            }
            for (FileItem child : children) {
                if (!child.selected) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断是否全部没选中
     */
    boolean isNoneSelected() {
        // No groups gives false, while groups that exist and are all empty give true, the same
        // pattern as isAllChildrenSelected.
        List<ItemNode> nodes = getNodes();
        if (nodes == null || nodes.isEmpty()) {
            return false;
        }

        int groupCount = nodes.size();
        for (int groupPos = 0; groupPos < groupCount; groupPos++) {
            List<FileItem> children = getChildren(groupPos);
            if (children == null || children.isEmpty()) {
                continue;
            }
            for (FileItem child : children) {
                if (child.selected) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ExpandableViewHolder createViewHolder(Context context, View itemView, int viewType) {
        // Holder type follows the same isVideo test as createChildView and the bind methods.
        if (fileSelectionState != null && fileSelectionState.isVideo()) {
            return new VideoViewHolder(context, itemView, viewType);
        } else {
            return new ImageViewHolder(context, itemView, viewType);
        }
    }

    /**
     * Fills only the views for its row kind, so a group holder's image and childCheckbox stay null
     * and a child holder's group views stay null.
     */
    class ImageViewHolder extends ExpandableViewHolder {
        private ImageView image;
        private CheckedTextView childCheckbox;
        private ImageView arrow;
        private TextView groupTitle;
        private CheckedTextView groupCheckbox;

        ImageViewHolder(Context context, View itemView, int viewType) {
            super(context, itemView, viewType);
            // view type 1 is a group row
            if (viewType == 1) {
                arrow = (ImageView) itemView.findViewById(R.id.arrow);
                groupTitle = (TextView) itemView.findViewById(R.id.group_title);
                groupCheckbox = (CheckedTextView) itemView.findViewById(R.id.group_checkbox);
            } else {
                image = (ImageView) itemView.findViewById(R.id.image);
                childCheckbox = (CheckedTextView) itemView.findViewById(R.id.child_checkbox);
            }
        }

        @Override
        public int getGroupLayoutId() {
            // Returns R.id.group, the same value VideoViewHolder returns.
            return R.id.group;
        }

        @Override
        public int getChildLayoutId() {
            return R.id.child;
        }
    }

    /**
     * Like ImageViewHolder, but child rows also hold the name, date, size and duration text views
     * that bindChildView fills for videos.
     */
    class VideoViewHolder extends ExpandableViewHolder {
        private ImageView image;
        private CheckedTextView childCheckbox;
        private ImageView arrow;
        private TextView groupTitle;
        private CheckedTextView groupCheckbox;
        private TextView fileName;
        private TextView modifiedTime;
        private TextView fileSize;
        private TextView duration;

        VideoViewHolder(Context context, View itemView, int viewType) {
            super(context, itemView, viewType);
            // view type 1 is a group row
            if (viewType == 1) {
                arrow = (ImageView) itemView.findViewById(R.id.arrow);
                groupTitle = (TextView) itemView.findViewById(R.id.group_title);
                groupCheckbox = (CheckedTextView) itemView.findViewById(R.id.group_checkbox);
            } else {
                image = (ImageView) itemView.findViewById(R.id.image);
                childCheckbox = (CheckedTextView) itemView.findViewById(R.id.child_checkbox);
                fileName = (TextView) itemView.findViewById(R.id.file_name);
                modifiedTime = (TextView) itemView.findViewById(R.id.modified_time);
                fileSize = (TextView) itemView.findViewById(R.id.file_size);
                duration = (TextView) itemView.findViewById(R.id.duration);
            }
        }

        @Override
        public int getGroupLayoutId() {
            // Returns the same ids as ImageViewHolder, so both row layouts use R.id.group and
            // R.id.child.
            return R.id.group;
        }

        @Override
        public int getChildLayoutId() {
            return R.id.child;
        }
    }
}
