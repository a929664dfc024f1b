package com.common.mm.lib.powerlib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.FrameLayout;

import com.ralrobex.boost.file.ui.floatview.FloatViewShortCutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The float window's switch grid follows a change made outside it once the system announces it.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerStateReceiverTest {

    @Test
    public void wifiTileFollowsTheAnnouncedWifiState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        FloatViewShortCutView view = new FloatViewShortCutView(activity, null);
        activity.setContentView(view, new FrameLayout.LayoutParams(-1, -1));
        ShadowLooper.idleMainLooper();
        assertTrue(view.findViewById(0).isSelected());

        wifi.setWifiEnabled(false);
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(view.findViewById(0).isSelected());
    }
}
