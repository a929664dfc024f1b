/*
 * Row holder for the more list. bind copies a MoreData's icon and title into the row and attaches
 * a ClickListener that runs the entry's callback. The item layout id is a static value that can be
 * read directly or through the single Companion instance, which is how MoreAdapter reads it when
 * inflating rows.
 */
package com.ralrobex.boost.file.ui.main.fragment.more.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ui.main.fragment.more.data.MoreData;

public final class MoreViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "MyFileDataHolder";
    private static final int layoutId = R.layout.clean_main_more_recycler_item_layout;
    public static final MoreViewHolder.Companion Companion;

    public final void bind(MoreData moreData, final int position) {
        Intrinsics.checkParameterIsNotNull(moreData, "moreData");
        // The views are looked up again on every bind instead of being stored in the holder.
        View rlRoot = itemView.findViewById(R.id.rl_root);

        ImageView ivIcon = itemView.findViewById(R.id.iv_icon);
        TextView tvMenu = itemView.findViewById(R.id.tv_menu);

        // A new listener is attached on every bind, so a recycled row always triggers the entry it
        // currently shows, not the one it showed before.
        rlRoot.setOnClickListener(new ClickListener(moreData));

        ivIcon.setImageResource(moreData.getIcon());
        Intrinsics.checkExpressionValueIsNotNull(tvMenu, "tv_menu");
        tvMenu.setText((CharSequence)moreData.getTitle());
    }

    public MoreViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
    }

    public static final int getLayoutId() {
        return layoutId;
    }


    public static final class Companion {
        public final int getLayoutId() {
            return MoreViewHolder.getLayoutId();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    static {
        // Created once when the class is loaded, so the Companion exists before any caller asks it
        // for the layout id.
        Companion = new MoreViewHolder.Companion(null);
    }
}
