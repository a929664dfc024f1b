/*
 * Holds one drawable together with its offset, rotation, scale and a finished flag, and paints it
 * onto a canvas with those transforms applied. Painting does nothing until a drawable is set. The
 * animator handed to setAnimator gets a callback that sets the finished flag when the animation
 * ends. start() calls the animator's a() and does nothing when no animator is set. SpriteDrawable
 * reads isFinished both to skip drawing a sprite and to pick sprites for reuse.
 */
package com.ralrobex.boost.file.ui.animation;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.nineoldandroids.animation.Animator;

/**
 * 精灵对象
 */
public class Sprite {

    /**
     * 横向偏移量
     */
    protected float offsetX = 0;

    /**
     * 纵向偏移量
     */
    protected float offsetY = 0;

    /**
     * 旋转角度
     */
    protected float rotation = 0;

    /**
     * 缩放比例
     */
    protected float scale = 1f;

    /**
     * 透明度
     */
    protected int alpha = 255;

    /**
     * 精灵图
     */
    protected Drawable drawable;

    /**
     * 动画
     */
    protected Animator animator;

    /**
     * 是否结束
     */
    protected boolean finished = false;

    /**
     * 绘图
     */
    public void draw(Canvas canvas, Rect bounds) {
        if (drawable != null) {

            // The drawable's own bounds serve as the dirty rectangle, and painting happens only
            // when they overlap the area passed in.
            Rect dirtyRect = drawable.getBounds();

            // 脏矩形，只在与绘制区域相交时绘制
            if (Rect.intersects(bounds, dirtyRect)) {
                // The pivot is the centre of those bounds, using integer division. For bounds (10,
                // 20, 41, 61), the width 31 gives 15 + 10 = 25 and the height 41 gives 20 + 20 =
                // 40.
                float halfWidth = dirtyRect.width() / 2 + dirtyRect.left;
                float halfHeight = dirtyRect.height() / 2 + dirtyRect.top;
                // save and restore bracket the transforms, so this sprite's translate, rotate and
                // scale do not carry over to sprites drawn after it.
                canvas.save();
                canvas.translate(offsetX, offsetY);
                // Angles that turn the canvas by whole turns skip the rotate call. Rotation 90
                // leaves the canvas unrotated, while rotation 30 turns it by 90 - 30 = 60 degrees
                // about the centre.
                if ((90 - rotation) % 360 != 0) {
                    canvas.rotate(90 - rotation, halfWidth, halfHeight);
                }
                if (scale != 1f) {
                    canvas.scale(scale, scale, halfWidth, halfHeight);
                }
                drawable.setAlpha(alpha);
                drawable.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * 横向偏移量
     *
     * @param offsetX
     */
    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * 纵向偏移量
     *
     * @param offsetY
     */
    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * 设置透明度
     *
     * @param alpha
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * 设置旋转角度
     *
     * @param rotation
     */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * 设置精灵图
     *
     * @param drawable
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * 设置动画效果
     *
     * @param animator
     */
    public void setAnimator(Animator animator) {
        this.animator = animator;
        // The animator must be non-null, because the listener is attached to it at once. When
        // onAnimationEnd fires, the listener marks the sprite finished, so SpriteDrawable stops
        // drawing it and may hand it out again.
        this.animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setFinished(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public Animator getAnimator() {
        return animator;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * 启动精灵图
     */
    public void start() {
        // Without an animator nothing ever sets finished, so the sprite keeps being drawn.
        if (animator != null) {
            animator.start();
        }
    }

}
