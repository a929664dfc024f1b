/*
 * Maps a progress value in the range 0..1 onto a list of colors spaced evenly along that range. It
 * interpolates each red, green and blue channel linearly between the two neighboring colors and
 * returns an opaque RGB color.
 */
package com.ralrobex.boost.file.util;

import android.graphics.Color;

public class ColorUtils {
    /**
     * 颜色表插值
     */
    public static int interpolateColor(float progress, int[] colors) {
        float[][] mColors = new float[colors.length][3];
        for (int i = 0; i < colors.length; i++) {
            // Only the RGB bytes are extracted; any alpha in the input colors is discarded,
            // because Color.rgb always produces full alpha.
            mColors[i][0] = (colors[i] & 0xff0000) >> 16;
            mColors[i][1] = (colors[i] & 0xff00) >> 8;
            mColors[i][2] = (colors[i] & 0xff);
        }
        float[] cur = new float[3];
        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < mColors.length; i++) {
                if (mColors.length == 1) {
                    cur = mColors[i];
                    break;
                }
                // When progress lands exactly on a color's position, that color is used directly.
                // With 3 colors, the positions are 0, 0.5 and 1.
                if (progress == (float) i / (mColors.length - 1)) {
                    cur = mColors[i];
                    break;
                }
                // For 3 colors and progress 0.25, segment 0 is chosen (0 < 0.25 < 0.5). The blend
                // factor is (0.25 - 0) * 2 = 0.5, so each channel ends halfway from color 0 to
                // color 1. If progress is outside 0..1, no branch matches and the channels stay at
                // 0.
                if (progress > (float) (i) / (mColors.length - 1) && progress < (float) (i + 1) / (mColors.length - 1)) {
                    cur[j] = mColors[i][j] - (mColors[i][j] - mColors[i + 1][j])
                            * (progress - (float) i / (mColors.length - 1)) * (mColors.length - 1);
                    break;
                }
            }
        }
        return Color.rgb((int) cur[0], (int) cur[1], (int) cur[2]);
    }
}
