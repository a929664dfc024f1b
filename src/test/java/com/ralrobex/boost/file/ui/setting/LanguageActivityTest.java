package com.ralrobex.boost.file.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.common.clean.locale.LocaleStore;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.locale.LanguageItem;
import com.ralrobex.boost.file.ui.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    private static void choose(LanguageActivity activity, String code) {
        RecyclerView list = activity.findViewById(R.id.reclycle_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        LocaleAdapter adapter = (LocaleAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            LanguageItem item = adapter.getItem(i);
            if (code == null ? item.followSystem : code.equals(item.code)) {
                list.scrollToPosition(i);
                list.measure(0, 0);
                list.layout(0, 0, 1080, 20000);
                list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.checkbox).performClick();
                break;
            }
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void choosingALanguageKeepsItAndTheNextScreenUsesIt() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.reclycle_view);
        assertTrue(list.getAdapter().getItemCount() > 1);

        choose(activity, "fr");
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Français"));
        assertEquals("fr", LocaleStore.getLanguage(activity));
        assertTrue(activity.isFinishing());

        WebActivity next = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertEquals("Paramètres", next.getString(R.string.settings));

        LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        choose(again, null);
        assertNull(LocaleStore.getLanguage(again));
        assertEquals("Settings", Robolectric.buildActivity(WebActivity.class).setup().get().getString(R.string.settings));
    }
}
