package com.ralrobex.boost.file.ui.main.fragment.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ui.main.MainActivity;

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
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        RecyclerView menu = main.findViewById(R.id.rv_more_menu);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 1920);
        assertEquals(".ui.about.AboutActivity", opened(menu.findViewHolderForAdapterPosition(2).itemView));
        assertEquals(".ui.setting.SettingActivity", opened(menu.findViewHolderForAdapterPosition(3).itemView));
        assertEquals(".ui.setting.LanguageActivity", opened(main.findViewById(R.id.language)));
    }
}
