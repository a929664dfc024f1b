/*
 * Binds cleanup-result rows of a tree list and keeps per-row drawing flags in step with expansion.
 * TreeItemAdapter calls bindItemView for each visible row. That method dispatches on
 * TrashItem.type to one of three binders, which fill icon, title, description, size, arrow,
 * checkbox and vertical guide lines from the item's fields. After each expand or collapse the base
 * class calls updateItemState, which flips expandState and rewrites dash and line flags on the
 * node and its children; lineState is the flag bindDividerLines reads on the next bind.
 * displayMode, set from outside, decides whether some checkboxes are hidden and whether group
 * descriptions show.
 */
package com.ralrobex.boost.file.ui.cleanup.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.clean.model.CleanupConfig;
import com.ralrobex.boost.file.module.clean.model.TrashItem;
import com.ralrobex.boost.file.module.tree.TreeNode;
import com.ralrobex.boost.file.module.clean.util.AppLabelCache;
import com.ralrobex.boost.file.module.clean.util.CommonUtil;
import com.ralrobex.boost.file.module.filebrowser.icon.FileIconLoader;
import com.common.glide.ImageLoader;

import java.util.List;

public class CleanupAdapter extends TreeItemAdapter<TrashItem> {

    // 初始状态
    private int displayMode = CleanupConfig.DEFAULT_SCAN_TYPE;

    public CleanupAdapter(Context context, List<TreeNode<TrashItem>> items) {
        super(context, items);
    }

    // 更新状态
    @Override
    protected void updateItemState(TreeNode<TrashItem> item) {

        // Runs after the base class has flipped the node's tree expansion and rebuilt the visible
        // rows. expandState values 1 and 2 swap here; a node with 0 matches no case and keeps
        // every flag as it was.
        TrashItem data = item.getValue();

        switch (data.expandState) {

            case 1: {

                // State 1 becomes 2. For a type 1 node, each child whose expandState is nonzero is
                // set to 2 as well, so children with no arrow (0) stay at 0.
                data.expandState = 2;

                if (data.type == 1) {


                    int size = item.getChildren().size();
                    for (int i = 0; i < size; i++) {
                        if (item.getChildren().get(i).getValue().expandState != 0) {
                            item.getChildren().get(i).getValue().expandState = 2;
                        }
                    }

                } else if (data.type == 2) {

                    // A type 2 node must have a parent here, since getParent() is used unchecked.
                    // If it is the last of its siblings, its bottomDashState goes to 0, and its
                    // own last child gets bottomDashState 1.
                    List<TreeNode<TrashItem>> brothers = item.getParent().getChildren();
                    int size = brothers.size();
                    if (size > 0) {
                        if (brothers.get(size - 1) == item) { // 已经到了该兄弟选项的底部
                            // 不显示虚线
                            data.bottomDashState = 0;
                        }
                    }
                    size = item.getChildren().size();
                    if (size > 0) {
                        TrashItem temp = item.getChildren().get(size - 1).getValue();
// 显示虚线
                        temp.bottomDashState = 1;
                    }

                }

                // lineState 1 (the long line in bindDividerLines) goes to a node that is the last
                // child of its parent; otherwise any non-type-1 node gets 2 (the short line), and
                // a type 1 node that is not last keeps its value. Example with type 2 siblings [A,
                // B]: toggling B gives B lineState 1, toggling A gives A lineState 2.
                if (item.getParent() != null && item.getParent().getChildren().size() > 0 &&
                        item.getParent().getChildren().indexOf(item) == item.getParent().getChildren().size() - 1) {
// 该组节点显示长虚线
                    data.lineState = 1;

// 不显示长虚线
                } else if (data.type != 1) {
                    data.lineState = 2;
                }

                // Whatever the branches above set, the last child ends this direction with
                // lineState 2.
                int size = item.getChildren().size();
                if (size > 0) {

                    // 强制显示
                    TrashItem temp = item.getChildren().get(size - 1).getValue();
// 下一层最后一项显示短虚线
                    temp.lineState = 2;

                }

                break;
            }

            case 2: {

                // State 2 becomes 1. For a type 1 node with children, the first child's
                // topDashState and the last child's bottomDashState are both cleared to 0.
                data.expandState = 1;

                if (data.type == 1) {

                    if (item.getChildren().size() > 0) {

// 不显示虚线
                        item.getChildren().get(0).getValue().topDashState = 0;

                        // 强制显示最后
                        TrashItem temp = item.getChildren().get(item.getChildren().size() - 1).getValue();
// 不显示虚线
                        temp.bottomDashState = 0;

                    }


                } else if (data.type == 2) {


                    // A type 2 node with children sets its own bottomDashState to 1. If it is also
                    // the last sibling, its last child's bottomDashState is cleared to 0. Both
                    // steps need a parent, as in the other branch.
                    if (item.getChildren().size() > 0) {

// 显示虚线
                        TrashItem temp = data;
                        temp.bottomDashState = 1;


// 判断兄弟是否为最后一个
                        List<TreeNode<TrashItem>> brothers = item.getParent().getChildren();


                        int si = brothers.size();


                        if (brothers.get(si - 1).equals(item)) {

                            // 不显示虚线
                            temp = item.getChildren().get(item.getChildren().size() - 1).getValue();
                            temp.bottomDashState = 0;
                        }


                    }


                }

                // 显示长虚线
                if (data.type != 1) {
                    // Unlike the other direction, no last-sibling test is made here: every
                    // non-type-1 node gets lineState 1, and so does the last child.
                    data.lineState = 1;
                }

                // 强制显示
                int size = item.getChildren().size();
                if (size > 0) {

                    TrashItem temp = item.getChildren().get(size - 1).getValue();
// 显示长虚线
                    temp.lineState = 1;


                }

                break;
            }
        }
    }

