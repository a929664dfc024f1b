package com.prirara.module.ads.tools;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.b_2;
import com.c.a.c_2;
import com.c.a.j;
import com.c.a.n;

public class ViewAnimUtils {

    /**
     * The listener is attached only when non-null, so passing null is allowed.
     */
    public static void flipXAnimate ( final View v , int mDuration , b_2 listener ) {
        j anim = j.a ( v , "rotationX" , new float[] { 180.0f , 0.0f } );
        anim.b ( mDuration );
        anim.a ( 0 );
        anim.a ( new AccelerateDecelerateInterpolator () );
        if ( listener != null )
            anim.a ( listener );
        anim.a ();
    }



    /**
     * No view is involved; callers act only through the listener.
     */
    public static void animateValue ( int mDuration ,b_2 listener )
    {
        n anim = n.b ( new int[]{ 0 , 1 } );
        anim.c ( mDuration );
        anim.a ( 0 );
        anim.a ( new AccelerateDecelerateInterpolator () );
        if ( listener != null )
            anim.a ( listener );
        anim.a ();
    }

    /** 放大  */
    public static void scaleInAnimate ( final View v , int mDuration , b_2 listener )
    {
        j anim = j.a ( v , "scaleX" , new float[] { 0f , 1f } );
        anim.b (mDuration);
        anim.a ( 0 );

        j anim1 = j.a ( v , "scaleY" , new float[] { 0f , 1f } );
        anim1.b (mDuration);
        anim1.a ( 0 );

        // Both scale axes get the same duration as the set.
        c_2 set =new c_2 ();
        set.b (mDuration);
        set.a (anim,anim1);
        if ( listener !=null)
            set.a ( listener );
        set.a ();
    }
}
