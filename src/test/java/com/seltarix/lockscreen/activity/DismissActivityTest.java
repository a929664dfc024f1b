package com.seltarix.lockscreen.activity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DismissActivityTest {

    @Test
    public void dismissBroadcastFinishesTheShownHelper() {
        DismissActivity.DismissState.getInstance().setPending(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DismissActivity.class)
                .putExtra("show", true);
        DismissActivity activity = Robolectric.buildActivity(DismissActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());

        assertTrue(DismissActivity.dismiss(RuntimeEnvironment.getApplication()));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
