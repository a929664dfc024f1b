/*
 * Lists user apps of at least 100 MB for the user to delete, with a dismissible tips card on top.
 * App sizes are gathered on an io thread and the finished list is shown on the main thread.
 * Tapping an app asks for confirmation and then opens its system details page. When the activity
 * resumes after that, the chosen app is measured again and its row is removed or updated. Showing
 * a non-empty list requests ad group 1393, and the ad card is placed when a matching AdvEvent
 * arrives through the event bus registered in onCreate.
 */
package com.ralrobex.boost.file.ui.phonehandset;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ad.AdCardConfigHelper;
import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.module.clean.util.CommonUtil;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.appmanager.uninstaller.model.AppPackageItem;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.ui.phonehandset.adapter.AppResetAdapter;
import com.ralrobex.boost.file.appinfo.PackageUtils;
import com.common.clean.widget.circleprogress.CircleProgressView;
import com.common.glide.decoder.PackageInfoModel;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.eventbus.AdvEvent;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用重置
 */
public class AppResetListActivity extends BaseActivity implements AppResetAdapter.AppResetClickListener {
    private CircleProgressView progressView;
    private RecyclerView recyclerView;
    private AppResetAdapter adapter;
    /**
     * App picked for deletion; set when the delete dialog is confirmed and consumed by the next
     * onResume.
     */
    private PackageInfoModel pendingDeleteItem;

