package com.ralrobex.boost.file.ui.main.fragment.clean;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ui.main.MainActivity;
import com.ralrobex.boost.file.util.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CleanFragmentTest {

    @Test
    public void showsUsedStoragePercent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        Context c = main;
        long total = StorageUtil.getTotalSpace(c);
        long used = total - StorageUtil.getAvailableSpace(c);
        String expected = total == 0 ? "0%" : (int) (used * 100f / total) + "%";
        assertEquals(expected, ((TextView) main.findViewById(R.id.space_card_percent_tv)).getText().toString());
    }
}
