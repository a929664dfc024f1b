/*
 * Starts one-shot nineoldandroids animations: a flip about the X axis, a bare 0-to-1 timer and a
 * scale-in from nothing to full size. Each method builds, configures and starts its animator at
 * once, attaching the optional listener so callers learn of start and end.
 */
package com.prirara.module.ads.tools;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class ViewAnimUtils {

    public static void flipXAnimate ( final View v , int mDuration , AnimatorListenerAdapter listener ) {
        // rotationX goes from 180 to 0 degrees, so the view starts turned over and ends facing the
        // viewer.
        ObjectAnimator anim = ObjectAnimator.ofFloat ( v , "rotationX" , new float[] { 180.0f , 0.0f } );
        anim.setDuration ( mDuration );
        anim.setRepeatCount ( 0 );
        anim.setInterpolator ( new AccelerateDecelerateInterpolator () );
        if ( listener != null )
            anim.addListener ( listener );
        anim.start ();
    }



    public static void animateValue ( int mDuration ,AnimatorListenerAdapter listener )
    {
        // No target and no update listener: the animator serves only as a delay whose end reaches
        // the listener after mDuration ms.
        ValueAnimator anim = ValueAnimator.ofInt ( new int[]{ 0 , 1 } );
        anim.setDuration ( mDuration );
        anim.setRepeatCount ( 0 );
        anim.setInterpolator ( new AccelerateDecelerateInterpolator () );
        if ( listener != null )
            anim.addListener ( listener );
        anim.start ();
    }

    /** 放大  */
    public static void scaleInAnimate ( final View v , int mDuration , AnimatorListenerAdapter listener )
    {
        ObjectAnimator anim = ObjectAnimator.ofFloat ( v , "scaleX" , new float[] { 0f , 1f } );
        anim.setDuration (mDuration);
        anim.setRepeatCount ( 0 );

        ObjectAnimator anim1 = ObjectAnimator.ofFloat ( v , "scaleY" , new float[] { 0f , 1f } );
        anim1.setDuration (mDuration);
        anim1.setRepeatCount ( 0 );

        AnimatorSet set =new AnimatorSet ();
        // The set's duration is applied to both child animators, overriding the values set on them
        // above.
        set.setDuration (mDuration);
        set.playTogether (anim,anim1);
        // The listener sits on the set, so onAnimationEnd fires once, after both axes reach 1.
        if ( listener !=null)
            set.addListener ( listener );
        set.start ();
    }
}
