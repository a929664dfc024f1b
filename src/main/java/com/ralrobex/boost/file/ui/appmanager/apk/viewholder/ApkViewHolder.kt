/*
 * Fills one recycled APK list row from an ApkFileInfo: path, trimmed label, icon, version, size
 * and a checkbox that mirrors the item's selected flag. Views are looked up again on every bind.
 * Each bind replaces both the checkbox listener and the row click listener, so a reused row calls
 * back only with its current item.
 */
package com.ralrobex.boost.file.ui.appmanager.apk.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.ralrobex.boost.file.R
import com.ralrobex.boost.file.app.App
import com.ralrobex.boost.file.module.filecategory.ApkFileInfo
import com.ralrobex.boost.file.util.FileSizeFormatter
import com.ralrobex.boost.file.appinfo.PackageUtils
import com.common.glide.ImageLoader

class ApkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(data: ApkFileInfo, position: Int, onItemClick: ((ApkFileInfo) -> Unit)?, onCheckChanged: ((ApkFileInfo, Boolean) -> Unit)?) {

        var ivIcon = itemView.findViewById<ImageView>(R.id.iv_icon)
        var tvName = itemView.findViewById<TextView>(R.id.tv_app_name)
        var tvVersion = itemView.findViewById<TextView>(R.id.tv_version)
        var tvSize = itemView.findViewById<TextView>(R.id.tv_size)
        var rootView = itemView.findViewById<View>(R.id.rootView)
        var cbCheck = itemView.findViewById<CheckBox>(R.id.cb_check)
        var tvFilePath = itemView.findViewById<TextView>(R.id.path)

        tvFilePath.text = data.path

        // A null label stays null, which leaves the name text empty.
        tvName.text = data.appLabel?.trim()

        // Installed packages show their own icon; otherwise the icon is read from the APK file
        if (PackageUtils.isInstalled(App.getAppContext(), data.packageName)) {
            ImageLoader.loadInstalledAppIcon(ivIcon, data.packageName, R.mipmap.filebrowser_file_apk)
        } else {
            ImageLoader.loadApkIcon(ivIcon, data.path, R.mipmap.filebrowser_file_apk)
        }

        tvVersion.text = itemView.context.getString(R.string.version_num, data.versionName)
        // The size is formatted by FileSizeFormatter with an argument of 1.
        tvSize.text = FileSizeFormatter.format(data.size, 1)


        // The old listener is detached before setting the checked state. Otherwise a recycled
        // row's previous item would have its selected flag overwritten and its callback fired with
        // the new item's state.
        cbCheck.setOnCheckedChangeListener(null)
        cbCheck.isChecked = data.selected

        cbCheck.setOnCheckedChangeListener(ApkCheckChangeListener(data, onCheckChanged))
        rootView.setOnClickListener(ApkClickListener(onItemClick, data))

    }

    companion object {
        private const val TAG = "UnInstallerHolder"

        /**
         * This layout must contain every view id that bind looks up.
         */
        val layoutRes = R.layout.appmanager_recycler_apkfile_item_layout
    }


}
