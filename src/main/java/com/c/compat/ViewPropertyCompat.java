package com.c.compat;

import android.view.View;

import com.c.compat.impl.TransformAnimation;

/**
 * A compatibility class that provides methods for {@link View} properties that
 * aren't present in Android installations prior to 3.0.
 */
public final class ViewPropertyCompat {

    /**
     * Set the alpha property of the view.
     *
     * @param view The view.
     * @param alpha The alpha value.
     */
    public static void setAlpha(View view, float alpha ) {
        // Below API 11 the property is emulated through a per-view TransformAnimation. Otherwise
        // the View's own setter is called.
        if (TransformAnimation .legacy) {
            TransformAnimation .getOrCreate(view).setAlpha(alpha);
        } else {
            LegacyViewProperties.setAlpha(view, alpha);
        }
    }

    /**
     * Set the rotation property of the view.
     *
     * @param view The view.
     * @param rotation The rotation value (in degrees).
     */
    public static void setRotation(View view, float rotation) {
        if (TransformAnimation .legacy) {
            TransformAnimation .getOrCreate(view).setRotation(rotation);
        } else {
            LegacyViewProperties.setRotation(view, rotation);
        }
    }

    /**
     * Get the X translation property of the view.
     *
     * @param view The view.
     */
    public static float getTranslationX(View view) {
        // On the emulated path this returns the stored value. If another animation has replaced
        // it, a fresh one is attached and 0 is returned.
        if (TransformAnimation .legacy) {
            return TransformAnimation .getOrCreate(view).getTranslationX();
        } else {
            return LegacyViewProperties.getTranslationX(view);
        }
    }

    /**
     * Set the X translation property of the view.
     *
     * @param view The view.
     * @param translationX The X translation value.
     */
    public static void setTranslationX(View view, float translationX) {
        if (TransformAnimation .legacy) {
            TransformAnimation .getOrCreate(view).setTranslationX(translationX);
        } else {
            LegacyViewProperties.setTranslationX(view, translationX);
        }
    }

    /**
     * Private class containing {@link View} methods that aren't present in the
     * Android SDK prior to 3.0.
     */
    private final static class LegacyViewProperties {

        /**
         * These call View methods that need API 11. They are only reached when
         * TransformAnimation.legacy is false.
         */
        static void setAlpha(View view, float alpha) {
            view.setAlpha(alpha);
        }

        static void setRotation(View view, float rotation) {
            view.setRotation(rotation);
        }

        static float getTranslationX(View view) {
            return view.getTranslationX();
        }

        static void setTranslationX(View view, float deltaX) {
            view.setTranslationX(deltaX);
        }
    }
}
