/*
 * Feeds a RecyclerView with a mixed list of AppListItem rows for the uninstaller screen.
 * getItemViewType maps each item to a holder type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder hands the item plus the adapter's callbacks to that holder. Package
 * rows receive the click and check callbacks given at construction. Title rows receive
 * checkCallback, which can be changed later through setCheckCallback.
 */
package com.ralrobex.boost.file.ui.appmanager.uninstaller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import com.ralrobex.boost.file.ui.appmanager.apk.model.AppListItem;
import com.ralrobex.boost.file.ui.appmanager.uninstaller.model.AppFileTitleData;
import com.ralrobex.boost.file.ui.appmanager.uninstaller.model.AppPackageItem;
import com.ralrobex.boost.file.ui.appmanager.uninstaller.viewholder.AppFileTitleViewHolder;
import com.ralrobex.boost.file.ui.appmanager.uninstaller.viewholder.AppPackageViewHolder;

import java.util.List;

public final class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Has no members beyond its constructors.
     */
    public static final AppListAdapter.Companion COMPANION = new AppListAdapter.Companion(null);

    /**
     * The caller's list is kept as given after an unchecked cast, not copied, so the adapter sees
     * changes the caller makes to it.
     */
    private final List<AppListItem> items;
    private final Function1<AppPackageItem, Unit> onItemClick;
    private final Function2<AppPackageItem, Boolean, Unit> onItemCheck;
    /**
     * Read at bind time only, so a new value reaches title rows the next time they are bound.
     */
    private Function1<? super Boolean, Unit> checkCallback;

    @SuppressWarnings("unchecked")
    public AppListAdapter(List<? extends AppListItem> items, Function1<? super AppPackageItem, Unit> onItemClick, Function2<? super AppPackageItem, ? super Boolean, Unit> onItemCheck) {
        this.items = (List<AppListItem>) items;
        this.onItemClick = (Function1<AppPackageItem, Unit>) onItemClick;
        this.onItemCheck = (Function2<AppPackageItem, Boolean, Unit>) onItemCheck;
    }

    public final void setCheckCallback(Function1<? super Boolean, Unit> checkCallback) {
        this.checkCallback = checkCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        RecyclerView.ViewHolder holder;
        // Type 0 builds a title holder; 1 and any other value fall through to a package holder.
        switch (viewType) {
            case 0: {
                // Inflated with a null root, so the item view is not attached to the parent here;
                // RecyclerView attaches it later.
                View view = View.inflate(parent.getContext(), AppFileTitleViewHolder.COMPANION.getLayoutId(), null);
                Intrinsics.checkExpressionValueIsNotNull(view, "View.inflate(parent.cont\u2026tleHolder.layoutId, null)");
                holder = new AppFileTitleViewHolder(view);
                break;
            }
            case 1:
            default: {
                View view = View.inflate(parent.getContext(), AppPackageViewHolder.COMPANION.getLayoutId(), null);
                Intrinsics.checkExpressionValueIsNotNull(view, "View.inflate(parent.cont\u2026lerHolder.layoutId, null)");
                holder = new AppPackageViewHolder(view);
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        List<AppListItem> list = this.items;
        // A null list throws here, although getItemCount reports 0 for a null list, so this path
        // is not reached through the normal RecyclerView flow.
        if (list == null) {
            Intrinsics.throwNpe();
        }

        AppListItem data = list.get(position);
        // Binds only when the item and the holder types agree; any other pairing leaves the row as
        // it was inflated or last bound.
        if (data instanceof AppPackageItem && holder instanceof AppPackageViewHolder) {
            ((AppPackageViewHolder) holder).bind((AppPackageItem) data, position, this.onItemClick, this.onItemCheck);
        } else if (data instanceof AppFileTitleData && holder instanceof AppFileTitleViewHolder) {
            ((AppFileTitleViewHolder) holder).bind((AppFileTitleData) data, position, this.checkCallback);
        }

    }

    @Override
    public int getItemCount() {
        List<AppListItem> list = this.items;
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        List<AppListItem> list = this.items;
        if (list == null) {
            Intrinsics.throwNpe();
        }

        // AppPackageItem maps to 1 and AppFileTitleData to 0. Any other item type falls to the
        // base method, which returns 0 and so also gets a title holder, but matches no branch in
        // onBindViewHolder.
        AppListItem item = list.get(position);
        if (item instanceof AppPackageItem) {
            return 1;
        } else {
            return item instanceof AppFileTitleData ? 0 : super.getItemViewType(position);
        }

    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
