/*
 * Shows a list of FileGroup directories in a RecyclerView, one row per group with a thumbnail, the
 * group path, its item count and its total size, and reports row taps through a ClickCallback.
 * bindViewHolder looks up the group by position, fills the row through DirectoryViewHolder.bind,
 * then stores the position as the row view's tag. The holder's click handler reads that tag back
 * to tell the callback which position was tapped.
 */
package com.ralrobex.boost.file.ui.filemanager.filedirectory;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.ralrobex.boost.file.module.filecategory.FileGroup;
import com.common.clean.widget.callback.ClickCallback;
import com.common.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DirectoryAdapter extends
          RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Never null, because the constructor substitutes an empty list; a non-null list is kept by
     * reference, so the caller's list is exactly what is shown.
     */
    private List<FileGroup> items;
    /**
     * Optional; while it is null, row clicks are dropped.
     */
    private ClickCallback itemClickListener;


    // 目录的 viewHolder 主要的作用就是 找到 listItemView的 布局内容
    public class DirectoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;

        TextView nameView;
        TextView sizeView;
        TextView countView;

        DirectoryViewHolder(View itemView) {
            super(itemView);
            // 实现 item 的 点击事件
            itemView.setOnClickListener(this);

            imageView = (ImageView)itemView.findViewById(R.id.image);
            nameView = (TextView)itemView.findViewById(R.id.file_name);
            sizeView = (TextView)itemView.findViewById(R.id.file_size);
            countView = (TextView)itemView.findViewById(R.id.file_count);
        }

        @Override
        public void onClick(View v) {
            // The tag is the Integer position set in bindViewHolder; a row that was never bound
            // has no tag, so its click is ignored.
            if (DirectoryAdapter.this.itemClickListener != null && v.getTag() != null) {
                DirectoryAdapter.this.itemClickListener.onItemClick(v, ((Integer)v.getTag()).intValue());
            }
        }

        @SuppressLint("SetTextI18n")
        void bind(FileGroup group) { // 处理 目录listItemView 的 布局


            // imageView 的 图片的 处理
            if (group != null) {
                // Video groups get a video placeholder while the image loads; other groups pass 0
                // instead of a placeholder resource, and both share the same failure image.
                if (group.category != null && group.category.isVideo()) {

                    ImageLoader.loadFile(imageView, group.label,
                          R.mipmap.filemanager_video_default, R.mipmap.load_fail_default);
                } else {
                    ImageLoader.loadFileFromSource(imageView, group.label,
                          0, R.mipmap.load_fail_default);
                }


                //nameView
                nameView.setText(group.path);


                //countView  文件个数
                int itemCount = group.getItemCount();
                // Turns the count into text, e.g. 12 becomes "12", which then fills the
                // placeholder in R.string.filemanager_file_count.
                String filecount = "";
                filecount = filecount + itemCount;

                String string = sizeView.getContext().getResources().getString(R.string.filemanager_file_count, filecount);
                countView.setText(string);

                // sizeView
                sizeView.setText(FileSizeFormatter.format(group.totalSize, 1));


            }

        }


    }

    DirectoryAdapter(List<FileGroup> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
    }

    void setItemClickListener(ClickCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDirectoryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates a DirectoryViewHolder for every view
        // type.
        bindViewHolder((DirectoryViewHolder) holder, position);
    }

    public DirectoryViewHolder createDirectoryViewHolder(ViewGroup parent, int viewType) {
        return new DirectoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filemanager_directory_recyle_item, null, false));
    }

    public void bindViewHolder(DirectoryViewHolder holder, int position) {
        FileGroup group = getItem(position); // 取得目录

        if (group != null) {
            holder.bind(group); // 处理目录listItemView的 布局内容
        }
        // The tag is set even when the group is null, so the click tag always matches the position
        // this view was last bound to.
        holder.itemView.setTag(Integer.valueOf(position));

    }

    public FileGroup getItem(int position) {
        // Out-of-range positions, including any index on an empty list, give null rather than
        // throwing.
        if (position >= 0 && position < getItemCount()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
