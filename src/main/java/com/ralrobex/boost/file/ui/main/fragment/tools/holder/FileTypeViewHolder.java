/*
 * Renders one file-type tile. bind looks up the tile's container, background image and two text
 * views, attaches a click listener that forwards to the item's callback, shows or hides the count,
 * sets the name and picks a background image from the type value. The layout id is exposed
 * statically through the Companion instance so the adapter can inflate rows before any holder
 * exists.
 */
package com.ralrobex.boost.file.ui.main.fragment.tools.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ui.main.fragment.tools.model.FileTypeData;
import com.ralrobex.boost.file.util.NumberFormatUtil;

public final class FileTypeViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "MyFileDataHolder";
    public static final Companion companion;
    private static final int layoutId = R.layout.clean_main_recycler_item_layout;

    public static final class Companion {
        private Companion() {
        }

        public final int getLayoutId() {
            return FileTypeViewHolder.layoutId;
        }
    }

    static {
        companion = new Companion();
    }

    public FileTypeViewHolder(View view) {
        super(view);
    }

    /**
     * Reads the callback at click time, not bind time, and ignores the click when the item carries
     * no callback.
     */
    private static final class FileTypeClickListener implements View.OnClickListener {
        final FileTypeData fileTypeData;

        @Override
        public final void onClick(View view) {
            Function0<Unit> callback = this.fileTypeData.getClickCallback();
            if (callback != null) {
                callback.invoke();
            }
        }

        FileTypeClickListener(FileTypeData fileTypeData) {
            this.fileTypeData = fileTypeData;
        }
    }

    public final void bind(FileTypeData fileTypeData, int i) {
        // Views are looked up again on every bind rather than being cached in the holder.
        View findViewById = this.itemView.findViewById(R.id.ll_file_type);
        ImageView imageView = (ImageView) this.itemView.findViewById(R.id.iv_file_bg);
        TextView textView = (TextView) this.itemView.findViewById(R.id.tv_file_num);
        TextView textView2 = (TextView) this.itemView.findViewById(R.id.tv_file_type_name);
        // A new listener is set on each bind, replacing the one left by whatever item this
        // recycled holder showed before.
        findViewById.setOnClickListener(new FileTypeClickListener(fileTypeData));
        // A negative count hides the count text entirely, so a tile can be built with no number;
        // zero still shows.
        if (fileTypeData.getNum() >= 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(NumberFormatUtil.formatWithMax(fileTypeData.getNum(), 999, "+"));
        } else {
            textView.setVisibility(View.GONE);
        }
        textView2.setText(fileTypeData.getTypeName());
        // Type values 0 to 5 map to the video, picture, music, file, apk and more backgrounds; any
        // other value leaves the image untouched, so a recycled holder keeps the previous item's
        // image.
        switch (fileTypeData.getTypeValue()) {
            case 0:
                imageView.setImageResource(R.mipmap.video_bc);
                return;
            case 1:
                imageView.setImageResource(R.mipmap.pic_bc);
                return;
            case 2:
                imageView.setImageResource(R.mipmap.music_bc);
                return;
            case 3:
                imageView.setImageResource(R.mipmap.file_bc);
                return;
            case 4:
                imageView.setImageResource(R.mipmap.apk_bc);
                return;
            case 5:
                imageView.setImageResource(R.mipmap.more_bc);
                return;
            default:
                return;
        }
    }
}
