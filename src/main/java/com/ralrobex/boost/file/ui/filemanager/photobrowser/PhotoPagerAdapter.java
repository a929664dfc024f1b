/*
 * Supplies one page per photo to the pager, each page sized to the width and height given at
 * construction, with the image loaded through ImageLoader. markDeleted removes a photo from the
 * shown list and records it in deletedItems, which the activity reads on exit. Each page view is
 * tagged with its position, and a tap passes that position to the click callback.
 */
package com.ralrobex.boost.file.ui.filemanager.photobrowser;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.common.clean.widget.callback.ClickCallback;
import com.common.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览模式用图片列副adapter
 */
public class PhotoPagerAdapter extends RecyclerView.Adapter {
    private static final String TAG = "c";
    /**
     * The list passed in is kept as is, so markDeleted also removes from the activity's photos
     * list.
     */
    private List<FileItem> photos;
    private ClickCallback itemClickListener;
    /**
     * Collects removed photos in order; contains skips an item already recorded.
     */
    private ArrayList<FileItem> deletedItems = new ArrayList<>();
    private int width;
    private int height;

    PhotoPagerAdapter(List<FileItem> list, int width, int height) {
        this.width = width;
        this.height = height;
        if (list != null) {
            photos = list;
        } else {
            photos = new ArrayList<>();
        }
    }

    public void setOnItemClickListener(ClickCallback l) {
        itemClickListener = l;
    }

    void markDeleted(FileItem item) {
        if (item != null) {
            // Removal uses FileItem equality; notifyDataSetChanged then rebinds every page, so
            // position tags match the shortened list.
            photos.remove(item);
            if (!deletedItems.contains(item)) {
                deletedItems.add(item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null for an out-of-range position, which updateTitle reads as no change.
     */
    String getItemName(int position) {
        if (photos == null) {
            return "";
        }
        FileItem item = getItem(position);
        if (item != null) {
            return item.name;
        }
        return null;
    }

    public PhotoViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photobrowser_photo_view_list, null, false);
        PhotoViewHolder holder = new PhotoViewHolder(v);
        // Fixed layout params make each item fill the pager, so PagerSnapHelper settles on exactly
        // one photo.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        holder.itemView.setLayoutParams(lp);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PhotoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void bindItem(PhotoViewHolder holder, final int position) {
        FileItem item = getItem(position);
        if (item != null) {
            holder.bind(item);
        }

        holder.itemView.setTag(position);
    }

    public FileItem getItem(int i) {
        if (i < 0 || i >= getItemCount()) {
            return null;
        }

        return photos.get(i);
    }

    ArrayList<FileItem> getDeletedItems() {
        return deletedItems;
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView photoView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.image);
            // Unlike the search adapter, the click listener is set once when the holder is
            // created, not on each bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null && view.getTag() != null) {
                itemClickListener.onItemClick(view, (int) view.getTag());
            }
        }

        void bind(final FileItem item) {
            // A photo that fails to load shows load_fail_default instead.
            ImageLoader.loadFileFromSource(photoView, item.path, 0, R.mipmap.load_fail_default);
        }
    }
}
