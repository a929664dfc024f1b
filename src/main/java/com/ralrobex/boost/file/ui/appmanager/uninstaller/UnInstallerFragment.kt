/*
 * Shows the user's installed apps in a list with a header row, and lets them uninstall one app
 * from a detail dialog or several checked apps in a chain. The list is loaded on a background
 * scheduler and shown on the main thread. Sizes are then filled in asynchronously, and each batch
 * of sizes re-sorts and refreshes the list. The entries list holds the header item first, followed
 * by AppPackageItem rows, and updateView recomputes the header count and total size from it.
 * Package install and remove broadcasts keep the list current, and an ad card is requested once
 * the list is non-empty.
 */
package com.ralrobex.boost.file.ui.appmanager.uninstaller

import android.content.Intent
import android.content.pm.PackageStats
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.ralrobex.boost.file.R
import com.ralrobex.boost.file.ad.AdCardConfigHelper
import com.ralrobex.boost.file.app.App
import com.ralrobex.boost.file.stats.StatsReporter
import com.ralrobex.boost.file.ui.appmanager.apk.model.AppListItem
import com.ralrobex.boost.file.ui.appmanager.uninstaller.adapter.AppListAdapter
import com.ralrobex.boost.file.ui.appmanager.uninstaller.model.AppFileTitleData
import com.ralrobex.boost.file.ui.appmanager.uninstaller.model.AppPackageItem
import com.ralrobex.boost.file.ui.appmanager.uninstaller.receiver.AppPackageReceiver
import com.ralrobex.boost.file.ui.base.BaseFragment
import com.ralrobex.boost.file.util.ClickThrottle
import com.ralrobex.boost.file.util.DateUtils
import com.ralrobex.boost.file.util.FileSizeFormatter
import com.ralrobex.boost.file.appinfo.PackageUtils
import com.common.glide.ImageLoader
import com.prirara.module.ads.keep.IContract
import com.prirara.module.ads.keep.MagicAds
import com.prirara.module.sdk.AdListener
import com.meldabex.adv.help.AdvDataHelper
import com.meldabex.adv.help.eventbus.AdvEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class UnInstallerFragment : BaseFragment() {

    private var recyclerView: RecyclerView? = null

    /**
     * Apps checked for batch uninstall. The selection handler given to the adapter fills this
     * list, and onActivityResult drains it one item per system uninstall result.
     */
    var selectedEntries: MutableList<AppPackageItem>
        private set
    /**
     * Item whose system uninstall screen was launched last; onActivityResult uses it to know which
     * selected entry has just been handled.
     */
    private var pendingEntry: AppPackageItem? = null

    /**
     * Rows shown by the adapter: after loading, index 0 is headerEntry and the rest are
     * AppPackageItem rows, which is why app counts subtract one.
     */
    val entries: MutableList<AppListItem>
    private val packageReceiver: AppPackageReceiver
    val headerEntry: AppFileTitleData

    /**
     * True while the list is sorted by size. When it is true, each size batch from calculateSizes
     * re-sorts by size; otherwise the date order is kept.
     */
    var allSelected: Boolean = true

    /**
     * 总应用大小
     */
    private val totalSize: Long
        get() {
            // An item without stats counts its apkSize, otherwise its cacheSize, the same choice
            // SizeComparator and the detail dialog make. For example, one app with no stats and
            // apkSize 10 MB plus one with stats and cacheSize 4 MB gives 14 MB; the header row
            // adds nothing.
            var totalSize: Long = 0
            for (item in entries) {
                if (item is AppPackageItem) {
                    totalSize += if (item.stats == null) item.apkSize else item.cacheSize
                }
            }
            return totalSize
        }

    /**
     * adapter
     */
    var adapter: AppListAdapter? = null

    /**空view*/
    private var emptyView: View? = null

    /**loading view*/
    private var loadingView: View? = null

    /** 卸载按钮 */
    var uninstallButton: View? = null
        private set


    /** Ads结构 */
    private var adContainer: ViewGroup? = null
    private var adView: IContract.IAdvView<*, *>? = null
    /**
     * Running total of the sizes of selected entries removed in onActivityResult; it only grows.
     */
    var uninstalledSize: Long = 0
        private set

    private var cache: HashMap<*, *>? = null

    private var loadSubscription: Subscription? = null
    private var sizeSubscription: Subscription? = null

    /**
     * 初始化参数信息
     */
    init {
        selectedEntries = ArrayList()
        entries = ArrayList()
        packageReceiver = AppPackageReceiver()
        headerEntry = AppFileTitleData()
    }

    companion object {
        fun create(): UnInstallerFragment {
            return UnInstallerFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.appmanager_uninstall_fragment, container, false)
        initViews(view)
        loadApps()
        registerEventBus(this)
        // The receiver is registered here and unregistered in onDestroy, so it stays active beyond
        // the view's own lifetime.
        packageReceiver.register(context)
        packageReceiver.setCallback { intent ->
            when (intent?.action) {
                Intent.ACTION_PACKAGE_ADDED ->
                    addPackage(intent!!.data!!.encodedSchemeSpecificPart)
                Intent.ACTION_PACKAGE_REMOVED ->
                    removePackage(intent!!.data!!.encodedSchemeSpecificPart)
                Intent.ACTION_PACKAGE_CHANGED -> {
                    // A changed package is first appended as a fresh item, and then removePackage
                    // drops the first row matching that name.
                    val pkg = intent!!.data!!.encodedSchemeSpecificPart
                    addPackage(pkg)
                    removePackage(pkg)
                }
            }
        }
        return view
    }

    /**
     * 删除已经卸载的应用
     */
    private fun removePackage(pkg: String?) {
        // The loop stops at the first match, so the removal inside it is followed at once by break
        // and the iterator is never advanced again. The same item is also dropped from
        // selectedEntries so a batch uninstall will not launch it. updateView runs even when
        // nothing matched.
        for (b in entries) {
            if (b is AppPackageItem && b.appInfo.packageName == pkg) {
                entries.remove(b)
                if (selectedEntries.contains(b)) {
                    selectedEntries.remove(b)
                }
                break
            }
        }
        updateView()
    }

    /**
     * 新安装了应用
     */
    private fun addPackage(pkg: String?) {
        if (pkg != null) {
            // Nothing changes when no item comes back. A new row is appended at the end without
            // re-sorting, and the header is refreshed here rather than through updateView.
            val item = PackageUtils.getAppInfo(context, pkg)
            if (item != null) {
                entries.add(item)
                // Subtracts one for the header row at index 0.
                headerEntry.appNum = entries.size - 1
                headerEntry.appSize = totalSize
                adapter?.notifyDataSetChanged()
            }
        }

    }

    /**
     * 初始化View数据
     */
    private fun initViews(view: View) {
        emptyView = view.findViewById(R.id.empty_view)
        loadingView = view.findViewById(R.id.loading_view)
        recyclerView = view.findViewById(R.id.recyclerView)
        adContainer = view.findViewById<ViewGroup>(R.id.adv_container)
        val manager = LinearLayoutManager(context)
        recyclerView?.setLayoutManager(manager)
        uninstallButton = view.findViewById(R.id.bt_uninstall)
        uninstallButton?.setOnClickListener {
            // Nothing happens when no app is selected or the fragment is detached from its
            // activity.
            if (selectedEntries.isNotEmpty() && activity != null) {
                MaterialDialog.Builder(activity!!)
                        .title(R.string.uninstall)
                        .content(context?.resources?.getQuantityString(R.plurals.uninstalled_dialog_content, selectedEntries.size, selectedEntries.size) ?: "")
                        .positiveText(R.string.uninstalled_dialog_uninstall)
                        .negativeText(R.string.cancle_l)
                        .positiveColor(context!!.resources.getColor(R.color.color_4C83FF))
                        .negativeColor(context!!.resources.getColor(R.color.color_C8CADB))
                        .onAny(MaterialDialog.SingleButtonCallback { _, which ->
                            if (which == DialogAction.POSITIVE) {
                                // Reports "0" for a single app and "1" for several.
                                if (selectedEntries.size == 1){
                                    StatsReporter.report("app_uninstall", "0")
                                }else if(selectedEntries.size > 1){
                                    StatsReporter.report("app_uninstall", "1")
                                }
                                // Only the first selected app is launched here, with a result
                                // requested. onActivityResult then launches the remaining ones one
                                // at a time.
                                selectedEntries.apply {
                                    if(isNotEmpty()){
                                        uninstall(first() , false)
                                    }
                                }
                            }
                        })
                        .show()
            }
        }
    }

    /**
     * 从数据的加载和展示Loading进度以及点击item显示卸载对话框
     */
    private fun loadApps() {
        // The loading view stays visible until updateView hides it.
        loadingView?.visibility = View.VISIBLE
        // AppListLoader runs on the background scheduler, and results are delivered on the Android
        // main thread, where the list and adapter are changed.
        loadSubscription = Observable.create(AppListLoader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<ArrayList<AppPackageItem>>() {
                    override fun onNext(t: ArrayList<AppPackageItem>?) {
                        if (t != null) {
                            // Size calculation starts before entries is rebuilt. It works on the
                            // same item objects, so its later batches update rows that are already
                            // in the list.
                            calculateSizes(t)
                            entries.clear()
                            // The header goes in first, and both comparators keep it at the front.
                            entries.add(headerEntry)
                            entries.addAll(t)
                            val uninstallDialog: (applicationEntry: AppPackageItem) -> Unit = { applicationEntry ->
                                if (!ClickThrottle.isRapidRepeat() && activity != null) {
                                    val size =
                                            if (applicationEntry.stats == null)
                                                FileSizeFormatter.format(applicationEntry.apkSize, 1)
                                            else
                                                FileSizeFormatter.format(applicationEntry.cacheSize, 1)
                                    // Shows the localized "today" label when the last update falls
                                    // on the current day, otherwise a slash-formatted date.
                                    val today = DateUtils.isSameDay(applicationEntry.lastUpdateTime, System.currentTimeMillis())
                                    val date: String? = if (today) context?.getString(R.string.today) else DateUtils.formatDateSlash(applicationEntry.lastUpdateTime)
                                    val customView = View.inflate(context, R.layout.appmanager_dialog_single_uninstall, null)
                                    val iconView = customView.findViewById<ImageView>(R.id.iv_icon)
                                    val nameView = customView.findViewById<TextView>(R.id.tv_app_name)
                                    val sizeView = customView.findViewById<TextView>(R.id.tv_size)
                                    val versionView = customView.findViewById<TextView>(R.id.tv_version)
                                    val packageView = customView.findViewById<TextView>(R.id.tv_package_name)
                                    val installedView = customView.findViewById<TextView>(R.id.tv_installed_date)
                                    ImageLoader.loadInstalledAppIcon(iconView, applicationEntry.appInfo.packageName, R.mipmap.filebrowser_file_apk)
                                    nameView.setText(applicationEntry.appName)
                                    sizeView.text = getString(R.string.size_num, size)
                                    versionView.text = getString(R.string.version_num, applicationEntry.versionName)
                                    packageView.text = getString(R.string.apk_package_name, applicationEntry.appInfo.packageName)
                                    installedView.text = getString(R.string.date_installed, date)
                                    MaterialDialog.Builder(activity!!)
                                            .customView(customView, true)
                                            .positiveText(R.string.uninstalled_dialog_uninstall)
                                            .negativeText(R.string.cancle_l)
                                            .positiveColor(context!!.resources.getColor(R.color.color_4C83FF))
                                            .negativeColor(context!!.resources.getColor(R.color.color_C8CADB))
                                            .onAny(object : MaterialDialog.SingleButtonCallback {
                                                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                                    if (which == DialogAction.POSITIVE) {
                                                        StatsReporter.report("app_uninstall", "0")
                                                        // Launched with isDirectly true, so no result is
                                                        // requested and onActivityResult does not process
                                                        // it; the removal broadcast updates the list
                                                        // instead.
                                                        uninstall(applicationEntry, true)
                                                    }
                                                }
                                            })
                                            .show()
                                }
                            }

                            /**
                             * 勾选条目时更新待卸载列表
                             */
                            val selectionHandler: (applicationEntry: AppPackageItem, checked: Boolean) -> Unit = { applicationEntry, checked ->
                                if (checked) {
                                    // The contains checks keep selectedEntries free of repeats,
                                    // and the button stays enabled while at least one entry
                                    // remains.
                                    if (!selectedEntries.contains(applicationEntry)) {
                                        selectedEntries.add(applicationEntry)
                                        uninstallButton?.isEnabled = selectedEntries.size != 0
                                    }
                                } else {
                                    if (selectedEntries.contains(applicationEntry)) {
                                        selectedEntries.remove(applicationEntry)
                                        uninstallButton?.isEnabled = selectedEntries.size != 0
                                    }
                                }
                            }
                            adapter = AppListAdapter(entries, uninstallDialog, selectionHandler)

                            // The callback switches the sort mode: true sorts by size and false
                            // sorts by date. The mode is recorded in allSelected and in the header
                            // before the adapter is notified.
                            adapter?.setCheckCallback { result ->
                                if (result) {
                                    allSelected = true
                                    sortBySize()
                                    headerEntry.isSortBySize = true
                                    adapter?.notifyDataSetChanged()
                                } else {
                                    allSelected = false
                                    sortByDate()
                                    headerEntry.isSortBySize = false
                                    adapter?.notifyDataSetChanged()
                                }
                            }
                            // The initial order is by size, matching the default of true in
                            // allSelected.
                            sortBySize()
                            updateView()
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onCompleted() {
                    }
                })

    }

    private fun calculateSizes(list: ArrayList<AppPackageItem>) {
        // SizeLoader emits true after every 20 finished sizes and after the last one. It also
        // emits false once its loop has queued all requests, and only true triggers a re-sort and
        // refresh.
        sizeSubscription = Observable.create(SizeLoader(list))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Boolean>() {
                    override fun onNext(t: Boolean) {
                        if (t) {
                            if (allSelected) {
                                sortBySize()
                            }
                            updateView()
                        }
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onCompleted() {

                    }
                })
    }

    /**
     * 刷新数据成功数据
     */
    private fun updateView() {
        // The header count excludes the header row itself. When the count is zero, the empty view
        // is shown and the adapter is not attached. Otherwise an ad group is requested, and the
        // adapter is attached on the first call or notified on later calls.
        loadingView?.visibility = View.GONE
        headerEntry.appNum = entries.size - 1
        headerEntry.appSize = totalSize
        uninstallButton?.isEnabled = selectedEntries.isNotEmpty()
        if (headerEntry.appNum == 0) {
            emptyView?.visibility = View.VISIBLE
        } else {
            AdvDataHelper.getInstance().beginRequestAdvGroup(1393)
            emptyView?.visibility = View.GONE
            if (recyclerView?.adapter != null) {
                recyclerView?.adapter!!.notifyDataSetChanged()
            } else {
                recyclerView?.adapter = adapter
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        packageReceiver.unregister(context)
        unregisterEventBus(this)
        // Releases the current ad card, if any, along with the receiver and event bus
        // registration.
        adView?.destroyAd()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AdvEvent) {
        // Only events for the group requested in updateView are handled.
        if (event.mid == 1393) {
            loadAd(event.mid)
        }
    }

    private fun loadAd(mid: Int) {
        // Any previous card is destroyed before a new one replaces it in the container.
        if (adView != null) {
            adView!!.destroyAd()
        }
        adView = MagicAds.getAdCardView(mid, AdCardConfigHelper.createDefaultConfig(), R.layout.ad_list_banner_layout)
        if (adView != null) {
            // Closing the ad empties and hides its container.
            adView?.addAdListener(object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    adContainer?.removeAllViews()
                    adContainer?.visibility = View.GONE
                }
            })
            adView?.itemView?.setBackgroundColor(AdCardConfigHelper.randomBgColor())
            adContainer?.removeAllViews()
            adContainer?.setVisibility(View.VISIBLE)
            adContainer?.addView(adView?.itemView)
            // Clicking requests the ad group again, so a fresh card loads when its event arrives.
            adView!!.addAdListener(object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    AdvDataHelper.getInstance().beginRequestAdvGroup(1393)
                }
            })
        }
    }

    fun uninstall(item: AppPackageItem?, isDirectly: Boolean) {
        // Skipped when the item is null or the activity is missing or finishing.
        if (activity != null && !activity!!.isFinishing && item != null) {
            startUninstall(item, isDirectly)
        }
    }

    private fun startUninstall(item: AppPackageItem, isDirectly: Boolean) {
        // For example, "package:com.example.app"; ACTION_DELETE with this URI opens the system
        // uninstall screen for that app.
        val packageURI = Uri.parse("package:" + item.appInfo.packageName)
        val uninstallIntent = Intent(Intent.ACTION_DELETE, packageURI)
        try {
            // pendingEntry is set before launching so onActivityResult can find it. If the launch
            // throws, the exception is swallowed and pendingEntry stays set.
            pendingEntry = item
            if (isDirectly) {
                activity?.startActivity(uninstallIntent)
            } else {
                // Request code 101 is the one onActivityResult checks for.
                startActivityForResult(uninstallIntent, 101)
            }
        } catch (e: Exception) {
            //跳系统的卸载界面失败，抛出异常
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This runs for any result code, whether or not the app was actually removed. The pending
        // item is unchecked, dropped from the selection, and its apkSize is added to
        // uninstalledSize. The next selected item is then launched, so the chain ends when
        // selectedEntries is empty. Removing the row itself is left to the package receiver.
        if (requestCode == 101) {
            pendingEntry?.isChecked = false
            val pending: AppPackageItem? = pendingEntry
            if (pending != null && selectedEntries.contains(pending)) {
                selectedEntries.remove(pending)
                // The same size the row and totalSize show.
                uninstalledSize += if (pending.stats == null) pending.apkSize else pending.cacheSize
                pendingEntry = null
            }
            selectedEntries.apply {
                if(isNotEmpty()){
                    uninstall(first() , false)
                }
            }
            updateView()
        }
    }

    fun sortByDate() {
        // Newest update first, with the header kept at the front.
        entries.sortWith(InstallDateComparator)
    }

    fun sortBySize() {
        entries.sortWith(SizeComparator)
    }

    fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadSubscription?.unsubscribe()
        sizeSubscription?.unsubscribe()
        clearCache()
    }

    /**
     * Orders app rows by lastUpdateTime, descending; equal dates compare as 0. Any comparison involving a non-app row keeps the header ahead of apps.
     */
    private object InstallDateComparator : Comparator<AppListItem> {
        override fun compare(a: AppListItem, b: AppListItem): Int {
            val dateA: Long
            val dateB: Long
            if (a is AppPackageItem && b is AppPackageItem) {
                dateA = a.lastUpdateTime
                dateB = b.lastUpdateTime
                return dateB.compareTo(dateA)
            } else {
                // App versus header returns 1, so the header comes first; header versus app
                // returns -1.
                return if (a is AppPackageItem && b is AppFileTitleData) 1 else -1
            }
        }

    }

    /**
     * Sorts in descending order of each side's own effective size: apkSize for an item without
     * stats, cacheSize for one with stats. For example, a with no stats and apkSize 50 against b
     * with stats and cacheSize 30 gives 50 > 30, returns -1, and a comes first.
     */
    private object SizeComparator : Comparator<AppListItem> {

        override fun compare(a: AppListItem, b: AppListItem): Int {
            val sizeA: Long
            val sizeB: Long
            if (a is AppPackageItem && b is AppPackageItem) {
                if (a.stats == null && b.stats == null) {
                    sizeA = a.apkSize
                    sizeB = b.apkSize
                    return sizeB.compareTo(sizeA)
                } else if (a.stats != null && b.stats != null) {
                    sizeA = a.cacheSize
                    sizeB = b.cacheSize
                    return sizeB.compareTo(sizeA)
                } else if (a.stats == null && b.stats != null) {
                    sizeA = a.apkSize
                    sizeB = b.cacheSize
                    return sizeB.compareTo(sizeA)
                } else {
                    return b.apkSize.compareTo(a.cacheSize)
                }
            } else {
                return if (a is AppPackageItem && b is AppFileTitleData) 1 else -1
            }
        }

    }

    private object AppListLoader : Observable.OnSubscribe<ArrayList<AppPackageItem>> {
        override fun call(subscriber: Subscriber<in ArrayList<AppPackageItem>>) {
            // Emits the user-app list once, without calling onCompleted.
            subscriber.onNext(PackageUtils.getUserApps(App.getAppContext()))
        }
    }

    private class SizeLoader(private val list: ArrayList<AppPackageItem>) : Observable.OnSubscribe<Boolean> {

        override fun call(subscriber: Subscriber<in Boolean>) {
            // The counter is incremented in the callbacks. With 45 items, for instance, true is
            // emitted at 20, 40 and 45.
            var i = 0
            for (item in list) {
                item.getPackageSize(App.getAppContext(), object : AppPackageItem.SizeResultCallback {
                    override fun onSizeResult(succeeded: Boolean, size: Long, otherSize: Long) {
                        if (succeeded) {
                            item.stats = PackageStats(item.appInfo.packageName)
                            item.cacheSize = size
                        }
                        i++
                        // 每完成20个或全部完成时通知刷新
                        if (i == list.size || i % 20 == 0) {
                            subscriber.onNext(true)
                        }
                    }
                })

            }
            // Emitted once every request is made, which can be before the callbacks finish; the
            // subscriber ignores false.
            subscriber.onNext(false)
        }

    }
}
