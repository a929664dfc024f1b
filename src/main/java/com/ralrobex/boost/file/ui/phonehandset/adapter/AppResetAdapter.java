/*
 * Shows package entries in a list, where an entry whose package name equals a fixed marker string
 * becomes a tips card and every other entry becomes an app row with icon, name, formatted size and
 * a button. getItemViewType picks view type 0 or 1 from the shared list, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder passes the model to that holder's bind. Both
 * holders send button taps to the single listener set through setClickListener, passing the entry
 * and the tapped view. setItems must be called before the adapter is queried, because the list
 * starts unset.
 */
package com.ralrobex.boost.file.ui.phonehandset.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.common.glide.ImageLoader;
import com.common.glide.decoder.PackageInfoModel;

import java.util.List;

/**
 * 数据列表适配器
 */
public class AppResetAdapter extends RecyclerView.Adapter {
    /**
     * Read at each tap rather than at bind time, so it may be set or replaced after rows are
     * bound; with no listener a tap does nothing.
     */
    private AppResetClickListener clickListener;
    /**
     * Holds the caller's list reference as given, so the caller's later edits to that list reach
     * the adapter directly.
     */
    private List<PackageInfoModel> bind;

    public interface AppResetClickListener {
        void onItemClick(PackageInfoModel info, View view);
    }

    /**
     * Lets onBindViewHolder bind either row kind through one cast, without knowing which holder it
     * has.
     */
    abstract class AppResetBaseHolder extends RecyclerView.ViewHolder {
        AppResetBaseHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(PackageInfoModel info);
    }

    /**
     * Stores the reference without calling notifyDataSetChanged, so the caller must notify after
     * replacing the list.
     */
    public void setItems(List<PackageInfoModel> list) {
        this.bind = list;
    }

    public List<PackageInfoModel> getItems() {
        return this.bind;
    }

    public void setClickListener(AppResetClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 0 is returned by getItemViewType only for the marker entry; any other value gets an
        // app row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_reset_top_tips_layout, parent, false);
            holder = new AppResetTipsHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_reset_list_layout, parent, false);
            holder = new AppResetItemHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PackageInfoModel model = bind.get(position);
        ((AppResetBaseHolder) holder).bind(model);
    }

    @Override
    public int getItemViewType(int position) {
        // the tips card is marked by a placeholder package name
        if ("top.tips.card.pks.name".equals(bind.get(position).packageName)) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // Requires setItems to have been given a non-null list first.
        return this.bind.size();
    }

    public class AppResetItemHolder extends AppResetBaseHolder {
        private TextView buttonView;
        private TextView nameView;
        private TextView sizeView;
        private ImageView iconView;

        AppResetItemHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.item_app_reset_icon);
            nameView = (TextView) itemView.findViewById(R.id.item_app_reset_name);
            sizeView = (TextView) itemView.findViewById(R.id.item_app_reset_size);
            buttonView = (TextView) itemView.findViewById(R.id.item_app_reset_button);
        }

        @Override
        void bind(PackageInfoModel info) {
            // The icon is looked up by package name, and the fallback image is shown if loading
            // fails.
            ImageLoader.loadAppIcon(iconView, info.packageName, R.mipmap.load_fail_default);
            nameView.setText(info.appName);
            sizeView.setText(FileSizeFormatter.format(info.size, 1));
            // The listener is set again on each bind, so a recycled holder reports the entry it
            // now shows.
            buttonView.setOnClickListener(view -> {
                if (clickListener != null) {
                    clickListener.onItemClick(info, view);
                }
            });
        }
    }

    public class AppResetTipsHolder extends AppResetBaseHolder {
        private TextView buttonView;
        private TextView textView;

        AppResetTipsHolder(View itemView) {
            super(itemView);
            buttonView = (TextView) itemView.findViewById(R.id.app_reset_tips_card_button);
            textView = (TextView) itemView.findViewById(R.id.app_reset_tips_card_text);
        }

        @Override
        void bind(PackageInfoModel info) {
            String str = itemView.getContext().getResources().getString(R.string.app_reset_notice_text);
            // Colors from the first '[' through the first ']' and from the last '[' through the
            // last ']', brackets included; for "a[b]c[d]" the spans cover indices 1 to 4 and 5 to
            // 8, and with a single bracketed part both spans cover the same range, so the resource
            // text must contain both brackets.
            int firstStart = str.indexOf("[");
            int firstEnd = str.indexOf("]");
            int lastStart = str.lastIndexOf("[");
            int lastEnd = str.lastIndexOf("]");
            Spannable spannable = new SpannableString(str);
            // The end is firstEnd + 1 because a span's end index is exclusive, so the closing
            // bracket is colored too.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF7043")), firstStart, firstEnd + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF7043")), lastStart, lastEnd + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);

            // Taps on the tips card pass the marker entry itself to the listener.
            buttonView.setOnClickListener(view -> {
                if (clickListener != null) {
                    clickListener.onItemClick(info, view);
                }
            });
        }
    }
}
