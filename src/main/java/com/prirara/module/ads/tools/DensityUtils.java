package com.prirara.module.ads.tools;

import android.content.Context;

/**
 * dp to px conversion for the card widgets.
 */
public class DensityUtils {

    /**
     * The complaint popup is shown again above its anchor by this many pixels (its own height).
     */
    private static final float POPUP_OFFSET_DP = 40f;

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getPopupOffsetY(Context context) {
        return dp2px(context, POPUP_OFFSET_DP);
    }
}
