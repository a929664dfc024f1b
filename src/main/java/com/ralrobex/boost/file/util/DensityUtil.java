package com.ralrobex.boost.file.util;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }
}
