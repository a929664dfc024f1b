/*
 * Builds a mixed list screen from PhoneHandsetItem entries whose type field is returned unchanged
 * as the view type. onCreateViewHolder maps types to four layouts (storage space with a progress
 * bar, a common text row, a row of up to four thumbnails, and an option row), with an empty view
 * for any other type. onBindViewHolder calls the holder's bind and, when the item carries an
 * action, runs that action on a tap of the whole row. Items are only appended through addItems,
 * and getItems and getDataList both return the internal list, so callers share it and must notify
 * the adapter themselves after changes.
 */
package com.ralrobex.boost.file.ui.phonehandset.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.item.PhoneHandsetItem;
import com.common.glide.ImageLoader;
import com.common.glide.decoder.PackageInfoModel;

import java.util.ArrayList;
import java.util.List;

public class PhoneHandsetAdapter extends RecyclerView.Adapter {
    /**
     * Never reassigned after creation, so the null check in getItemCount always finds a list.
     */
    private ArrayList<PhoneHandsetItem> items = new ArrayList<>();

    /**
     * Appends without notifying the view; adding the same list twice puts its entries in twice.
     */
    public void addItems(ArrayList<PhoneHandsetItem> itemList) {
        items.addAll(itemList);
    }

    public List<PhoneHandsetItem> getItems() {
        return items;
    }

