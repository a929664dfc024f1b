/*
 * Turns a list of MoreData entries into RecyclerView rows, each held by a MoreViewHolder. The
 * constructor keeps the list reference it is given, so the item count and binding always come from
 * that same list object.
 */
package com.ralrobex.boost.file.ui.main.fragment.more.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import com.ralrobex.boost.file.ui.main.fragment.more.data.MoreData;
import com.ralrobex.boost.file.ui.main.fragment.more.holder.MoreViewHolder;

import java.util.List;

public final class MoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<MoreData> dataList;

    public MoreAdapter(List<MoreData> dataList) {
        super();
        Intrinsics.checkParameterIsNotNull(dataList, "dataList");
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkParameterIsNotNull(parent, "parent");
      MoreViewHolder.Companion dataHolder = MoreViewHolder.Companion;
      // Inflated with a null root, so the layout_ attributes on the item layout's root are not
      // resolved against the RecyclerView; the layout id is MoreViewHolder's static value, reached
      // through its Companion.
      View view = View.inflate(parent.getContext(), dataHolder.getLayoutId() , (ViewGroup)null);
      Intrinsics.checkExpressionValueIsNotNull(view, "View.inflate(parent.cont…ataHolder.layoutId, null)");
      return new MoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        MoreData moreData = dataList.get(position);
        // Always true here because onCreateViewHolder only creates MoreViewHolder; a holder of any
        // other type would be left unbound.
        if (holder instanceof MoreViewHolder) {
            ((MoreViewHolder) holder).bind(moreData, position);
        }
    }

    @Override
    public int getItemCount() {
      return this.dataList.size();
    }
}
