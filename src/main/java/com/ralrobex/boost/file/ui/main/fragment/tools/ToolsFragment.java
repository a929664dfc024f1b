/*
 * Shows the tools tab: an app-manager entry, a three-column grid of file-category tiles with item
 * counts, and an ad slot. buildItems creates the tiles, first from a snapshot that has not been
 * refreshed when the view is created, then again from a refreshed snapshot on every onStart.
 * Opening a tool records a code in pendingAction, and the next onResume while the fragment is
 * visible shows a screen ad for that code and then clears it. refreshAd fills the ad slot; it runs
 * on resume and on ad events for id 1391, and a click on the ad requests that group again.
 */
package com.ralrobex.boost.file.ui.main.fragment.tools;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ad.AdCardConfigHelper;
import com.ralrobex.boost.file.ad.ScreenAdScheduler;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.media.query.FileCounter;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.ui.appmanager.AppManagerActivity;
import com.ralrobex.boost.file.ui.base.BaseFragment;
import com.ralrobex.boost.file.ui.base.PermissionsActivity;
import com.ralrobex.boost.file.ui.main.fragment.tools.adapter.FileTypeAdapter;
import com.ralrobex.boost.file.ui.main.fragment.tools.model.FileTypeData;
import com.ralrobex.boost.file.util.ClickThrottle;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.eventbus.AdvEvent;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能选项集合
 */
public class ToolsFragment extends BaseFragment  {

  private static final String TAG = "ToolsFragment";

  RecyclerView commentList;
  FileTypeAdapter adapter;
  /**
   * This single list object is handed to the adapter; buildItems clears and refills it in place.
   */
  List<FileTypeData> items = new ArrayList<>();
  FrameLayout adContainer = null;

  List<AdvData> advDataList;
  /**
   * Replaced by refreshAd whenever new ad data arrives, and destroyed in onDestroy.
   */
  IContract.IAdvView adView;

  /**
   * 0 means no ad is pending; tile and app-manager clicks set a value from 18 to 23, and
   * showPendingAd sets it back to 0 after checking it.
   */
  private int pendingAction;

  private Subscription countSubscription;

  public static ToolsFragment newInstance() {
    return new ToolsFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    // Releases the last ad view that refreshAd created.
    if (adView != null) {
      adView.destroyAd();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.tools_main_fragment, container, false);
    initViews(contentView);

    // Fills the grid straight away from a snapshot that has not been refreshed, so the tiles
    // appear before onStart loads the real counts.
    loadData();

    return contentView;
  }

  @Override
  public void onStart() {
    super.onStart();
    loadMediaItems();
  }

  @Override
  public void onStop() {
    super.onStop();
    if (countSubscription != null) {
      countSubscription.unsubscribe();
      countSubscription = null;
    }
  }

  private void loadData() {
    buildItems(new FileCounter.CountSnapshot());
  }

