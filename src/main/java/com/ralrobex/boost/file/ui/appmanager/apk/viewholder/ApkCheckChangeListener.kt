/*
 * Writes the checkbox's new state into the item's selected flag before calling the optional
 * callback, so the callback already sees the updated item.
 */
package com.ralrobex.boost.file.ui.appmanager.apk.viewholder

import android.widget.CompoundButton
import com.ralrobex.boost.file.module.filecategory.ApkFileInfo

class ApkCheckChangeListener(val data: ApkFileInfo, val onCheckChanged: ((ApkFileInfo, Boolean) -> Unit)?) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        data.selected = isChecked
        onCheckChanged?.invoke(data, isChecked)
    }
}
