/*
 * Lists the folders that hold photos or videos, depending on the category passed in the intent,
 * and opens a folder's detail screen when its row is tapped. onCreate reads the category, sets up
 * the list, starts the folder query and registers for bus events. loadFiles runs the query on an
 * IO thread and hands the result to showFiles on the main thread, which builds a new
 * DirectoryAdapter each time. A scan-result event reruns the query, and a banner ad is requested
 * once the list is non-empty and shown when the matching ad event arrives. onDestroy unregisters
 * from the bus, releases the banner and cancels the pending query.
 */
package com.ralrobex.boost.file.ui.filemanager.filedirectory;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ad.AdCardConfigHelper;
import com.ralrobex.boost.file.module.holder.ScanResultHolder;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.filecategory.FileGroup;
import com.ralrobex.boost.file.module.media.query.MediaLoader;
import com.ralrobex.boost.file.module.media.query.VideoScanner2;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.eventbus.AdvEvent;

import rx.Observable;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileDirectoryActivity extends BaseActivity {
    private FileCategory fileType;
    private View loadingView, emptyView;
    private RecyclerView recyclerView;
    private DirectoryAdapter adapter;
    private ViewGroup adContainer;
    private IContract.IAdvView adView;
    private int adGroupId;
    private rx.Subscription loadSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyDefaultTheme = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filemanager_comment_recycleview_activity);
        // readIntent must run before loadFiles, because the query chooses its loader from
        // fileType. initViews must run before any result can reach showFiles.
        readIntent();
        initViews();
        loadFiles();
        registerEventBus(this);
    }

    /**
     * For any other category, or none, the title is left unchanged, adGroupId stays 0 and the
     * query later delivers null data.
     */
    private void readIntent() {
        fileType = (FileCategory) getIntent().getSerializableExtra("extras_file_type");
        if (fileType != null && fileType.isPhoto()) {
            setTitleText(R.string.images);
            adGroupId = 1393;
        } else if (fileType != null && fileType.isVideo()) {
            setTitleText(R.string.videos);
            adGroupId = 1393;
        }
    }

    private void initViews() {
        adContainer = findViewById(R.id.adv_container);
        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.reclycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void loadFiles() {
        // Query the folders in the background and show them on the main thread
        loadSubscription = Observable.create((Observable.OnSubscribe<List>) subscriber -> {
            List<FileGroup> data = null;
            try {
                if (fileType != null && fileType.isPhoto()) {
                    data = MediaLoader.getImageBuckets(context);
                } else if (fileType != null && fileType.isVideo()) {
                    data = VideoScanner2.loadVideoFolders(context);
                }
                // onNext is emitted even when data is still null, for example when no recognised
                // category was given.
                subscriber.onNext(data);
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe((rx.functions.Action1<List>) list -> showFiles(list));
    }

    /**
     * Replaces the adapter on each load, so anything held by the previous adapter is dropped. An
     * ad group is requested only when at least one folder was found.
     */
    private void showFiles(List<FileGroup> result) {
        loadingView.setVisibility(View.GONE);
        adapter = new DirectoryAdapter(result);
        // Both branches open the same detail screen. When the category is not recognised, a tap
        // does nothing.
        adapter.setItemClickListener((view, pos) -> {
            FileGroup f = adapter.getItem(pos);
            if (fileType != null && fileType.isPhoto()) {
                Navigator.openFileDirectoryDetail(context, f);
            } else if (fileType != null && fileType.isVideo()) {
                Navigator.openFileDirectoryDetail(context, f);
            }

        });
        recyclerView.setAdapter(adapter);
        if (adapter.getItemCount() > 0) {
            setEmptyState(false);
            AdvDataHelper.getInstance().beginRequestAdvGroup(adGroupId);
        } else {
            setEmptyState(true);
        }
    }

    /**
     * Keeps exactly one of the empty view and the list visible.
     */
    private void setEmptyState(boolean empty) {
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread, so it can call loadFiles directly. Any photo or video scan triggers
     * a reload whatever this screen's own category is; for example, a photo scan also reloads the
     * video folder list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScanResultHolder event) {
        if (event == null || event.bundle == null) {
            return;
        }
        if (event.bundle.isPhoto() || event.bundle.isVideo()) {
            loadFiles();
        }
    }

    /**
     * The banner is shown only when the event id matches this screen's group and the list has
     * rows. An ad event that arrives while the list is empty or still loading is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdvEvent event) {
        if (event != null) {
            if (adGroupId == event.getMid() && adapter != null && adapter.getItemCount() > 0) {
                showAd(event.getMid());
            }
        }
    }

    /**
     * Destroys the previous banner before creating a new one, so only one banner is live at a
     * time. If no view is returned, the container is left as it was.
     */
    private void showAd(int mid) {
        if (adView != null) {
            adView.destroyAd();
        }
        adView = MagicAds.getAdCardView(mid, AdCardConfigHelper.createDefaultConfig(), R.layout.ad_list_banner_layout);
        if (adView != null) {
            // Closing the banner hides the container. Clicking it requests the group again, and
            // the reply arrives as another AdvEvent that replaces this banner through showAd.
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
                    AdvDataHelper.getInstance().beginRequestAdvGroup(adGroupId);
                }
            });
            View view = adView.getItemView();
            view.setBackgroundColor(AdCardConfigHelper.randomBgColor());
            adContainer.removeAllViews();
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(adView.getItemView());
        }
    }

    /**
     * Unregisters from the bus so no events reach a destroyed screen, releases the banner, and
     * cancels the last folder query.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus(this);
        if (adView != null) {
            adView.destroyAd();
        }
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
    }
}
