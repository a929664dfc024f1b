/*
 * Backs an expandable list of file groups, where each ItemNode pairs a SelectableItem header with
 * its FileItem children. It binds header and file rows, tracks the selection of each file, and
 * keeps each header's three-way select state in step with its children. Header and row checkbox
 * taps change the model directly, recompute the header state and report to expandListener. The
 * editMode flag only decides whether those checkboxes are shown. Bulk helpers walk every group in
 * index order to count, collect, select, clear or remove selected files.
 */
package com.ralrobex.boost.file.ui.filemanager.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.filebrowser.icon.FileIconLoader;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.filecategory.SelectableItem;
import com.ralrobex.boost.file.module.media.query.ApkScanner;
import com.ralrobex.boost.file.util.DateUtils;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.common.clean.widget.adapter.ExpandableAdapter;
import com.common.clean.widget.holder.ExpandableViewHolder;
import com.common.clean.widget.model.ItemNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SelectableItem is the group data, FileItem the child data and ExpandableViewHolder the holder
 * type the base class passes around; every holder created here is a CategoryViewHolder, which the
 * casting overrides below depend on.
 */
public class FileCategoryAdapter extends ExpandableAdapter<SelectableItem, FileItem, ExpandableViewHolder> {
    private static final String TAG2 = "e";
    private LayoutInflater inflater;
    /**
     * Boxed, but set to false so unboxing in isEditMode and the bind methods never meets null.
     */
    private Boolean editMode = false;


    @Override
    public void bindChildView(ExpandableViewHolder holder, int groupPosition, int childPosition, int grandPosition, FileItem child) {
        // The cast holds because createViewHolder only returns CategoryViewHolder instances; Java
        // picks the typed overload below from the cast.
        bindChildView((CategoryViewHolder) holder, groupPosition, childPosition, grandPosition, child);
    }

    @Override
    public void bindGroupView(ExpandableViewHolder holder, int groupPosition, int grandPosition, SelectableItem group) {
        bindGroupView((CategoryViewHolder) holder, groupPosition, grandPosition, group);
    }

    @Override
    public ExpandableViewHolder createViewHolder(Context context, View itemView, int grandPosition) {
        // grandPosition is the view type, which CategoryViewHolder uses to choose between header
        // and file-row views.
        return createCategoryViewHolder(context, itemView, grandPosition);
    }

    /**
     * The inflater is built once here and reused by createGroupView and createChildView; context
     * is also stored in the inherited field.
     */
    FileCategoryAdapter(Context context, List<ItemNode> groupNodes) {
        super(context, groupNodes);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Only stores the flag and does not notify, so rows already bound change their checkbox
     * visibility on their next bind, after the caller refreshes.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

    }

