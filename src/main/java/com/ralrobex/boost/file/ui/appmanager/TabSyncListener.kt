/*
 * Moves the given ViewPager to the page whose index matches the newly selected tab. Reselecting or
 * unselecting a tab does nothing.
 */
package com.ralrobex.boost.file.ui.appmanager

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager

class TabSyncListener(val pager: ViewPager) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        pager.currentItem = tab.position
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

}
