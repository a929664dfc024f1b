/*
 * Chooses whether an ad shows its rating bar or its description text view; only visibility
 * changes, never the text or the rating.
 */
package com.prirara.module.ads.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.meldabex.adv.help.entity.AdvData;

public final class AdRatingBarsKt {
    public static final void updateStarOrDes(AdvData data, RatingBar ratingBar, TextView textView) {
        // The bar wins when starLevel is at least 3.3 or des is empty: 4.0 shows the bar, while
        // 2.0 with a description shows the text. If neither branch matches, visibility is left as
        // it was.
        if (ratingBar != null && (data.starLevel >= 3.3 || TextUtils.isEmpty(data.des))) {
            if (ratingBar != null) {
                ratingBar.setVisibility(View.VISIBLE);
            }
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        } else if (textView != null && data.des != null) {
            if (ratingBar != null) {
                ratingBar.setVisibility(View.GONE);
            }
            textView.setVisibility(View.VISIBLE);
        }
    }
}