    public List<PhoneHandsetItem> getDataList() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Several types share one layout: 3, 4, 7, 8, 9 and 12 use the common row, and 5, 6 and 11
        // use the photo row; unmapped types such as 0 or 10 fall through to the empty view.
        switch (viewType) {
            case 3:
            case 4:
            case 7:
            case 8:
            case 9:
            case 12:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.phone_handset_recycler_item_common, parent, false);
                holder = new PhoneHandsetCommonHolder(view1);
                break;
            case 5:
            case 6:
            case 11:
                View view4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.phone_handset_recycler_item_photo, parent, false);
                holder = new PhoneHandsetMultiPhotoHolder(view4);
                break;
            case 1:
                View view5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.phone_handset_recycler_item_space, parent, false);
                holder = new PhoneHandsetSpaceHolder(view5);
                break;
            case 2:
                View view6 = LayoutInflater.from(parent.getContext()).inflate(R.layout.phone_handset_recycler_item_option, parent, false);
                holder = new PhoneHandsetOptionHolder(view6);
                break;
            default:
                View view7 = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view, parent, false);
                // An empty bind lets unknown types still pass the cast in onBindViewHolder and
                // show a blank view.
                holder = new PhoneHandsetBaseHolder(view7) {
                    @Override
                    void bind(PhoneHandsetItem item) {
                    }
                };
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PhoneHandsetItem item = items.get(position);
        ((PhoneHandsetBaseHolder) holder).bind(item);
        // Items without an action return here, before any click handler is attached.
        if (item.action == null) {
            return;
        }
        // The lambda captures this item, so a tap runs the action of the entry bound at this
        // position.
        holder.itemView.setOnClickListener(v -> item.action.run());
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    class PhoneHandsetSpaceHolder extends PhoneHandsetBaseHolder {
        private TextView percentView;
        private TextView sizeView;
        private ProgressBar progressBar;

        public PhoneHandsetSpaceHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.phone_handset_item_space_progressbar);
            sizeView = (TextView) itemView.findViewById(R.id.phone_handset_item_space_size);
            percentView = (TextView) itemView.findViewById(R.id.phone_handset_item_space_precent);
        }

        @Override
        public void bind(PhoneHandsetItem item) {
            sizeView.setText(item.text);
            // data is read before the check below, so a space item needs non-null data; with data
            // 42 the text shows "42%" and the bar moves to 42, while non-Integer data updates only
            // the text.
            percentView.setText(item.data.toString() + "%");
            if (item.data != null && item.data instanceof Integer) {
                progressBar.setProgress((Integer) item.data);
            }
        }
    }

    class PhoneHandsetCommonHolder extends PhoneHandsetBaseHolder {
        private TextView titleView;
        private TextView descView;
        private TextView contentView;
        private ImageView iconView;

        public PhoneHandsetCommonHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.phone_handset_item_common_icon);
            titleView = (TextView) itemView.findViewById(R.id.phone_handset_item_common_title);
            descView = (TextView) itemView.findViewById(R.id.phone_handset_item_common_des);
            contentView = (TextView) itemView.findViewById(R.id.phone_handset_item_common_content);
        }

        @Override
        void bind(PhoneHandsetItem item) {
            // imageRes is applied as the icon's background rather than its image source.
            iconView.setBackgroundResource(item.imageRes);
            titleView.setText(item.title);
            contentView.setText(item.text);
            // subText is shown first and replaced by the HTML-rendered data whenever data is a
            // String.
            descView.setText(item.subText);
            if ((item.data != null) && (item.data instanceof String)) {
                descView.setText(Html.fromHtml((String) item.data));
            }
        }
    }

    class PhoneHandsetMultiPhotoHolder extends PhoneHandsetBaseHolder {
        private ImageView photoFirst;
        private ImageView photoSecond;
        private ImageView photoThird;
        private ImageView photoFourth;
        private TextView titleView;
        private TextView descView;
        private ImageView iconView;

        public PhoneHandsetMultiPhotoHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.phone_handset_item_common_icon);
            titleView = (TextView) itemView.findViewById(R.id.phone_handset_item_common_title);
            descView = (TextView) itemView.findViewById(R.id.phone_handset_item_common_des);
            photoFirst = (ImageView) itemView.findViewById(R.id.phone_handset_item_photo_first);
            photoSecond = (ImageView) itemView.findViewById(R.id.phone_handset_item_photo_second);
            photoThird = (ImageView) itemView.findViewById(R.id.phone_handset_item_photo_third);
            photoFourth = (ImageView) itemView.findViewById(R.id.phone_handset_item_photo_four);
        }

        @Override
        void bind(PhoneHandsetItem item) {
            iconView.setBackgroundResource(item.imageRes);
            titleView.setText(item.title);
            descView.setText(item.subText);
            // All four slots are hidden first so a recycled holder keeps no thumbnails from an
            // earlier item; loadPhoto shows only the slots it fills.
            photoFirst.setVisibility(View.INVISIBLE);
            photoSecond.setVisibility(View.INVISIBLE);
            photoThird.setVisibility(View.INVISIBLE);
            photoFourth.setVisibility(View.INVISIBLE);

            // instanceof is false for null, so null data also leaves every slot hidden.
            if (!(item.data instanceof List)) {
                return;
            }
            List dataList = (List) item.data;
            if (dataList.isEmpty()) {
                return;
            }
            Object data;
            int size = dataList.size();
            // at most four thumbnails are shown
            for (int i = 0; i < size && i != 4; i++) {
                data = dataList.get(i);
                // Entries that are neither FileItem nor PackageInfoModel leave their slot hidden.
                if (data instanceof FileItem) {
                    // A FileItem gives a file path loaded as an image, while a PackageInfoModel
                    // gives a package name loaded as an app icon.
                    loadPhoto((((FileItem) data).path), i, false);
                } else if (data instanceof PackageInfoModel) {
                    loadPhoto((((PackageInfoModel) data).packageName), i, true);
                }
            }
        }

        /**
         * index picks slot 0 to 3 and any other index does nothing; isLocal true loads an app icon
         * by package name, false loads an image from the path, both with the same fallback image.
         */
        void loadPhoto(String path, int index, boolean isLocal) {
            switch (index) {
                case 0:
                    photoFirst.setVisibility(View.VISIBLE);
                    if (isLocal) {
                        ImageLoader.loadAppIcon(photoFirst, path, R.mipmap.load_fail_default);
                    } else {
                        ImageLoader.loadImage(photoFirst, path, 0, R.mipmap.load_fail_default);
                    }
                    break;
                case 1:
                    photoSecond.setVisibility(View.VISIBLE);
                    if (isLocal) {
                        ImageLoader.loadAppIcon(photoSecond, path, R.mipmap.load_fail_default);
                    } else {
                        ImageLoader.loadImage(photoSecond, path, 0, R.mipmap.load_fail_default);
                    }
                    break;
                case 2:
                    photoThird.setVisibility(View.VISIBLE);
                    if (isLocal) {
                        ImageLoader.loadAppIcon(photoThird, path, R.mipmap.load_fail_default);
                    } else {
                        ImageLoader.loadImage(photoThird, path, 0, R.mipmap.load_fail_default);
                    }
                    break;
                case 3:
                    photoFourth.setVisibility(View.VISIBLE);
                    if (isLocal) {
                        ImageLoader.loadAppIcon(photoFourth, path, R.mipmap.load_fail_default);
                    } else {
                        ImageLoader.loadImage(photoFourth, path, 0, R.mipmap.load_fail_default);
                    }
                    break;
            }
        }
    }

    class PhoneHandsetOptionHolder extends PhoneHandsetBaseHolder {
        private TextView optionView;

        public PhoneHandsetOptionHolder(View itemView) {
            super(itemView);
            optionView = (TextView) itemView.findViewById(R.id.phone_handset_item_option);
        }

        @Override
        void bind(PhoneHandsetItem item) {
            // Only the text field is used; title, icon and data are ignored for option rows.
            optionView.setText(item.text);
        }
    }

    /**
     * Each holder built in onCreateViewHolder extends this type, which keeps the cast in
     * onBindViewHolder valid.
     */
    public abstract class PhoneHandsetBaseHolder extends RecyclerView.ViewHolder {
        public PhoneHandsetBaseHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(PhoneHandsetItem item);
    }
}
