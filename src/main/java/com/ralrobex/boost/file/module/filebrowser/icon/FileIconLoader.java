package com.ralrobex.boost.file.module.filebrowser.icon;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.filebrowser.model.MediaType;
import com.ralrobex.boost.file.module.filebrowser.util.DocumentTypes;

import java.io.File;

/**
 * Shows a file's thumbnail (photos, videos) or an icon for its type.
 */
public class FileIconLoader {

    public static void loadIcon(String path, ImageView view) {
        if (view == null) {
            return;
        }
        if (path != null && new File(path).isDirectory()) {
            view.setImageResource(R.mipmap.filebrowser_file_folder);
            return;
        }
        MediaType type = DocumentTypes.getMediaType(path);
        switch (type) {
            case Image:
            case Video:
                int placeholder = type == MediaType.Video ? R.mipmap.video_bc : R.mipmap.pic_bc;
                Glide.with(view.getContext()).load(new File(path))
                        .apply(new RequestOptions().placeholder(placeholder).error(placeholder).centerCrop())
                        .into(view);
                break;
            case Audio:
                view.setImageResource(R.mipmap.music_bc);
                break;
            case Apk:
                view.setImageResource(R.mipmap.filebrowser_file_apk);
                break;
            default:
                view.setImageResource(R.mipmap.file_bc);
                break;
        }
    }
}
