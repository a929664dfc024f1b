package com.ralrobex.boost.file.ui.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ui.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsNameVersionAndOpensTheTermsAndPrivacyPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.app_name)).getText().toString());
        assertEquals("v1.1.0.3479", ((TextView) about.findViewById(R.id.version)).getText().toString());

        about.findViewById(R.id.tv_terms_of_service).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("file:///android_asset/terms_of_service.html", web.getStringExtra("keyUrl"));

        about.findViewById(R.id.tv_privacy_policy).performClick();
        web = shadowOf(about).getNextStartedActivity();
        assertEquals("file:///android_asset/privacy_policy.html", web.getStringExtra("keyUrl"));
        assertEquals(about.getString(R.string.privacy_policy), web.getStringExtra("keyTitle"));
    }
}
