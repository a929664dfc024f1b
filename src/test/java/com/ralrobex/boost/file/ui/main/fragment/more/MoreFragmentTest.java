package com.ralrobex.boost.file.ui.main.fragment.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.ui.main.MainActivity;
import com.ralrobex.boost.file.util.FileSizeFormatter;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MoreFragmentTest {

    private String opened(View row) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        row.performClick();
        ShadowLooper.idleMainLooper();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i.getComponent().getShortClassName();
    }

    @Test
    public void rowsOpenAboutSettingsAndLanguage() {
        PrefsHelper.putLong("key_phone_has_save_space_size", 2048L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        RecyclerView menu = main.findViewById(R.id.rv_more_menu);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 1920);
        assertEquals(".ui.about.AboutActivity", opened(menu.findViewHolderForAdapterPosition(2).itemView));
        assertEquals(".ui.setting.SettingActivity", opened(menu.findViewHolderForAdapterPosition(3).itemView));
        assertEquals(".ui.setting.LanguageActivity", opened(main.findViewById(R.id.language)));

        for (int likeUsThenUpdate = 0; likeUsThenUpdate < 2; likeUsThenUpdate++) {
            menu.findViewHolderForAdapterPosition(likeUsThenUpdate).itemView.performClick();
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("market://details?id=com.ralrobex.boost.file", store.getDataString());
            assertEquals("com.android.vending", store.getPackage());
        }

        // the saved-space header follows the total a junk clean stores and announces
        TextView saved = main.findViewById(R.id.tv_have_saved_space_size);
        assertEquals(FileSizeFormatter.format(2048L, 1), saved.getText().toString());
        PrefsHelper.putLong("key_phone_has_save_space_size", 5L * 1024 * 1024);
        EventBus.getDefault().post(new MoreSpaceEvent());
        assertEquals(FileSizeFormatter.format(5L * 1024 * 1024, 1), saved.getText().toString());
    }
}
