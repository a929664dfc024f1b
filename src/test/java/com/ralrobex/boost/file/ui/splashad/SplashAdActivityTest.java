package com.ralrobex.boost.file.ui.splashad;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {

    @Test
    public void withoutAdDataTheSplashAdClosesAtOnce() {
        // the ad networks are stand-ins that answer "no fill", so slot 1392 holds no data
        SplashAdActivity activity = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
