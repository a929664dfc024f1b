package com.ralrobex.boost.file.ui.appmanager.uninstaller.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.glide.ImageLoader;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ui.appmanager.uninstaller.model.AppPackageItem;
import com.ralrobex.boost.file.util.DateUtils;
import com.ralrobex.boost.file.util.FileSizeFormatter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * One installed app in the uninstaller list: icon, name, size, date and a check box.
 */
public final class AppPackageViewHolder extends RecyclerView.ViewHolder {

    private static final int layoutId = R.layout.appmanager_recycler_app_item_layout;

    public static final AppPackageViewHolder.Companion COMPANION = new AppPackageViewHolder.Companion();

    public AppPackageViewHolder(View itemView) {
        super(itemView);
    }

    public static int getLayoutId() {
        return layoutId;
    }

    public final void bind(final AppPackageItem item, int position,
                           final Function1<? super AppPackageItem, Unit> onItemClick,
                           final Function2<? super AppPackageItem, ? super Boolean, Unit> onItemCheck) {
        ImageView iconView = itemView.findViewById(R.id.iv_icon);
        TextView nameView = itemView.findViewById(R.id.tv_app_name);
        TextView sizeView = itemView.findViewById(R.id.tv_size);
        TextView dateView = itemView.findViewById(R.id.tv_installed_date);
        CheckBox checkBox = itemView.findViewById(R.id.cb_check);

        ImageLoader.loadInstalledAppIcon(iconView, item.appInfo.packageName, R.mipmap.filebrowser_file_apk);
        nameView.setText(item.appName);
        // the same size choice as the list's sort and total
        sizeView.setText(FileSizeFormatter.format(item.stats == null ? item.apkSize : item.cacheSize, 1));
        dateView.setText(DateUtils.formatDateSlash(item.lastUpdateTime));

        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChecked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.isChecked = isChecked;
                if (onItemCheck != null) {
                    onItemCheck.invoke(item, isChecked);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    onItemClick.invoke(item);
                }
            }
        });
    }

    public static final class Companion {
        public final int getLayoutId() {
            return AppPackageViewHolder.getLayoutId();
        }
    }
}
