/*
 * Hosts two pages, the uninstaller and the APK list, in a ViewPager that is linked both ways to a
 * TabLayout. The starting page comes from the INTENT_TO_SUB_TAB extra. Every activity result is
 * forwarded to both fragments. When the activity was launched with extra_from 1, pressing back
 * opens a space-clean result screen with the bytes the two fragments report.
 */
package com.ralrobex.boost.file.ui.appmanager

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import com.ralrobex.boost.file.R
import com.ralrobex.boost.file.ui.Navigator
import com.ralrobex.boost.file.ui.appmanager.apk.ApkFragment
import com.ralrobex.boost.file.ui.appmanager.uninstaller.UnInstallerFragment
import com.ralrobex.boost.file.ui.base.BaseActivity

class AppManagerActivity : BaseActivity() {

    private var fragments: List<Fragment>? = null
    private var titles: List<String>? = null

    private var uninstallerFragment: UnInstallerFragment? = null
    private var apkFragment: ApkFragment? = null
    /**
     * Stays -1 when the extra is absent, and only the value 1 enables the result screen on back
     * press.
     */
    private var from = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appmanager_activity)

        from = intent.getIntExtra("extra_from", -1)

        setTitleText(R.string.app_manager)

        setupViews()
    }

    private fun setupViews() {
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        uninstallerFragment = UnInstallerFragment.create()
        apkFragment = ApkFragment.FACTORY.create()
        fragments = listOf<Fragment>(uninstallerFragment!!, apkFragment!!)

        titles = listOf(getString(R.string.uninstaller),
            getString(R.string.apks))
        val adapter = TabPagerAdapter(supportFragmentManager)

        // Tab selection moves the pager and page swipes move the tab indicator. setupWithViewPager
        // also links the two, and the tabs are filled from getPageTitle once the adapter is
        // attached below.
        tabLayout.addOnTabSelectedListener(TabSyncListener(viewPager))
        viewPager.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                tabLayout))
        tabLayout.setupWithViewPager(viewPager)

        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(PageSelectedLogger())

        // The extra must be present, because a missing extra makes this non-null cast throw.
        // TAB_APK, like any value other than TAB_UNINSTALL, selects page 1.
        val tabType = intent.getSerializableExtra(INTENT_TO_SUB_TAB) as ToSubTab
        if (tabType === ToSubTab.TAB_UNINSTALL) {
            viewPager.currentItem = 0
        } else {
            viewPager.currentItem = 1
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both fragments receive every result whatever the request code, so each must ignore codes
        // it did not start.
        uninstallerFragment?.onActivityResult(requestCode, resultCode, data)
        apkFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The activity is finishing before the result screen opens. For example, an
        // uninstalledSize of 3,000,000 plus a totalSize of 0 opens it with 3,000,000, while a sum
        // of 0 opens nothing.
        super.onBackPressed()
        if (from == 1 && uninstallerFragment != null && apkFragment != null) {
            var size = uninstallerFragment!!.uninstalledSize + apkFragment!!.totalSize
            if (size != 0L) {
                Navigator.openSpaceCleanResult(this, size)
            }
        }
    }

    enum class ToSubTab {
        TAB_UNINSTALL, TAB_APK
    }

    internal inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            // Returns 0 until setupViews has assigned the fragments.
            return if (fragments != null) fragments!!.size else 0
        }

        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles!![position]
        }

        /**
         * super returns a fragment the FragmentManager already holds when one exists, for example
         * after the activity is recreated. Storing that result keeps the fields pointing at the
         * fragments actually shown, not at the instances created in setupViews.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = super.instantiateItem(container, position)
            if (item is UnInstallerFragment) uninstallerFragment = item
            if (item is ApkFragment) apkFragment = item
            return item
        }
    }

    companion object {
        const val INTENT_TO_SUB_TAB = "intent_to_sub_tab"
    }
}
