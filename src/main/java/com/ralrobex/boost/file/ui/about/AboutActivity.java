/*
 * Shows the about screen. It loads the layout, sets the title and styles the app name with a font
 * from the assets. It prints a version label and opens the bundled terms of service and privacy
 * policy pages through Navigator.openWeb.
 */
package com.ralrobex.boost.file.ui.about;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.ui.base.BaseActivity;

public final class AboutActivity extends BaseActivity {

    public static final Companion companion = new Companion(null);

    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState if the activity is being re-created from a previous saved state, this is the state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_activity_about);

        setupTitle(R.string.about);

        TextView tvAppName = (TextView) findViewById(R.id.app_name);

        // Any exception while loading or applying the font is swallowed, so the app name keeps its
        // default typeface.
        try {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "Sansation_Regular.ttf");
            tvAppName.setTypeface(typeface);
        } catch (Exception e) {
        }

        TextView version = (TextView) findViewById(R.id.version);
        // The label is built only from constant pieces and reads "v1.1.0.3479".
        version.setText("v" + "1.1.0" + "." + "3479");

        findViewById(R.id.tv_terms_of_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The page is loaded from the app's assets folder and titled with the localized
                // string.
                Navigator.openWeb(AboutActivity.this, getString(R.string.terms_of_service), "file:///android_asset/terms_of_service.html");
            }
        });

        findViewById(R.id.tv_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Navigator.openWeb(AboutActivity.this, getString(R.string.privacy_policy), "file:///android_asset/privacy_policy.html");
            }
        });
    }

    /**
     * Companion has no members; its public constructor ignores its g argument and calls the
     * private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
