package com.ralrobex.boost.file.lockscreen;

import com.ralrobex.boost.file.R;
import com.seltarix.lockscreen.util.SmartModeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmartLockGuideTest {

    @Test
    public void enableTurnsSmartLockOnAsTheUsersChoice() {
        assertFalse(ScreenStateManager.getInstance().isSmartLockEnabled());
        SplashSmartLockGuideDialogActivity guide =
                Robolectric.buildActivity(SplashSmartLockGuideDialogActivity.class).setup().get();

        guide.findViewById(R.id.enable).performClick();

        assertTrue(SmartModeSettings.isSmartLockEnabled());
        assertTrue(SmartModeSettings.hasUserChangedSmartLock());
        assertTrue(guide.isFinishing());
    }
}
