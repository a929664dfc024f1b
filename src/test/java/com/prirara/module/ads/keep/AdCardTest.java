package com.prirara.module.ads.keep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.mm.lib.boost.process.ProcessManagerTest;
import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.R;
import com.prirara.module.ads.tools.UserPresentReceiver;
import com.prirara.module.facebook.FacebookCardHolder;
import com.prirara.module.sdk.AdListener;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.report.ReportContract;
import com.prirara.module.sdk.report.store.AdvReportDao;
import com.prirara.module.sdk.sdk.advconfig.AdvConfigManager;
import com.prirara.module.sdk.sdk.entity.EntityParser;
import com.prirara.module.sdk.sdk.entity.Source;
import com.ralrobex.boost.file.base.Statics;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad cards built by MagicAds from ad data made for the run, shown in an activity.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AdCardTest {

    /** The network side of an ad: it records what the card asks of it. */
    static class RecordingAd extends BaseNativeAd {
        final List<String> calls = new ArrayList<>();
        Object nativeAd;
        View adView;
        List<? extends View> clickable;

        @Override public Object getNativeAd() { return nativeAd; }
        @Override public View getAdView() { return adView; }
        @Override public void registerView(View view, List<? extends View> clickableViews) {
            calls.add("register");
            clickable = new ArrayList<>(clickableViews);
        }
        @Override public void showAd(int mid) { calls.add("show " + mid); }
        @Override public void unregisterView(View view) { calls.add("unregister"); }
        @Override public void destroyAd(int mid) { calls.add("destroy " + mid); }
    }

    static class Events extends AdListener {
        final List<String> seen = new ArrayList<>();
        @Override public void onAdDisplayed() { seen.add("displayed"); }
        @Override public void onAdClicked() { seen.add("clicked"); }
        @Override public void onAdClosed() { seen.add("closed"); }
    }

    private Activity activity;
    private FrameLayout container;
    private final RecordingAd ad = new RecordingAd();
    private final Events events = new Events();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // The host's part: the window manager tells the app its window is shown.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        idle();
    }

    private AdvData data(int sid) {
        AdvData data = new AdvData();
        data.sid = sid;
        data.mid = 1394;
        data.title = "Card title";
        data.des = "Card text";
        data.btnName = "Install";
        data.icon = "http://127.0.0.1:9/icon.png";
        data.creatives = "http://127.0.0.1:9/image.png";
        data.openUrl = "http://127.0.0.1:9/landing";
        data.openType = 3;
        data.pkg = "com.example.game";
        Source source = new Source();
        source.setSid(sid);
        data.setSource(source);
        data.setNativeAd(ad);
        return data;
    }

    private IContract.IAdvView<AdvData, AdvCardConfig> show(AdvData data, AdvCardConfig config) {
        IContract.IAdvView<AdvData, AdvCardConfig> card = MagicAds.getAdCardView(activity, data, AdvCardType.TYPE_ADV_NORMAL, config);
        assertNotNull(card);
        card.addAdListener(events);
        container.addView(card.getItemView(), new FrameLayout.LayoutParams(-1, -2));
        idle();
        return card;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Rows of the stats database's event log (t_a_r) of one type and package. */
    private int logRows(int tp, String pkg) {
        Cursor c = activity.getContentResolver().query(ReportContract.LogContract.getContentUri(activity),
                null, "tp = ? and pn = ?", new String[]{String.valueOf(tp), pkg}, null);
        int n = c == null ? 0 : c.getCount();
        if (c != null) c.close();
        return n;
    }

    @Test
    public void aNativeCardShowsTheAdAndCountsOneImpressionOnScreen() throws Exception {
        AdvData data = data(0);
        data.pkg = "com.example.shown";
        IContract.IAdvView<AdvData, AdvCardConfig> card = MagicAds.getAdCardView(activity, data, AdvCardType.TYPE_ADV_NORMAL, new AdvCardConfig());
        card.addAdListener(events);
        idle();
        assertTrue("not on screen yet", events.seen.isEmpty());

        container.addView(card.getItemView(), new FrameLayout.LayoutParams(-1, -2));
        idle();
        View item = card.getItemView();
        assertEquals("Card title", ((TextView) item.findViewById(R.id.ads_title)).getText().toString());
        assertEquals("Card text", ((TextView) item.findViewById(R.id.ads_desc)).getText().toString());
        assertEquals("Install", ((TextView) item.findViewById(R.id.ads_btn)).getText().toString());
        assertEquals(1, ((FrameLayout) item.findViewById(R.id.ads_icon)).getChildCount());
        assertEquals(View.VISIBLE, ((FrameLayout) item.findViewById(R.id.ads_image_container)).getChildAt(0).getVisibility());
        assertTrue(ad.calls.contains("register"));

        item.requestLayout();
        idle();
        assertEquals(1, java.util.Collections.frequency(events.seen, "displayed"));
        // The show's upload is kept (the stats host is closed here) and the show counts towards
        // its network's cap: with a cap of no impressions for sid 0 the slot is over its limit.
        Statics.waitFor(() -> logRows(2, data.pkg) == 1);
        JSONObject caps = new JSONObject("{\"rules\":{\"*:*:0\":[{\"maxImpr\":0}]}}");
        AdvConfigManager.getInstance().updateConfig(activity, EntityParser.parseAdvConfig(caps), caps);
        try {
            Statics.waitFor(() -> AdvConfigManager.getInstance().isWithinLimits(activity, 1394, 0, 0));
        } finally {
            JSONObject none = new JSONObject();
            AdvConfigManager.getInstance().updateConfig(activity, EntityParser.parseAdvConfig(none), none);
        }

        card.destroyAd();
        assertTrue(ad.calls.toString(), ad.calls.containsAll(java.util.Arrays.asList("unregister", "destroy 1394")));
    }

    @Test
    public void theButtonGrowsAndGetsItsTextOnceTheCardIsOnScreen() {
        // the animation lists are shared by the tests of this JVM: drop what earlier cards left running
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        AdvCardConfig config = new AdvCardConfig();
        config.btnAnimator = 1;
        IContract.IAdvView<AdvData, AdvCardConfig> card = MagicAds.getAdCardView(activity, data(0), AdvCardType.TYPE_ADV_NORMAL, config);
        TextView button = card.getItemView().findViewById(R.id.ads_btn);
        assertEquals("", button.getText().toString());
        card.addAdListener(events);
        container.addView(card.getItemView(), new FrameLayout.LayoutParams(-1, -2));
        idle();
        card.getItemView().requestLayout();
        for (int i = 0; i < 20; i++) idle();
        assertTrue(events.seen.contains("displayed"));
        assertEquals("Install", button.getText().toString());
    }

    @Test
    public void aClickOpensTheAdAndWaitsForUnlockWhileLocked() throws Exception {
        AdvData data = data(0);
        View item = show(data, new AdvCardConfig()).getItemView();
        Application app = RuntimeEnvironment.getApplication();

        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        item.findViewById(R.id.ads_title).performClick();
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
        new UserPresentReceiver().onUserPresent(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(data.openUrl, opened.getDataString());
        assertTrue(events.seen.contains("clicked"));
        // the click is kept for install attribution (tp 10) and its upload (tp 3) kept for retry
        Statics.waitFor(() -> logRows(10, data.pkg) == 1 && logRows(3, data.pkg) == 1);
    }

    @Test
    public void theInfoIconReportsTheAdAndTheCloseIconClosesIt() throws Exception {
        AdvCardConfig config = new AdvCardConfig();
        config.isDialogComplain = true;
        View item = show(data(0), config).getItemView();

        item.findViewById(R.id.ads_complain).performClick();
        PopupWindow entry = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(entry.isShowing());
        entry.getContentView().findViewById(R.id.ads_complaint_pop).performClick();
        PopupWindow report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView reasons = report.getContentView().findViewById(R.id.list);
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        report.getContentView().findViewById(R.id.report_bnt).performClick();
        idle();
        assertEquals(activity.getString(R.string.ads_complaint), ShadowToast.getTextOfLatestToast());
        // the complained ad is stored, so the same ad is not filled again this week
        ProcessManagerTest.waitFor(() -> AdvReportDao.exists(activity, "Card title"));
        assertTrue(AdvReportDao.exists(activity, "Card title"));

        item.findViewById(R.id.ads_close).performClick();
        assertTrue(events.seen.contains("closed"));
    }

    @Test
    public void aFacebookCardRegistersTheWholeCardForClicksUnlessFbClickIsZero() {
        for (int fbClick : new int[]{AdvCardConfig.FB_CLICK_DEFAULT, AdvCardConfig.FB_CLICK_0}) {
            AdvCardConfig config = new AdvCardConfig();
            config.fbClick = fbClick;
            AdvData data = data(1);
            View item = View.inflate(activity, R.layout.ads_card_layout_native, null);
            ViewGroup layout = item.findViewById(R.id.ads_card_layout);
            new FacebookCardHolder(item, data, config) {
                {
                    View.inflate(activity, R.layout.ads_card_item_hot_game, layout);
                    setupView();
                }
            }.setItemData(data, config);
            assertEquals("fbClick " + fbClick, fbClick == 1, ad.clickable.contains(layout));
            assertFalse(ad.clickable.contains(item.findViewById(R.id.ads_title)));
        }
    }

    @Test
    public void aBannerCardHoldsTheNetworkViewAndAFullScreenAdShowsItself() {
        ad.adView = new View(activity);
        View item = show(data(28), new AdvCardConfig()).getItemView();
        assertSame(item.findViewById(R.id.ads_card_layout), ad.adView.getParent());

        RecordingAd full = new RecordingAd();
        full.nativeAd = new Object();
        AdvData data = data(15);
        data.setNativeAd(full);
        IContract.IAdvView<AdvData, AdvCardConfig> card = MagicAds.getAdCardView(activity, data, AdvCardType.TYPE_ADV_NORMAL, new AdvCardConfig());
        assertTrue(card.isActiveAd());
        card.showAd();
        assertEquals("show 1394", full.calls.get(full.calls.size() - 1));
    }
}
