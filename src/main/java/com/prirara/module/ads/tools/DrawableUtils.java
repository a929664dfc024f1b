/*
 * Styles a view's background as a GradientDrawable with a fill color, a 1 dp stroke and a corner
 * radius, converting dp through DensityUtils.dp2px. An existing GradientDrawable background is
 * mutated and edited in place; any other or missing background is replaced with a new
 * GradientDrawable. setBackgroundColorAndStroke and its private helper both end in
 * applyRoundedBackground with radius 0.
 */
package com.prirara.module.ads.tools;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;

/**
 * Description: 样式控制
 */

public class DrawableUtils {

    /**
     * Uses the same color for fill and stroke, so the 1 dp border blends into the fill, with
     * square corners.
     */
    public static void setBackgroundColorAndStroke ( View v , @ColorInt int brandColor ) {
        applyBackgroundStyle ( v , brandColor , brandColor );
    }

    private static void applyBackgroundStyle ( View v , @ColorInt int color , @ColorInt int strokeColor ) {
        applyRoundedBackground ( v , color , strokeColor , 0 );
    }

    public static void applyRoundedBackground ( View v , @ColorInt int color , @ColorInt int strokeColor ,
                                                float radius ) {
        Drawable mBg = v.getBackground ();
        if ( mBg != null && mBg instanceof GradientDrawable ) {
            GradientDrawable shapeBg = ( GradientDrawable ) mBg;
            // mutate keeps the edits on this view's drawable instead of spreading them to other
            // drawables that share the same resource state.
            shapeBg.mutate ();
            shapeBg.setColor ( color );
            shapeBg.setStroke ( DensityUtils.dp2px ( v.getContext () , 1 ) , strokeColor );
            shapeBg.setCornerRadius ( DensityUtils.dp2px ( v.getContext () , radius ) );

            // Before Honeycomb the changed drawable is redrawn by hand through invalidateSelf.
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
                shapeBg.invalidateSelf ();
            }
        }
        else {
            // 创建drawable
            GradientDrawable drawableNormal = new GradientDrawable ();
            drawableNormal.setColor ( color );
            // 设置宽度以及颜色
            drawableNormal.setStroke ( DensityUtils.dp2px ( v.getContext () , 1 ) , strokeColor );
            // 设置边角弧度
            drawableNormal.setCornerRadius ( DensityUtils.dp2px ( v.getContext () , radius ) );
            // A plain ColorDrawable or other non-gradient background is dropped here, so only the
            // colors passed in show.
            v.setBackgroundDrawable ( drawableNormal );
        }

    }

    /**
     * Changes only the corner radius, keeping the existing fill and stroke when the background is
     * already a GradientDrawable.
     */
    public static void setCornerRadius ( View v , float radius ) {
        Drawable mBg = v.getBackground ();
        if ( mBg != null && mBg instanceof GradientDrawable ) {
            GradientDrawable shapeBg = ( GradientDrawable ) mBg;
            shapeBg.mutate ();
            shapeBg.setCornerRadius ( DensityUtils.dp2px ( v.getContext () , radius ) );
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
                shapeBg.invalidateSelf ();
            }
        }
        else {
            // 创建drawable
            GradientDrawable drawableNormal = new GradientDrawable ();
            // 设置边角弧度
            drawableNormal.setCornerRadius ( DensityUtils.dp2px ( v.getContext () , radius ) );
            // In this branch the new drawable gets just the radius, with no fill color or stroke
            // set.
            v.setBackgroundDrawable ( drawableNormal );
        }
    }



}