    // 更新各个元素的Title，小图标
    @Override
    public void bindItemView(View itemView, TreeNode<TrashItem> item) {
        //设置勾选Click
        bindCheckClick(itemView.findViewById(R.id.clear_cb), item);

        //根据不同条目类型绑定UI
        int type = item.getValue().type;
        // The checkbox click is wired for every row first. A type other than 1, 2 or 3 gets no
        // further binding, so a recycled view keeps whatever the previous row put there.
        switch (type) {
            case 1:
                bindLongItem(itemView, item);
                break;
            case 2:
                bindGroupItem(itemView, item);
                break;
            case 3:
                bindSystemCacheItem(itemView, item);
                break;
        }
    }

    protected void bindTypeIcon(View itemView, TrashItem data) {

        ImageView iconView = (ImageView) itemView.findViewById(R.id.clear_img_icon);

        // Categories 0 and 1 each get their own background color and drawable; any other category
        // shares the third pair.
        switch (data.category) {
            case 0:
                iconView.setBackgroundResource(R.color.color_8F78D3);
                iconView.setImageResource(R.drawable.ic_trash_system_junk_copy);
                break;
            case 1:
                iconView.setBackgroundResource(R.color.color_4FBCB2);
                iconView.setImageResource(R.drawable.ic_trash_apk_cahe_copy);
                break;
            default:
                iconView.setBackgroundResource(R.color.color_F99B00);
                iconView.setImageResource(R.drawable.ic_trash_residual_files_white);
                break;
        }
    }

    /**
     * 长child的绑定,分别为，小图标，主tile，小desc，
     */
    private void bindLongItem(View itemView, TreeNode<TrashItem> item) {

        TrashItem data = item.getValue();

        bindTypeIcon(itemView, data);

        // 箭头
        bindArrow(itemView, data);
        // A row whose title equals the big-file string gets a count suffix appended. The combined
        // text and that suffix go to CommonUtil.colorLastOccurrence with the black_a26 color.
        // Other titles are shown as they are. title must be non-null for this comparison.
        if (data.title.equals(context.getResources().getString(R.string.trash_clear_big_file))) {
            String str = context.getResources().getString(R.string.trash_clear_big_file)
                         + context.getResources().getString(R.string.clear_trash_bigfile_title_count);
            CharSequence textStr = CommonUtil.colorLastOccurrence(context, str, R.color.black_a26,
                                                                  context.getResources().getString(R.string.clear_trash_bigfile_title_count));
            setTitle(itemView, textStr);
        } else {
            setTitle(itemView, data.title);
        }
        hideDescription(itemView, data);
        bindSize(itemView, data);

        //如果是默认模式
        if (isDefaultMode()) {
            // In default mode the item's checkState is overwritten with 2, which hides the
            // checkbox (INVISIBLE). The value stays on the item for later binds.
            data.checkState = 2;
        }

        setCheckState(itemView, data.checkState);
    }

