/*
 * Fills a RecyclerView with a mixed list of APK entries and title rows. getItemViewType maps
 * ApkFileInfo to type 1 and ApkFileTitleData to type 0. onCreateViewHolder inflates the matching
 * holder, while onBindViewHolder binds an item only when both the item and the holder are of the
 * matching kind. APK rows receive the two callbacks given to the constructor. The list is kept as
 * the same reference the caller passed in.
 */
package com.ralrobex.boost.file.ui.appmanager.apk.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Unit;

import com.ralrobex.boost.file.module.filecategory.ApkFileInfo;
import com.ralrobex.boost.file.ui.appmanager.apk.model.AppListItem;
import com.ralrobex.boost.file.ui.appmanager.apk.model.ApkFileTitleData;
import com.ralrobex.boost.file.ui.appmanager.apk.viewholder.ApkFileTitleViewHolder;
import com.ralrobex.boost.file.ui.appmanager.apk.viewholder.ApkViewHolder;

import java.util.List;

public final class AppItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Create new viewholder
     *
     * @param parent   ViewGroup
     * @param viewType Int
     * @return RecyclerView.ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: {
                // Inflating with a null root means the row layout's own layout_ attributes are not
                // resolved against the parent.
                return new com.ralrobex.boost.file.ui.appmanager.apk.viewholder.ApkViewHolder(View.inflate(parent.getContext(), com.ralrobex.boost.file.ui.appmanager.apk.viewholder.ApkViewHolder.Companion.getLayoutRes(), null));
            }
            case 0: {
                return new com.ralrobex.boost.file.ui.appmanager.apk.viewholder.ApkFileTitleViewHolder(View.inflate(parent.getContext(), ApkFileTitleViewHolder.COMPANION.getLayoutId(), null));
            }
            default: {
                // Any other view type also gets an APK row holder.
                return new com.ralrobex.boost.file.ui.appmanager.apk.viewholder.ApkViewHolder(View.inflate(parent.getContext(), com.ralrobex.boost.file.ui.appmanager.apk.viewholder.ApkViewHolder.Companion.getLayoutRes(), null));
            }
        }
    }

    /**
     * Viewholder onBind
     *
     * @param holder   ViewHolder
     * @param position Int
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An item that is neither type, or whose holder kind does not match it, is not bound and
        // keeps whatever the recycled holder last showed.
        AppListItem _model = this.items.get(position);
        if (_model instanceof com.ralrobex.boost.file.module.filecategory.ApkFileInfo && (holder instanceof ApkViewHolder)) {
            ((com.ralrobex.boost.file.ui.appmanager.apk.viewholder.ApkViewHolder) holder).bind((ApkFileInfo) _model, position, this.onItemClick, this.onItemCheck);
        } else if (_model instanceof ApkFileTitleData && (holder instanceof ApkFileTitleViewHolder)) {
            ((com.ralrobex.boost.file.ui.appmanager.apk.viewholder.ApkFileTitleViewHolder) holder).bind((ApkFileTitleData) _model, position);
        }

    }

    /**
     * 返回列表条目数量
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.items != null ? this.items.size() : 0;
    }

    /**
     * 判断显示哪个ViewHolder
     *
     * @param position
     * @return type
     */
    @Override
    public int getItemViewType(int position) {
        AppListItem _model = this.items.get(position);
        if (_model instanceof ApkFileInfo) {
            return 1;
        } else if (_model instanceof ApkFileTitleData) {
            return 0;
        }
        // Any other item gets the base type, which is 0 in RecyclerView.Adapter and the same as
        // the title type. It therefore receives a title holder, and binding then skips it.
        return super.getItemViewType(position);

    }

    private final List<AppListItem> items;
    /**
     * onItemClick and onItemCheck are passed unchanged to every ApkViewHolder bind.
     */
    private final Function1<ApkFileInfo, Unit> onItemClick;
    private final Function2<ApkFileInfo, Boolean, Unit> onItemCheck;
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * The unchecked casts only drop the wildcard bounds so the fields can use fixed type
     * arguments; the elements are neither copied nor checked.
     */
    public AppItemAdapter(List<? extends AppListItem> items, Function1<? super ApkFileInfo, Unit> onItemClick, Function2<? super ApkFileInfo, ? super Boolean, Unit> onItemCheck) {
        this.items = (List<com.ralrobex.boost.file.ui.appmanager.apk.model.AppListItem>) items;
        this.onItemClick = (Function1<com.ralrobex.boost.file.module.filecategory.ApkFileInfo, Unit>) onItemClick;
        this.onItemCheck = (Function2<com.ralrobex.boost.file.module.filecategory.ApkFileInfo, Boolean, Unit>) onItemCheck;
    }
}
