package com.prirara.module.sdk.tools;

/**
 * Lenient number parsing.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    public static int parseInt(String s, int def) {
        if (s == null) return def;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float parseFloat(String s, float def) {
        if (s == null) return def;
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * value out of max, scaled to scale (e.g. 4 of 5 -> 4.0 with scale 5); at most scale, 0 when
     * max is not positive.
     */
    public static float clamp(float value, float max, float scale) {
        if (max <= 0f) return 0f;
        float r = value / max * scale;
        if (r > scale) return scale;
        return r < 0f ? 0f : r;
    }
}