    /**
     * 组节点绑定元素
     */
    private void bindGroupItem(View itemView, TreeNode<TrashItem> item) {

        TrashItem data = item.getValue();


        bindIcon(itemView, data);

        setTitle(itemView, data.title);


        bindDescription(itemView, item);
        bindSize(itemView, data);


        if (isDefaultMode()) {
            // Default mode hides the checkbox only for groups that have an arrow (expandState
            // nonzero) and children; other groups keep their own checkState.
            if (data.expandState != 0 && item.hasChildren()) {
                data.checkState = 2;
            }
        }

        setCheckState(itemView, data.checkState);

        // 箭头
        bindArrow(itemView, data);


        // 长虚线，短虚线，分别绘制
        bindDividerLines(itemView, data);


    }

    /**
     * 系统垃圾节点绑定item
     */
    private void bindSystemCacheItem(View itemView,
                                     TreeNode<TrashItem> item) {

        TrashItem data = item.getValue();


        // A type 3 row needs a parent node, whose title decides whether this child is an app entry
        // under the system-cache group.
        TrashItem parent = item.getParent().getValue();

        // Under the system-cache group the title is the package's app label, loaded
        // asynchronously; elsewhere the stored title is shown directly.
        if (context.getResources().getString(R.string.trash_type_system_cache).equals(parent.title)) {

            bindAppLabel(itemView, data.title, data.packageName);

        } else {

            setTitle(itemView, data.title);

        }


        itemView.findViewById(R.id.clear_desc).setVisibility(View.GONE);
        bindSize(itemView, data);

        // 系统缓存下的子项不显示勾选框
        if (data.category == 0 &&
                context.getResources().getString(R.string.trash_type_system_cache).equals(parent.title)) {

            // Category 0 children under the system-cache group are forced to checkState 2, hiding
            // their checkbox. This writes to the item, so the state persists across binds.
            data.checkState = 2;
        }

        setCheckState(itemView, data.checkState);

        // 长虚线，短虚线，分别绘制
        bindDividerLines(itemView, data);
    }

    private void bindAppLabel(View convertView, String path, String pkg) {

        final TextView titleView = (TextView) convertView.findViewById(R.id.clear_title);

        // The tag records which package this view is bound to. The callback writes only while the
        // tag still matches, so a late result for a recycled row is dropped.
        titleView.setTag(pkg);

        AppLabelCache.getInstance().loadLabel((label, pathOnTag) -> {
            String pathStr = (String) titleView.getTag();
            if (!TextUtils.isEmpty(pathStr) && pathStr.equals(pathOnTag)) {

                // An empty label falls back to the path argument, which for system-cache rows is
                // the item's title.
                if (TextUtils.isEmpty(label)) {
                    titleView.setText(path);
                } else {
                    titleView.setText(label);
                }
            }
        }, "appLabel", pkg, path);
    }

    private void setTitle(View convertView, CharSequence title) {
        TextView titleView = (TextView) convertView.findViewById(R.id.clear_title);
        titleView.setText(title);
    }

    /**
     * 绑定父垃圾类的描述
     */
    private void bindDescription(View view, TreeNode<TrashItem> item) {
        TrashItem trash = item.getValue();

        TextView descrView = (TextView) view.findViewById(R.id.clear_desc);

        // Example: category 3 with path bigfile_default falls into the category 1 branch, so in
        // displayMode 1 with a null description it shows the quick-clean string, and in other
        // modes the description is hidden. Categories other than 1 and 3 hide it.
        switch (trash.category) {

            case 3:
                if (!"bigfile_default".equals(trash.path)) {
                    descrView.setText(trash.description);
                    descrView.setVisibility(View.VISIBLE);
                    break;
                }
                // 默认大文件项按类别1处理
            case 1:
                if (displayMode == 1) {

                    descrView.setVisibility(View.VISIBLE);

                    if (trash.description != null) {
                        descrView.setText(trash.description);
                    } else {
                        descrView.setText(R.string.trash_clear_quick_clean);
                    }

                } else {
                    descrView.setVisibility(View.GONE);
                }

                break;
            default:
                descrView.setVisibility(View.GONE);
                break;
        }

    }