  private void initViews(View contentView) {
    adContainer = contentView.findViewById(R.id.adContainer);

    contentView.findViewById(R.id.rl_program_manage).setOnClickListener(v -> {
      // The tap does nothing unless ClickThrottle.isIntervalElapsed() returns true; every tile
      // uses the same check.
      if (ClickThrottle.isIntervalElapsed()) {
        StatsReporter.track("tool_appmanager_click");
        Navigator.openUninstallTab(getContext());
        // Set after navigating, so the ad for code 23 is shown when this fragment resumes; this
        // entry opens without asking for a permission.
        pendingAction = 23;
      }
    });

    commentList = contentView.findViewById(R.id.rv_comment_list);
    // Three columns, matching the spanCount given to GridSpacingItemDecoration; the grid itself
    // cannot scroll vertically.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3) {
      @Override
      public boolean canScrollVertically() {
        return false;
      }
    };
    commentList.addItemDecoration(new GridSpacingItemDecoration(3, FileSizeFormatter.dpToPx(getContext(), -18.0F), false));
    commentList.setLayoutManager(gridLayoutManager);
  }

  private void loadMediaItems() {

    // The emitting block builds a snapshot, refreshes it with the context and passes it to onNext
    // below, which rebuilds the tiles from it.
    countSubscription = Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
      FileCounter.CountSnapshot snapshot = new FileCounter.CountSnapshot();
      snapshot.refresh(getContext());
      subscriber.onNext(snapshot);
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Object>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(Object o) {
            // The only value emitted above is a CountSnapshot, so this cast always succeeds.
            handleSnapshot((FileCounter.CountSnapshot) o);
          }

          public void handleSnapshot(FileCounter.CountSnapshot snapshot) {
            buildItems(snapshot);
          }
        });
  }

  private void buildItems(FileCounter.CountSnapshot snapshot) {
    // Clears the list first, so repeated calls (once from onCreateView, then on each onStart)
    // replace the six tiles instead of adding more.
    items.clear();
    items.add(new FileTypeData(0, getContext().getString(R.string.videos), snapshot.countVideos, new Function0<Unit>() {

      @Override
      public Unit invoke() {
        return click();
      }

      public Unit click() {
        if (ClickThrottle.isIntervalElapsed()) {
          StatsReporter.track("tool_video_click");
          // The directory opens only after permission is granted, and pendingAction is set only on
          // that path, so a denied request leads to no screen ad on return.
          requestPermission(() -> {
            Navigator.openFileDirectory(context, FileCategory.Video);
            pendingAction = 18;
          });
        }
        return Unit.INSTANCE;
      }
    }));
    items.add(new FileTypeData(1, getContext().getString(R.string.images), snapshot.countImages, new Function0<Unit>() {
      @Override
      public Unit invoke() {
         return click();
      }

      public Unit click() {
        if (ClickThrottle.isIntervalElapsed()) {
          StatsReporter.track("tool_image_click");
          requestPermission(() -> {
            Navigator.openFileDirectory(context, FileCategory.Photo);
            pendingAction = 19;
          });
        }
        return Unit.INSTANCE;
      }
    }));
    items.add(new FileTypeData(2, getContext().getString(R.string.audio), snapshot.countAudio, new Function0<Unit>() {
      @Override
      public Unit invoke() {
        return click();
      }

      public Unit click() {
        if (ClickThrottle.isIntervalElapsed()) {
          StatsReporter.track("tool_audio_click");
          requestPermission(() -> {
            // The audio and docs tiles pass the Application to the navigator instead of the
            // fragment's context.
            Navigator.openCategory(getActivity().getApplication(), FileCategory.Audio);
            pendingAction = 20;
          });
        }
        return Unit.INSTANCE;
      }
    }));
    items.add(new FileTypeData(3, getContext().getString(R.string.docs), snapshot.countDocs, new Function0<Unit>() {
      @Override
      public Unit invoke() {
        return click();
      }

      public Unit click() {
        if (ClickThrottle.isIntervalElapsed()) {
          StatsReporter.track("tool_doc_click");
          requestPermission(() -> {
            Navigator.openCategory(getActivity().getApplication(), FileCategory.Doc);
            pendingAction = 21;
          });
        }
        return Unit.INSTANCE;
      }
    }));
    items.add(new FileTypeData(4, getContext().getString(R.string.apks), snapshot.countApks, new Function0<Unit>() {
      @Override
      public Unit invoke() {
        return click();
      }

      public Unit click() {
        if (ClickThrottle.isIntervalElapsed()) {
          StatsReporter.track("tool_apk_click");
          requestPermission(() -> {
            Navigator.openAppManagerTab(getContext(), AppManagerActivity.ToSubTab.TAB_APK);

            pendingAction = 22;
          });

        }

        return Unit.INSTANCE;
      }
    }));
    // The More tile passes -1 as its count and sets no pendingAction, so coming back from it shows
    // no screen ad.
    items.add(new FileTypeData(5, getContext().getString(R.string.more), -1, new Function0<Unit>() {
      @Override
      public Unit invoke() {
        return click();
      }

      public Unit click() {
        if (ClickThrottle.isIntervalElapsed()) {
          StatsReporter.track("tool_more");
          requestPermission(() -> Navigator.openMyFiles(getContext()));
        }
        return Unit.INSTANCE;
      }
    }));

    // The adapter is created only once; later calls just notify it, because it was given the same
    // items list that was refilled above.
    if (adapter == null) {
      adapter = new FileTypeAdapter(items);
      commentList.setAdapter(adapter);
    } else {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * The host activity must be a PermissionsActivity, or the cast throws ClassCastException. The
   * runnable runs only when the result reports that permission was granted.
   */
  public void requestPermission(final Runnable runnable) {
    ((PermissionsActivity)getActivity()).requestPermissions((granted, protocol, never) -> {
      if (granted) {
        runnable.run();
      } else {
        onPermissionDenied(granted, protocol, never);
      }
    }, false);
  }

  private void onPermissionDenied(boolean granted, boolean protocol, boolean never) {
    // Passes the denial to the activity only while the activity is still running, and only when
    // the request was not granted, protocol is true and never is false.
    if (getActivity() != null && !getActivity().isFinishing() && !granted && protocol && !never) {
      ((PermissionsActivity)getActivity()).handlePermissionDenied();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // isVisible() also requires the fragment to be added and shown, so a hint that arrives before
    // the view exists requests nothing.
    if (isVisibleToUser && isVisible()) {
      requestAdGroup();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The ad refresh and the pending screen ad both wait until the fragment is visible; if it is
    // not, pendingAction keeps its value until a later resume.
    if (isVisible()) {
      refreshAd();

      showPendingAd();
    }
  }

  private void requestAdGroup() {
    // 1391 must match the id checked in onEventMainThread and the id read in refreshAd.
    AdvDataHelper.getInstance().beginRequestAdvGroup(1391);
  }

  private void showPendingAd() {
    // Only the codes 18 to 23 show an ad, and pendingAction is cleared either way, so each
    // navigation leads to at most one screen ad.
    if (pendingAction == 22 || pendingAction == 23 || pendingAction == 21 || pendingAction == 20 || pendingAction == 19 || pendingAction == 18) {
      ScreenAdScheduler.getInstance().showAd(context, pendingAction);
    }
    pendingAction = 0;
  }

  /**
   * Follows the older greenrobot EventBus naming convention for delivery on the main thread; a
   * null event or one with id 1391 refreshes the slot, and events for other ids are ignored.
   */
  public void onEventMainThread(AdvEvent event) {
    if (event == null || event.getMid() == 1391) {
      refreshAd();
    }
  }

  private void refreshAd() {
    advDataList = AdvDataHelper.getInstance().getAdvData(getActivity(), 1391);
    // When there is no ad data, the slot's content and the current ad view are left as they are.
    if (advDataList == null || advDataList.isEmpty()) {
      return;
    }

    AdvData advData = advDataList.get(0);

    if (advData != null) {
      if (adView != null) {
        // The old ad is destroyed before a new one is requested.
        adView.destroyAd();
      }
      adView = MagicAds.getAdCardView(context, advData, AdCardConfigHelper.createDefaultConfig(), R.layout.ad_tab_tool_native_layout);

      if (adView == null) {
        return;
      }

      View adViewItem = adView.getItemView();
      View resultView;

      // Native ads get a close listener that empties the slot; banner ads are wrapped in a card
      // layout and get no such listener.
      if (!advData.isBannerAd()) {
        adView.addAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            adContainer.removeAllViews();
          }
        });
        resultView = adViewItem;
      } else {
        View adWrapper = View.inflate(context, R.layout.ad_tab_tool_banner_layout, null);
        CardView cardView = adWrapper.findViewById(R.id.cv_ad);

        cardView.addView(adViewItem);

        resultView = adWrapper;
      }

      // Clears the slot first so it holds exactly one ad view.
      adContainer.removeAllViews();
      adContainer.addView(resultView);

      adView.addAdListener(new AdListener() {
        @Override
        public void onAdClicked() {
          super.onAdClicked();
          // Requests a new ad group after a click so that a fresh ad can replace the clicked one.
          requestAdGroup();
        }
      });
    }
  }
}
