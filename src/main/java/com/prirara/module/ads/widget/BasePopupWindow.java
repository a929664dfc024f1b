/*
 * A PopupWindow base that sets a dialog animation, wrap-content height, a width from AppKit and
 * focus, and keeps a background only while outside touches are allowed. Each show method records
 * the anchor, shows the window inside a try that swallows any Throwable, then starts a 360 ms
 * value animation from 1 to dimAlpha; dismiss starts the reverse 320 ms animation. Content set
 * through setContentView or inflateContent gets a back-key listener that dismisses the window.
 */
package com.prirara.module.ads.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.nineoldandroids.animation.ValueAnimator;
import com.prirara.module.kit.tools.AppKit;

/**
 * Description: 基类popuwindow
 */

public class BasePopupWindow extends PopupWindow {

    /** Drawable */
    private Drawable backgroundDrawable;
    /**
     * 底部蒙层透明度
     */
    private float dimAlpha = 0.88f;
    /**
     * 布局View
     */
    private View contentView;

    /**
     * Context used by inflateContent to inflate layouts.
     */
    private Context context;

    /**
     * View most recently passed to a show method, set even when the show then fails.
     */
    private View anchorView;


    /**
     * Package-private, so only classes in this package can build or extend it; init runs after the
     * field initializers, so dimAlpha already holds 0.88.
     */
    BasePopupWindow ( Context context ) {
        this.context = context;
        init ();
    }


    @Override
    public void setOutsideTouchable ( boolean touchable ) {
        super.setOutsideTouchable ( touchable );
        // Many platform versions of PopupWindow dismiss on an outside touch only when a background
        // is set, so a transparent ColorDrawable is made when none was given; turning outside
        // touch off removes the background.
        if ( touchable ) {
            if ( null == backgroundDrawable ) {
                backgroundDrawable = new ColorDrawable ( Color.TRANSPARENT );
            }
            super.setBackgroundDrawable ( backgroundDrawable );
        }
        else {
            super.setBackgroundDrawable ( null );
        }
    }

    @Override
    public void setBackgroundDrawable ( Drawable background ) {
        // The drawable is only stored, then applied through setOutsideTouchable: with outside
        // touch off it stays unused until setOutsideTouchable(true), and a null drawable with
        // outside touch on is replaced by the transparent default.
        this.backgroundDrawable = background;
        setOutsideTouchable ( isOutsideTouchable () );
    }

    /**
     * 组件初始化
     */
    private void init () {
        // 设置动画
        setAnimationStyle ( android.R.style.Animation_Dialog );
        // 窗口高度
        setHeight ( WindowManager.LayoutParams.WRAP_CONTENT );
        // 窗口宽度
        setWidth ( AppKit.getWidth () - AppKit.dp2px ( 12 ) );
        // Goes through the override above, so the transparent default background is in place from
        // the start.
        setOutsideTouchable ( true );
        setFocusable ( true );
    }

    @Override
    public void setContentView ( View contentView ) {
        // A null view is ignored, leaving the current content in place.
        if ( contentView != null ) {
            this.contentView = contentView;
            super.setContentView ( contentView );
            // 计算
            contentView.measure ( View.MeasureSpec.AT_MOST , 0 );
            bindKeyListener ( contentView );
        }

    }

    protected View inflateContent ( int layoutId ) {
        // Inflated without a parent, so the layout root's own layout params are not applied;
        // setContentView then stores the view again and binds the back key.
        contentView = View.inflate ( context , layoutId , null );
        setContentView ( contentView );
        return contentView;
    }

    @Override
    public void showAtLocation ( View parent , int gravity , int x , int y ) {
        try {
            this.anchorView = parent;
            // The animator starts only after the base show returns; if that throws, the Throwable
            // is dropped, nothing animates, and anchorView still holds the new anchor.
            super.showAtLocation ( parent , gravity , x , y );
            createShowAnimator ().start ();
        }
        catch ( Throwable throwable ) {

        }
    }

    @Override
    public void showAsDropDown ( View anchor ) {
        try {
            this.anchorView = anchor;
            super.showAsDropDown ( anchor );
            createShowAnimator ().start ();
        }
        catch ( Throwable throwable ) {

        }
    }

    @Override
    public void showAsDropDown ( View anchor , int xoff , int yoff ) {
        try {
            this.anchorView = anchor;
            super.showAsDropDown ( anchor , xoff , yoff );
            createShowAnimator ().start ();
        }
        catch ( Throwable throwable ) {

        }
    }

    @Override
    public void showAsDropDown ( View anchor , int xoff , int yoff , int gravity ) {
        try {
            this.anchorView = anchor;
            super.showAsDropDown ( anchor , xoff , yoff , gravity );
            createShowAnimator ().start ();
        }
        catch ( Throwable ignored ) {

        }
    }

    @Override
    public void dismiss () {
        // The window is dismissed at once; the reverse animation, from dimAlpha back to 1, then
        // runs after the window has gone.
        super.dismiss ();
        createDismissAnimator ().start ();
    }

    /**
     * 创建PopupWindow显示的动画
     */
    private ValueAnimator createShowAnimator () {
        // Runs from 1 down to dimAlpha, 0.88, in 360 ms, passing each frame's value to
        // setBackgroundAlpha.
        ValueAnimator va = ValueAnimator.ofFloat ( 1f , dimAlpha );
        va.addUpdateListener ( new ValueAnimator.AnimatorUpdateListener () {
            @Override
            public void onAnimationUpdate ( ValueAnimator animation ) {
                float alpha = ( float ) animation.getAnimatedValue ();
                setBackgroundAlpha ( alpha );
            }
        } );
        va.setDuration ( 360L );
        return va;

    }

    /**
     * 创建PopupWindow隐藏的动画
     */
    private ValueAnimator createDismissAnimator () {
        ValueAnimator va = ValueAnimator.ofFloat ( dimAlpha , 1f );
        va.addUpdateListener ( new ValueAnimator.AnimatorUpdateListener () {
            @Override
            public void onAnimationUpdate ( ValueAnimator animation ) {
                float alpha = ( float ) animation.getAnimatedValue ();
                setBackgroundAlpha ( alpha );
            }
        } );
        va.setDuration ( 320L );
        return va;
    }

    /**
     * 透明度动画的回调，当前不做处理
     *
     * @param alpha alpha值
     */

    private void setBackgroundAlpha ( float alpha ) {
    }

    /**
     * 键盘返回键取消dismiss
     * @param rootView rootView
     */
    private void bindKeyListener ( View rootView ) {
        // Focusable in touch mode lets the root view take key events while the window has focus.
        if ( rootView != null ) {
            rootView.setFocusable ( true );
            rootView.setFocusableInTouchMode ( true );
            rootView.setOnKeyListener ( new View.OnKeyListener () {
                @Override
                public boolean onKey ( View v , int keyCode , KeyEvent event ) {
                    // Only the back key is consumed; any other key returns false so normal key
                    // handling goes on.
                    if ( keyCode != KeyEvent.KEYCODE_BACK ) {
                        return false;
                    }
                    dismiss ();
                    return true;
                }
            } );
        }
    }
}
