package com.ralrobex.boost.file.ui.cleanup.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorratia.boost.clearengine.CleanCategory;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.clean.model.CleanupConfig;
import com.ralrobex.boost.file.module.clean.model.TrashItem;
import com.ralrobex.boost.file.module.clean.util.CleanSizeUtil;
import com.ralrobex.boost.file.module.notify2.MemoryLevel;
import com.ralrobex.boost.file.module.tree.DefaultTreeNode;
import com.ralrobex.boost.file.module.tree.TreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The junk list: one row per category with its items below it, each with its size and check box.
 * Checking a row selects its trash items (TrashInfo.e), which is what the clean takes; the
 * selected total on the page follows.
 */
public class TrashListView {
    /** category rows in the order they are shown */
    private static final CleanCategory[] ORDER = {
            CleanCategory.CATE_MEMORY, CleanCategory.CATE_CACHE, CleanCategory.CATE_SYSTEM,
            CleanCategory.CATE_UNINSTALLED, CleanCategory.CATE_APK, CleanCategory.CATE_BIGFILE,
            CleanCategory.CATE_ADPLUGIN};

    private final Context context;
    private MemoryLevel examStatus;
    private int viewType = CleanupConfig.DEFAULT_SCAN_TYPE;
    private ListView listView;
    private CleanupAdapter adapter;
    private CleanupConfig config;
    private final Map<TrashItem, List<TrashInfo>> itemInfos = new HashMap<>();

    public TrashListView(Context context) {
        this.context = context;
    }

    public void setExamStatus(MemoryLevel examStatus) {
        this.examStatus = examStatus;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setListViewAndListener(View root) {
        listView = (ListView) root.findViewById(R.id.trash_list_view);
    }

    public void setData(CleanupConfig config) {
        this.config = config;
        itemInfos.clear();
        List<TreeNode<TrashItem>> nodes = new ArrayList<>();
        Map<CleanCategory, List<TrashInfo>> map = config.getTrashMap();
        if (map != null) {
            for (CleanCategory category : ORDER) {
                List<TrashInfo> infos = map.get(category);
                if (infos == null || infos.isEmpty()) {
                    continue;
                }
                nodes.add(createCategoryNode(category, infos));
            }
        }
        adapter = new CleanupAdapter(context, nodes);
        adapter.setDisplayMode(viewType);
        adapter.setItemClickListener((view, node) -> adapter.toggleExpanded(node));
        adapter.setActionListener(this::toggleCheck);
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public boolean hasSelection() {
        return config != null && !config.getTrashInfos(1).isEmpty();
    }

    private TreeNode<TrashItem> createCategoryNode(CleanCategory category, List<TrashInfo> infos) {
        TrashItem group = new TrashItem();
        group.type = 1;
        group.category = iconCategory(category);
        group.title = context.getString(titleOf(category));
        group.expandState = 1;
        group.lineState = 1;
        group.size = 0L;
        itemInfos.put(group, infos);
        DefaultTreeNode<TrashItem> node = new DefaultTreeNode<>(group, R.layout.trash_list_category_item);
        List<TrashItem> children = new ArrayList<>();
        for (TrashInfo info : infos) {
            TrashItem child = new TrashItem();
            child.type = 2;
            child.category = group.category;
            child.title = info.a;
            child.path = info.b;
            child.packageName = info.k;
            child.size = info.c;
            child.lineState = 2;
            if (category == CleanCategory.CATE_MEMORY) {
                child.iconRes = R.mipmap.ic_scan_trash_app_type;
            }
            itemInfos.put(child, Collections.singletonList(info));
            children.add(child);
        }
        DefaultTreeNode.NodeFactory.addChildren(node, children, R.layout.trash_list_child_item);
        refreshState(node);
        return node;
    }

    /**
     * A category row checks or unchecks all its items; an item row flips itself.
     */
    private void toggleCheck(TreeNode<TrashItem> node) {
        TrashItem item = node.getValue();
        boolean select = item.checkState != 0;
        for (TrashInfo info : itemInfos.get(item)) {
            info.e = select;
        }
        TreeNode<TrashItem> categoryNode = node.getParent() != null ? node.getParent() : node;
        refreshState(categoryNode);
        adapter.notifyDataSetChanged();
        showSelectedSize();
    }

    private void refreshState(TreeNode<TrashItem> categoryNode) {
        TrashItem group = categoryNode.getValue();
        int selected = 0;
        long size = 0;
        List<TrashInfo> infos = itemInfos.get(group);
        for (TrashInfo info : infos) {
            size += info.c;
            if (info.e) {
                selected++;
            }
        }
        group.size = size;
        group.checkState = selected == 0 ? 1 : selected == infos.size() ? 0 : 4;
        for (TreeNode<TrashItem> child : categoryNode.getChildren()) {
            child.getValue().checkState = itemInfos.get(child.getValue()).get(0).e ? 0 : 1;
        }
    }

    private void showSelectedSize() {
        if (!(context instanceof Activity)) {
            return;
        }
        TextView sizeView = (TextView) ((Activity) context).findViewById(R.id.clean_list_size);
        String[] parts = CleanSizeUtil.formatSizeParts(config.getSelectedSize(1), false);
        if (sizeView != null && parts.length == 2) {
            sizeView.setText(parts[0] + parts[1]);
        }
    }

    /**
     * The adapter's icon kinds: 0 system junk, 1 APK, 3 big file, 2 the rest.
     */
    private static int iconCategory(CleanCategory category) {
        switch (category) {
            case CATE_CACHE:
            case CATE_SYSTEM:
                return 0;
            case CATE_APK:
                return 1;
            case CATE_BIGFILE:
                return 3;
            default:
                return 2;
        }
    }

    private static int titleOf(CleanCategory category) {
        switch (category) {
            case CATE_MEMORY:
                return R.string.trash_clear_memory;
            case CATE_CACHE:
                return R.string.trash_type_app_cache;
            case CATE_SYSTEM:
                return R.string.trash_type_system_cache;
            case CATE_UNINSTALLED:
                return R.string.trash_type_residual;
            case CATE_APK:
                return R.string.trash_type_apk;
            case CATE_BIGFILE:
                return R.string.trash_clear_big_file;
            default:
                return R.string.trash_type_ad_plugin;
        }
    }
}
