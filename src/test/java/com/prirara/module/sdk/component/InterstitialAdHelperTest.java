package com.prirara.module.sdk.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.sdk.advconfig.AdvConfigManager;
import com.prirara.module.sdk.sdk.entity.EntityParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A full-screen ad whose slot has a wait time first shows the wait screen for that many seconds,
 * then the ad itself; the ad dispatcher asks each source's own network (the web source loads its page).
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdHelperTest {

    private int shownMid;

    @Test
    public void waitScreenThenTheAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject config = new JSONObject("{\"limits\":{\"1389:31\":2}}");
        AdvConfigManager.getInstance().updateConfig(app, EntityParser.parseAdvConfig(config), config);
        AdvData data = new AdvData();
        data.mid = 1389;
        data.sid = 31;
        data.setNativeAd(new BaseNativeAd() {
            @Override
            public void showAd(int mid) {
                shownMid = mid;
            }
        });

        data.showAd();
        Intent wait = shadowOf(app).getNextStartedActivity();
        assertEquals(MagicOverActivity.class.getName(), wait.getComponent().getClassName());
        assertEquals(2, wait.getIntExtra("loadTime", 0));
        MagicOverActivity screen = Robolectric.buildActivity(MagicOverActivity.class, wait).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0, shownMid);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1389, shownMid);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFlagSetForAnIdHoldsForEachOfItsSources() throws Exception {
        JSONObject config = new JSONObject("{\"flags\":{\"1389:7:*\":1,\"1389:*:*\":0}}");
        AdvConfigManager.getInstance().updateConfig(RuntimeEnvironment.getApplication(), EntityParser.parseAdvConfig(config), config);
        assertTrue(AdvConfigManager.getInstance().isEnabled(1389, 7, 31));
        assertFalse(AdvConfigManager.getInstance().isEnabled(1389, 8, 31));
    }

    /** Collects the sources whose load ended (EventBus needs a public class). */
    public static class Ended {
        final java.util.List<Integer> sids = new java.util.ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(com.prirara.module.sdk.keep.event.AdListenerEvent e) {
            sids.add(e.getSid());
        }
    }

    @Test
    public void anInterstitialSourceAsksOnlyItsOwnNetwork() {
        Ended ended = new Ended();
        com.prirara.module.sdk.sdk.entity.Source source = new com.prirara.module.sdk.sdk.entity.Source();
        source.setSid(64);
        org.greenrobot.eventbus.EventBus.getDefault().register(ended);
        try {
            com.prirara.module.sdk.support.data.NativeAdDispatcher.getInstance()
                    .onRequestEnd(RuntimeEnvironment.getApplication(), 1389, source, 0);
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(ended);
        }
        // The stand-in network answers "no fill" once: one failure, not a second network's too.
        assertEquals(java.util.Arrays.asList(64), ended.sids);
    }

    @Test
    public void aWebSourceLoadsItsPageInAHiddenWebView() {
        com.prirara.module.sdk.sdk.entity.Source source = new com.prirara.module.sdk.sdk.entity.Source();
        source.setSid(55);
        source.setKey("http://127.0.0.1:9/ad-page");
        com.prirara.module.sdk.support.data.NativeAdDispatcher dispatcher =
                com.prirara.module.sdk.support.data.NativeAdDispatcher.getInstance();
        dispatcher.onRequestEnd(RuntimeEnvironment.getApplication(), 1393, source, 0);
        com.prirara.module.sdk.support.data.nad.NativeAdData ad = (com.prirara.module.sdk.support.data.nad.NativeAdData)
                dispatcher.getCachedAd(RuntimeEnvironment.getApplication(), 1393, source, 0);
        assertEquals(source.getKey(), shadowOf(ad.webView).getLastLoadedUrl());
    }
}