    private ViewGroup adContainer;
    /**
     * Ad card on screen, destroyed before it is replaced and in onDestroy.
     */
    private IContract.IAdvView adView;
    /**
     * Kept so onDestroy can unsubscribe from the app-size load.
     */
    private Subscription loadSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_reset_list_layout);
        setTitleText(R.string.app_reset);
        setBackIcon(R.drawable.ic_back_black);
        setTitleTextColor(Color.parseColor("#54547B"));
        bindViews();
        loadAppList();
        // Registers this activity for onMessageEvent; unregistered in onDestroy.
        registerEventBus(this);
    }

    private void bindViews() {
        progressView = (CircleProgressView) findViewById(R.id.app_reset_progress);
        recyclerView = (RecyclerView) findViewById(R.id.app_reset_recyclerview);
        adContainer = (ViewGroup) findViewById(R.id.adv_container);
    }

    /**
     * Sorts the list in place, then inserts the tips card sentinel at index 0 while the preference
     * is true, which is its default; onItemClick recognises the card by its package name. Because
     * the card is added after sorting, it stays first; the same list object is returned.
     */
    private List<PackageInfoModel> withTipsCard(List<PackageInfoModel> result) {
        if (result.size() > 0) {
            // Compares in reverse order, so bigger sizes sort first.
            Collections.sort(result, (lhs, rhs) -> Long.compare(rhs.size, lhs.size));
        }
        if (PrefsHelper.getBoolean("space_is_show_app_reset_top_tips_card", true)) {
            PackageInfoModel packageInfoModel = new PackageInfoModel();
            packageInfoModel.packageName = "top.tips.card.pks.name";
            result.add(0, packageInfoModel);
        }
        return result;
    }

    /**
     * Builds the list of user apps of at least 100 MB, largest first, with the tips card at index
     * 0 while it is enabled. The list is emitted when every app has reported its size (at once
     * when there is no user app).
     */
    private void loadAppList() {
        loadSubscription = Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            final List<PackageInfoModel> result = new ArrayList<>();
            final ArrayList<AppPackageItem> pkgList = PackageUtils.getUserApps(App.getAppContext());
            // One-element array so the size callbacks can update the count; each increment and
            // check is done under a lock on the array.
            final int[] answered = {0};
            // With no user apps no size callback ever runs, so the list, possibly holding only the
            // tips card, is emitted here.
            if (pkgList.isEmpty()) {
                subscriber.onNext(withTipsCard(result));
            }
            for (final AppPackageItem pkg : pkgList) {
                pkg.getPackageSize(App.getAppContext(), (success, pkgName, size) -> {
                    // 100 * 1024 * 1024 = 104,857,600 bytes; apps whose size query fails or is
                    // smaller are left out but still count as answered below.
                    if (success && size >= 100L * 1024L * 1024L) {
                        PackageInfoModel packageInfoModel = new PackageInfoModel();
                        packageInfoModel.packageName = pkg.appInfo.packageName;
                        packageInfoModel.size = size;
                        packageInfoModel.appName = pkg.appName;
                        result.add(packageInfoModel);
                    }
                    // the list is emitted once every app has reported its size
                    synchronized (answered) {
                        answered[0]++;
                        // For example, with three user apps the list is emitted only by the third
                        // callback, whatever order the callbacks arrive in.
                        if (answered[0] == pkgList.size()) {
                            subscriber.onNext(withTipsCard(result));
                        }
                    }
                });
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        showApps((List<PackageInfoModel>) o);
                    }

                    public void showApps(List<PackageInfoModel> result) {
                        // The tips card counts as an item, so with the card on the list appears
                        // even when no app is large enough; with the card off and no large app,
                        // the progress view stays visible.
                        if (result.size() > 0) {
                            // Asks for ad group 1393; the ad arrives later as an AdvEvent handled
                            // by onMessageEvent.
                            AdvDataHelper.getInstance().beginRequestAdvGroup(1393);
                            progressView.setVisibility(View.GONE);
                            adapter = new AppResetAdapter();
                            adapter.setItems(result);
                            adapter.setClickListener(AppResetListActivity.this);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppResetListActivity.this);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            recyclerView.setItemAnimator(new SlideItemAnimator());
                            recyclerView.setAdapter(adapter);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(final PackageInfoModel item, View view) {
        // Tapping the tips card turns its preference off, so withTipsCard skips it on later loads;
        // the card is always at index 0, hence notifyItemRemoved(0).
        if ("top.tips.card.pks.name".equals(item.packageName)) {
            PrefsHelper.putBoolean("space_is_show_app_reset_top_tips_card", false);
            adapter.getItems().remove(item);
            adapter.notifyItemRemoved(0);
        } else {
            confirmDelete(item);
        }
    }

    /**
     * Confirming stores the item and opens the app's system details page; the row is not touched
     * until onResume measures the app again.
     */
    private void confirmDelete(final PackageInfoModel item) {
        final String notice = getString(R.string.app_reset_dialog_notice_text, item.appName);
        new MaterialDialog.Builder(this)
                .title(R.string.app_reset)
                .titleColor(0xFF263238)
                .content(notice)
                .contentColor(0x8A000000)
                .positiveColor(0xFFFF5252)
                .positiveText(R.string.delete)
                .negativeColor(0x99000000)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> {
                    pendingDeleteItem = item;
                    CommonUtil.openAppDetails(AppResetListActivity.this, item.packageName);
                    StatsReporter.report("space_appreset_delete");
                })
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pending item is cleared before refreshing, so a later resume does not measure it
        // again.
        if (pendingDeleteItem != null) {
            PackageInfoModel item = pendingDeleteItem;
            pendingDeleteItem = null;
            refreshItemSize(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus(this);
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        if (adView != null) {
            adView.destroyAd();
        }
    }

    /**
     * Delivered on the main thread; only events for ad group 1393 load a card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdvEvent event) {
        if (event == null) {
            return;
        }
        if (1393 == event.getMid()) {
            loadAdCard(event.getMid());
        }
    }

    /**
     * Replaces any current card. If no card is available, adView stays null and the container is
     * left as it was. Closing the ad hides the container, and clicking it requests group 1393
     * again, so a later event replaces the card.
     */
    private void loadAdCard(int mid) {
        if (adView != null) {
            adView.destroyAd();
        }
        adView = MagicAds.getAdCardView(mid, AdCardConfigHelper.createDefaultConfig(), R.layout.ad_list_banner_layout);
        if (adView != null) {
            adView.addAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdvDataHelper.getInstance().beginRequestAdvGroup(1393);
                }
            });
            adView.getItemView().setBackgroundColor(AdCardConfigHelper.randomBgColor());
            adContainer.removeAllViews();
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(adView.getItemView());
        }
    }

    @SuppressLint("PrivateApi")
    private void refreshItemSize(final PackageInfoModel item) {
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            PackageUtils.loadAppSize(App.getAppContext(), item.packageName, (success, packageName, size) -> {
                if (success) {
                    if (size <= 100L * 1024L * 1024L) {
                        // Adapter changes are posted to the main thread, where RecyclerView
                        // updates must happen, since the size callback may run elsewhere.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The index is read before removal so notifyItemRemoved gets the
                                // row's old position.
                                int index = adapter.getItems().indexOf(item);
                                adapter.getItems().remove(item);
                                adapter.notifyItemRemoved(index);
                            }
                        });
                    } else {
                        if (size != item.size) {
                            item.size = size;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            });
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean result) {

            }
        });
    }
}
