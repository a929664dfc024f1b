/*
 * Passes the bound ApkFileInfo to the optional item-click callback. When the callback is null,
 * clicks do nothing.
 */
package com.ralrobex.boost.file.ui.appmanager.apk.viewholder

import android.view.View
import com.ralrobex.boost.file.module.filecategory.ApkFileInfo

class ApkClickListener(val onItemClick: ((ApkFileInfo) -> Unit)?, val data: ApkFileInfo) : View.OnClickListener {
    override fun onClick(view: View?) {
        onItemClick?.invoke(data)
    }
}