    /**
     * The checkmark follows selectState: SelectAll shows check_on, Other shows check_part, and any
     * other state, CancleAll included, shows check_off.
     */
    public void bindGroupView(final CategoryViewHolder holder, final int groupPosition, final int grandPosition, final SelectableItem group) {
        holder.groupTitle.setText(group.key);
        if (group.selectState == SelectableItem.SelectState.SelectAll) {
            holder.groupCheckbox.setCheckMarkDrawable(R.mipmap.check_on);
        } else if (group.selectState == SelectableItem.SelectState.Other) {

            holder.groupCheckbox.setCheckMarkDrawable(R.mipmap.check_part);
        } else {

            holder.groupCheckbox.setCheckMarkDrawable(R.mipmap.check_off);
        }
        // A new listener is set on every bind so it captures the group and positions of the row
        // now shown, not those of a recycled one.
        holder.groupCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the opposite of group.isAllSelected(), so a tap here only ever
                // sets SelectAll or CancleAll; Other is assigned only by updateGroupSelectState.
                boolean isSelect = !group.isAllSelected();
                if (isSelect) {
                    group.selectState = SelectableItem.SelectState.SelectAll;
                } else {
                    group.selectState = SelectableItem.SelectState.CancleAll;
                }
                // The checkmark is set at once so the tap shows before the list is redrawn.
                if (group.selectState == SelectableItem.SelectState.SelectAll) {
                    holder.groupCheckbox.setCheckMarkDrawable(R.mipmap.check_on);
                } else {
                    holder.groupCheckbox.setCheckMarkDrawable(R.mipmap.check_off);
                }
                List<FileItem> children = getChildren(groupPosition);
                // Every child takes the header's value; with a null child list only the header
                // changes and no notify is issued.
                if (children != null) {
                    for (FileItem item : children) {
                        item.selected = isSelect;
                    }
                    notifyDataSetChanged();
                }

                // Fires even when the group has no child list, passing the header's new selection.
                if (expandListener != null) {
                    expandListener.onGroupExpand(grandPosition, groupPosition, isSelect);
                }



            }
        });


        // expand_more is shown while expanded and expand_more_collect while collapsed.
        if (isGroupExpanded(groupPosition)) {
            holder.arrow.setImageResource(R.mipmap.expand_more);
        } else {
            holder.arrow.setImageResource(R.mipmap.expand_more_collect);
        }
        if (editMode) {
            holder.groupCheckbox.setVisibility(View.VISIBLE);
        } else {
            holder.groupCheckbox.setVisibility(View.GONE);
        }
    }

    public void bindChildView(final CategoryViewHolder holder, final int groupPosition, final int childPosition, final int grandPosition, final FileItem child) {
        // File rows always hide the count view and show the size view.
        FileIconLoader.loadIcon(child.path, holder.fileImage);
        holder.fileCheckbox.setChecked(child.selected);
        holder.fileCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model is flipped first, then the checkbox, then the header state is
                // recomputed; that recompute calls notifyDataSetChanged, so the header redraws
                // with its new mark.
                child.selected = !child.selected;
                holder.fileCheckbox.setChecked(child.selected);
                updateGroupSelectState(groupPosition);
                if (expandListener != null) {
                    expandListener.onChildExpand(grandPosition, groupPosition, childPosition, child.selected);
                }
            }
        });
        holder.fileCount.setVisibility(View.GONE);
        holder.fileName.setText(child.name);
        holder.fileSize.setVisibility(View.VISIBLE);
        holder.fileSize.setText(FileSizeFormatter.format(child.size, 1));
        holder.modifiedTime.setText(DateUtils.formatDateTime(child.dateModified));

        if (editMode) {
            holder.fileCheckbox.setVisibility(View.VISIBLE);
        } else {
            holder.fileCheckbox.setVisibility(View.GONE);
        }
    }

    /**
     * Derives the header state from its children: all selected gives SelectAll, none gives
     * CancleAll, a mix gives Other, e.g. three files with one selected gives Other. The early
     * return for a null or empty group matters because both helper checks return true for an empty
     * list and would otherwise set SelectAll.
     */
    private void updateGroupSelectState(int groupPosition) {
        List<FileItem> elements = getChildren(groupPosition);
        if (elements == null || elements.isEmpty()) {
            return;
        }
        boolean selectedAll = isGroupAllSelected(groupPosition);
        boolean selectedNone = isGroupNoneSelected(groupPosition);
        if (selectedAll) {
            getGroupItem(groupPosition).selectState = SelectableItem.SelectState.SelectAll;
        } else if (selectedNone) {
            getGroupItem(groupPosition).selectState = SelectableItem.SelectState.CancleAll;
        } else {
            getGroupItem(groupPosition).selectState = SelectableItem.SelectState.Other;
        }
        notifyDataSetChanged();
    }

    /**
     * Stops at the first unselected child; true for a null or empty group.
     */
    private boolean isGroupAllSelected(int groupPosition) {
        List<FileItem> elements = getChildren(groupPosition);
        if (elements == null || elements.isEmpty()) {
            return true;
        }
        for (FileItem item : elements) {
            if (!item.selected) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first selected child; true for a null or empty group.
     */
    private boolean isGroupNoneSelected(int groupPosition) {
        List<FileItem> elements = getChildren(groupPosition);
        if (elements == null || elements.isEmpty()) {
            return true;
        }
        for (FileItem item : elements) {
            if (item.selected) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only if every file in every group is selected; groups without children are skipped, so
     * groups [2 of 2 selected] and [] give true, while no groups at all gives false.
     */
    boolean isAllSelected() {
        List<ItemNode> nodes = getNodes();
        if (nodes == null || nodes.isEmpty()) {
            return false;
        }
        final int groupCount = nodes.size();
        for (int i = 0; i < groupCount; i++) {
            List<FileItem> elements = getChildren(i);
            if (elements == null || elements.isEmpty()) {
                continue;
            }
            for (FileItem file : elements) {
                if (!file.selected) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Like isAllSelected, returns false for an empty node list, so both checks report false there
     * even though nothing is selected.
     */
    boolean isNoneSelected() {
        List<ItemNode> nodes = getNodes();
        if (nodes == null || nodes.isEmpty()) {
            return false;
        }
        final int groupCount = nodes.size();
        for (int i = 0; i < groupCount; i++) {
            List<FileItem> elements = getChildren(i);
            if (elements == null || elements.isEmpty()) {
                continue;
            }
            for (FileItem file : elements) {
                if (file.selected) {

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Sums selected files over all groups, e.g. groups of 3 and 2 files with 1 and 2 selected give
     * 3; 0 when there are no groups.
     */
    public int getSelectedCount() {
        List<ItemNode> nodes = getNodes();
        if (nodes == null || nodes.isEmpty()) {
            return 0;
        }
        final int groupCount = nodes.size();
        int selectedCount = 0;
        for (int i = 0; i < groupCount; i++) {
            List<FileItem> elements = getChildren(i);
            if (elements == null || elements.isEmpty()) {
                continue;
            }
            for (FileItem file : elements) {
                if (file.selected) {
                    selectedCount++;
                }
            }
        }
        return selectedCount;
    }

    /**
     * Returns a new list, never null, in group order then child order.
     */
    List<String> getSelectedPaths() {
        List<String> selectedItems = new ArrayList<>();
        List<ItemNode> nodes = getNodes();
        if (nodes == null || nodes.isEmpty()) {
            return selectedItems;
        }
        final int groupCount = nodes.size();
        for (int i = 0; i < groupCount; i++) {
            List<FileItem> elements = getChildren(i);
            if (elements == null || elements.isEmpty()) {
                continue;
            }
            for (FileItem file : elements) {
                if (file.selected) {
                    selectedItems.add(file.path);
                }
            }
        }
        return selectedItems;
    }

    /**
     * Returns true at the first selected entry that is not a directory and whose path
     * ApkScanner.isApkFile accepts; false if none is found.
     */
    boolean hasSelectedRemovable() {
        List<ItemNode> nodes = getNodes();
        if (nodes == null || nodes.isEmpty()) {
            return false;
        }
        final int groupCount = nodes.size();
        for (int i = 0; i < groupCount; i++) {
            List<FileItem> elements = getChildren(i);
            if (elements == null || elements.isEmpty()) {
                continue;
            }
            for (FileItem file : elements) {
                if (file.selected && !file.isDirectory && ApkScanner.isApkFile(file.path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same walk and order as getSelectedPaths, but collects the FileItem objects themselves.
     */
    public List<FileItem> getSelectedFiles() {
        List<FileItem> items = new ArrayList<>();
        List<ItemNode> nodes = getNodes();
        if (nodes == null || nodes.isEmpty()) {
            return items;
        }
        final int groupCount = nodes.size();
        for (int i = 0; i < groupCount; i++) {
            List<FileItem> elements = getChildren(i);
            if (elements == null || elements.isEmpty()) {
                continue;
            }
            for (FileItem file : elements) {
                if (file.selected) {
                    items.add(file);
                }
            }
        }
        return items;
    }

    /**
     * Also marks every header SelectAll, through setAllSelected.
     */
    public void selectAll() {
        setAllSelected(true);
    }

    public void deselectAll() {
        setAllSelected(false);
    }

    /**
     * Selected files of each group are gathered into a separate list first, so the child list is
     * not changed while it is iterated. Emptied groups are removed only after the loop because
     * removing them inside it would shift the indices that getNode(i) and the fixed groupCount
     * rely on.
     */
    public void removeSelectedFiles() {
        List<ItemNode> nodes = getNodes();
        if (nodes == null || nodes.isEmpty()) {
            return;
        }
        final int groupCount = nodes.size();
        List<ItemNode> emptyNodes = new ArrayList<>();
        for (int i = 0; i < groupCount; i++) {
            ItemNode<SelectableItem, FileItem> node = getNode(i);
            List<FileItem> files = node.getChildren();
            List<FileItem> selectedFiles = new ArrayList<>();
            if (files == null || files.isEmpty()) {
                continue;
            }
            for (FileItem file : files) {
                if (file.selected) {
                    selectedFiles.add(file);
                }
            }
            if (selectedFiles.isEmpty()) {
                continue;
            }
            node.removeChildren(selectedFiles);
            // Only groups emptied by this removal are dropped; groups that had no children before
            // are skipped by the continue above and stay.
            if (node.getChildren().isEmpty()) {
                emptyNodes.add(node);
            }
        }
        if (!emptyNodes.isEmpty()) {
            nodes.removeAll(emptyNodes);
        }
        // refresh() from the base class redraws after both the children and the node list have
        // changed.
        refresh();
    }

    /**
     * Recomputes every header from its children, e.g. after selections were changed without going
     * through the row checkboxes; empty groups keep their current state.
     */
    void refreshGroupStates() {
        List<ItemNode> nodes = getNodes();
        if (nodes == null || nodes.isEmpty()) {
            return;
        }
        final int size = nodes.size();
        for (int i = 0; i < size; i++) {
            updateGroupSelectState(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Header states are set even for groups with no children, before the children are updated; one
     * notify covers all groups.
     */
    private void setAllSelected(boolean selected) {
        List<ItemNode> nodes = getNodes();
        if (nodes == null || nodes.isEmpty()) {
            return;
        }
        final int groupCount = nodes.size();
        for (int i = 0; i < groupCount; i++) {
            SelectableItem groupData = getGroupItem(i);
            if (selected) {
                groupData.selectState = SelectableItem.SelectState.SelectAll;
            } else {
                groupData.selectState = SelectableItem.SelectState.CancleAll;
            }
            List<FileItem> elements = getChildren(i);
            if (elements == null || elements.isEmpty()) {
                continue;
            }
            for (FileItem file : elements) {
                file.selected = selected;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View createGroupView(ViewGroup parent) {
        // Header rows use the group layout and file rows the file-item layout; parent is passed
        // only for layout params, without attaching.
        return inflater.inflate(R.layout.filemanager_dir_recyle_group_item, parent, false);
    }

    @Override
    public View createChildView(ViewGroup parent) {
        return inflater.inflate(R.layout.filebrowser_file_browser_file_item, parent, false);
    }

    public CategoryViewHolder createCategoryViewHolder(Context context, View itemView, int grandPosition) {
        return new CategoryViewHolder(context, itemView, grandPosition);
    }

    /**
     * One holder class for both row kinds: only the views of its kind are looked up and the others
     * stay null, so bindGroupView must get a header holder and bindChildView a file holder.
     */
    class CategoryViewHolder extends ExpandableViewHolder {
        ImageView arrow;
        TextView groupTitle;
        CheckedTextView groupCheckbox;
        ImageView fileImage;
        CheckedTextView fileCheckbox;
        TextView fileCount;
        TextView fileSize;
        TextView fileName;
        TextView modifiedTime;

        CategoryViewHolder(Context context, View itemView, int grandPosition) {
            super(context, itemView, grandPosition);
            // view type 1 is a group header, anything else a file row
            if (grandPosition == 1) {
                arrow = (ImageView) itemView.findViewById(R.id.arrow);
                groupTitle = (TextView) itemView.findViewById(R.id.group_title);
                groupCheckbox = (CheckedTextView) itemView.findViewById(R.id.group_checkbox);
            } else {
                fileImage = (ImageView) itemView.findViewById(R.id.file_image);
                fileCheckbox = (CheckedTextView) itemView.findViewById(R.id.file_checkbox);
                fileCount = (TextView) itemView.findViewById(R.id.file_count);
                fileSize = (TextView) itemView.findViewById(R.id.file_size);
                fileName = (TextView) itemView.findViewById(R.id.file_name);
                modifiedTime = (TextView) itemView.findViewById(R.id.modified_time);
            }
        }

        @Override
        public int getGroupLayoutId() {
            // Ids of the group and child root views, returned to the base holder.
            return R.id.group;
        }

        @Override
        public int getChildLayoutId() {
            return R.id.child;
        }
    }
}