    private void hideDescription(View convertView, TrashItem data) {
        TextView descrView = (TextView) convertView.findViewById(R.id.clear_desc);
        descrView.setVisibility(View.GONE);
    }

    private void bindSize(View convertView, TrashItem data) {
        TextView sizeView = (TextView) convertView.findViewById(R.id.clear_size);

        Long size = data.size;
        // A null size leaves the size text empty rather than showing zero.
        if (size == null) {

            sizeView.setText("");

        } else {

            CharSequence sizeStr = CommonUtil.formatSize(size);
            sizeView.setText(sizeStr);
        }
    }

    public void setCheckState(View convertView, int state) {
        ImageView checkView = (ImageView) convertView.findViewById(R.id.clear_cb);
        // State 0 shows on, 1 off, 4 partial and 3 the whitelist icon. State 2 hides the box but
        // keeps its space (INVISIBLE). Any other value changes nothing, so a recycled view keeps
        // the previous row's image.
        switch (state) {
            case 0:
                checkView.setVisibility(View.VISIBLE);
                checkView.setImageResource(R.mipmap.check_on);
                break;
            case 1:
                checkView.setVisibility(View.VISIBLE);
                checkView.setImageResource(R.mipmap.check_off);
                break;
            case 4:
                checkView.setVisibility(View.VISIBLE);
                checkView.setImageResource(R.mipmap.check_part);
                break;
            case 3:
                checkView.setVisibility(View.VISIBLE);
                checkView.setImageResource(R.mipmap.trahs_icon_whitelist);
                break;
            case 2:
                checkView.setVisibility(View.INVISIBLE);
                checkView.setImageResource(R.mipmap.check_off);
                break;
        }
    }
    //绑定子节点的图标
    private void bindIcon(View convertView, TrashItem data) {
        ImageView iconView = (ImageView) convertView.findViewById(R.id.clear_img_icon);
        // A positive iconRes wins. Otherwise categories 1 and 3 load an image from the item's path
        // with the APK placeholder, and all other categories load an icon by packageName.
        if (data.iconRes > 0) {
            iconView.setImageResource(data.iconRes);
        } else {
            switch (data.category) {
                case 1:
                case 3:
                    ImageLoader.loadImage(iconView, data.path, R.mipmap.filebrowser_file_apk);
                    break;
                default:
                    FileIconLoader.loadIcon(data.packageName, iconView);
                    break;
            }
        }
    }

    //绑定箭头
    private void bindArrow(View view, TrashItem data) {

        ImageView arrowView = (ImageView) view.findViewById(R.id.clear_arrow);

        // State 0 hides the arrow but keeps its space, and states 1 and 2 both show it with the
        // same image. Other values leave the recycled view unchanged.
        switch (data.expandState) {

            case 0:
                arrowView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setImageResource(R.mipmap.trash_list_indicator_expanded);
                break;
            case 2:
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setImageResource(R.mipmap.trash_list_indicator_expanded);
                break;
        }
    }


    // 垂直虚线
    private void bindDividerLines(View itemView, TrashItem data) {
        View longLineView = itemView.findViewById(R.id.clear_line_long);
        View shortLineView = itemView.findViewById(R.id.clear_line_short);
        // The null checks handle layouts that lack one of the two line views. lineState 1 shows
        // only the long line, 2 only the short one, and any other value hides both.
        switch (data.lineState) {
            case 1:
                if (longLineView != null) {
                    longLineView.setVisibility(View.VISIBLE);
                }
                if (shortLineView != null) {
                    shortLineView.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (longLineView != null) {
                    longLineView.setVisibility(View.GONE);
                }
                if (shortLineView != null) {
                    shortLineView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                if (longLineView != null) {
                    longLineView.setVisibility(View.GONE);
                }
                if (shortLineView != null) {
                    shortLineView.setVisibility(View.GONE);
                }
                break;
        }


    }

    public void setDisplayMode(int mode) {
        // The new mode takes effect on the next bind. Nothing is redrawn here, so the caller must
        // refresh the list.
        displayMode = mode;
    }

    private boolean isDefaultMode() {
        return displayMode == 0;
    }
}
