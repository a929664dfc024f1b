/*
 * Reports a stats event when a page becomes selected: position 0 sends app_uninstall_show and
 * position 1 sends app_apk_show. Other positions and all scroll callbacks report nothing.
 */
package com.ralrobex.boost.file.ui.appmanager

import android.support.v4.view.ViewPager
import com.ralrobex.boost.file.stats.StatsReporter

class PageSelectedLogger : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        if (position == 0) {
            StatsReporter.report("app_uninstall_show")
        } else if (position == 1) {
            StatsReporter.report("app_apk_show")
        }
    }

}
