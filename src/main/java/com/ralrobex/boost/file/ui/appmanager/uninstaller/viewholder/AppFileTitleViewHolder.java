package com.ralrobex.boost.file.ui.appmanager.uninstaller.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ui.appmanager.uninstaller.model.AppFileTitleData;
import com.ralrobex.boost.file.util.FileSizeFormatter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Header of the uninstaller list: "N apps, total size" and the size / date sort switch.
 */
public final class AppFileTitleViewHolder extends RecyclerView.ViewHolder {

    private static final int layoutId = R.layout.appmanager_recycler_apptitle_item_layout;

    public static final AppFileTitleViewHolder.Companion COMPANION = new AppFileTitleViewHolder.Companion();

    public AppFileTitleViewHolder(View itemView) {
        super(itemView);
    }

    public static int getLayoutId() {
        return layoutId;
    }

    /**
     * The sort callback gets true to sort by size, false to sort by date.
     */
    public final void bind(AppFileTitleData data, int position, final Function1<? super Boolean, Unit> sortCallback) {
        TextView summaryView = itemView.findViewById(R.id.tv_app_num);
        TextView sortView = itemView.findViewById(R.id.tv_sort);
        String size = FileSizeFormatter.format(data.getAppSize(), 1);
        summaryView.setText(itemView.getContext().getResources().getQuantityString(
                R.plurals.uninstaller_app_num, data.getAppNum(), data.getAppNum(), size));
        final boolean bySize = data.isSortBySize();
        sortView.setText(bySize ? R.string.uninstaller_sort_by_size : R.string.uninstaller_sort_by_date);
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortCallback != null) {
                    sortCallback.invoke(!bySize);
                }
            }
        });
    }

    public static final class Companion {
        public final int getLayoutId() {
            return AppFileTitleViewHolder.getLayoutId();
        }
    }
}
