/*
 * Paints a list of Sprite objects and sets up their motion: addSprite sends a sprite along a
 * straight line chosen by an angle, and addOrbitSprite sends one round a centre point. Both reuse
 * a finished sprite of the same kind before growing the list, clear its finished flag and attach a
 * new animator that is also given this drawable. onAnimationUpdate invalidates the drawable at
 * most once every 10 ms. Drawing paints only unfinished sprites against the drawable's bounds, and
 * clearSprites calls b() on the animators still running before emptying the list.
 */
package com.ralrobex.boost.file.ui.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * 精灵drawable
 */
public class SpriteDrawable extends Drawable implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Finished sprites stay in this list so they can be reused; within this class only
     * clearSprites removes entries.
     */
    protected ArrayList<Sprite> sprites = new ArrayList<Sprite>();
    /**
     * Wall-clock time of the last invalidateSelf call, used to limit how often redraws happen.
     */
    private long lastUpdateTime = 0;
    private Context context;

    public SpriteDrawable() {
    }

    public SpriteDrawable(Context context) {
        this.context = context;
    }

    /**
     * 绘图
     *
     * @param canvas
     */
    @Override
    public void draw(Canvas canvas) {
        // 绘制精灵图
        drawSprites(canvas);
    }

    /**
     * 动画更新时刷新页面，间隔至少10毫秒
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        long now = System.currentTimeMillis();
        // Updates that arrive 10 ms or less after the last redraw are dropped. With lastUpdateTime
        // at 1000, an update at 1008 does nothing, while one at 1011 redraws and moves the mark to
        // 1011.
        if (now - lastUpdateTime > 10) {
            invalidateSelf();
            lastUpdateTime = now;
        }
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * 添加沿直线运动的精灵图，动画修改x轴和y轴坐标
     *
     * @param drawable      精灵图
     * @param originOffsetX 起始横坐标
     * @param originOffsetY 起始纵坐标
     * @param angle         动画角度
     * @param startAlpha    起始透明度
     * @param scale         缩放大小
     * @param endOffsetX    角度在90到270度之间时的终点横坐标
     * @param speed         角度为90度时的终点纵坐标
     * @param duration      动画持续时间
     * @return
     */
    public Sprite addSprite(Drawable drawable, final float originOffsetX, final float originOffsetY,
                            float angle, int startAlpha, float scale, float endOffsetX, float speed, int duration) {
        // 复用已结束的精灵
        Sprite sprite = findSprite();
        // A new sprite is appended only when no finished straight-line sprite is free, so the list
        // grows to the largest number of sprites alive at once.
        if (sprite == null) {
            sprite = new Sprite();
            sprites.add(sprite);
        }

        // 设置初始坐标
        sprite.setOffsetX(originOffsetX);
        // Only the y axis is flipped below, so the line equation can treat up as positive. The
        // values are flipped back when the animated y range is built.
        sprite.setOffsetY(originOffsetY);

        // 旋转
        sprite.setRotation(angle);

        // 起始坐标
        float startX = originOffsetX;
        // 反转y轴
        float startY = -originOffsetY;
        // 正切求斜率
        float sinValue = (float) Math.tan(angle * Math.PI / 180);
        // y = sinValue * x + b
        float b = startY - sinValue * startX;
        // 终点坐标
        float endX = endOffsetX;
        // sinValue holds tan(angle), the slope of the path through the start point, and b is that
        // line's intercept, so for any x on the path y = sinValue * x + b.
        float endY = 0f;

        // The end point depends on the angle. A multiple of 360 moves horizontally to x = 0 at the
        // same height. Other multiples of 180 keep the height and go to endOffsetX. Multiples of
        // 270 move vertically to y = 0. Other multiples of 90 move vertically to y = -speed. Any
        // other angle ends at x = 0, except between 90 and 270, where endOffsetX is kept.
        float myAngle = angle % 360;
        if (myAngle == 0) {
            endX = 0;
            endY = startY;
            sinValue = 0;
        } else if (angle % 180 == 0) {
            endY = startY;
            sinValue = 0;
        } else if (angle % 270 == 0) {
            endY = 0;
            endX = startX;
            sinValue = 0;
        } else if (angle % 90 == 0) {
            endY = -speed;
            endX = startX;
            sinValue = 0;
        } else if (myAngle < 90) {
            endX = 0;
        } else if (myAngle < 270) {
            // 保持传入的终点横坐标
        } else if (myAngle < 360) {
            endX = 0;
        } else if (myAngle == 360) {
            endX = 0;
        } else {
            endX = 0;
        }

        // The line equation is used only for angles that are not multiples of 90. With origin
        // offsets (100, 50) and angle 45, the slope is 1 and b = -50 - 100 = -150. Since myAngle
        // is below 90, endX is 0 and endY is -150, so x animates from 100 to 0 and y from 50 to
        // 150.
        if (sinValue != 0) {
            endY = sinValue * endX + b;
        }

        // The finished flag is cleared before the new animator is attached, so drawSprites draws
        // the reused sprite and findSprite skips it.
        sprite.setDrawable(drawable);
        sprite.setFinished(false);
        sprite.setAlpha(startAlpha);
        sprite.setScale(scale);


        // 创建动画效果，修改x,y
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(sprite, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("offsetX", new float[]{startX, endX}), PropertyValuesHolder.ofFloat("offsetY", new float[]{-startY, -endY})}).setDuration(duration);
        // The animator built above takes x from startX to endX and y, negated back to screen
        // direction, from originOffsetY to -endY, with duration passed to b.
        animator.addUpdateListener(this);
        sprite.setAnimator(animator);
        // The sprite is returned without start() being called on it.
        return sprite;
    }


    /**
     * 查找可复用的轨道动画
     *
     * @return
     */
    private OrbitSprite findOrbitSprite() {
        // Orbit and straight-line sprites are reused separately because OrbitSprite overrides draw
        // to work out its offsets from rotation and radius.
        for (Sprite sprite : sprites) {
            if (sprite != null && sprite.isFinished() && sprite instanceof OrbitSprite) {
                return (OrbitSprite) sprite;
            }
        }
        return null;
    }

    /**
     * 查找可复用的精灵图
     *
     * @return
     */
    private Sprite findSprite() {
        for (Sprite sprite : sprites) {
            if (sprite != null && sprite.isFinished() && !(sprite instanceof OrbitSprite)) {
                return sprite;
            }
        }
        return null;
    }

    /**
     * 圆形轨迹动画
     *
     * @param drawable
     * @param originOffsetX
     * @param originOffsetY
     * @param radius
     * @param angle
     * @param pathTime
     * @param rotateTime
     * @return
     */
    public Sprite addOrbitSprite(Drawable drawable, final float originOffsetX, final float originOffsetY,
                                 float radius, float angle, int pathTime, float scale, int rotateTime) {
        // 绕圆心转圈
        OrbitSprite sprite = findOrbitSprite();
        // As with addSprite, the list grows only when no finished OrbitSprite is free.
        if (sprite == null) {
            sprite = new OrbitSprite();
            sprites.add(sprite);

        }
        // 圆心位置
        final float centerY = -originOffsetY;
        // 角度
        sprite.setRotation(angle);
        // 坐标
        sprite.setOriginX(originOffsetX);
        // The centre's y is negated here and again in OrbitSprite.draw, so the drawn centre ends
        // up at originOffsetY.
        sprite.setOriginY(centerY);
        // 缩放
        sprite.setScale(scale);
        // 半径
        sprite.setRadius(radius);
        // 透明度
        sprite.setAlpha(pathTime);



        final float startRotate = angle;
        final float sweepRotate = startRotate;

        // Bounds are reset to the intrinsic size at (0, 0), so placement comes only from the
        // sprite's translate offsets. addSprite does not reset bounds and uses whatever bounds the
        // drawable already has.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());


        sprite.setDrawable(drawable);
        sprite.setFinished(false);
        // 创建动画效果
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(sprite, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("rotation", new float[]{sweepRotate, sweepRotate - 360})}).setDuration(rotateTime);
        // The "rotation" values built above run one full turn downward from angle, for example from
        // 30 to -330, with rotateTime passed to b.
        animator.addUpdateListener(this);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        sprite.setAnimator(animator);
        return sprite;
    }

    /**
     * 精灵图集合
     *
     * @return
     */
    public ArrayList<Sprite> getSprites() {
        return sprites;
    }

    /**
     * 绘制未完成的精灵图
     *
     * @param canvas
     */
    protected void drawSprites(Canvas canvas) {
        ArrayList<Sprite> sprites = getSprites();
        if (sprites != null) {
            // Every sprite gets the drawable's current bounds, and Sprite.draw skips any whose
            // drawable lies outside them.
            Rect bounds = getBounds();
            for (Sprite sprite : sprites) {
                if (sprite != null && !sprite.isFinished()) {
                    sprite.draw(canvas, bounds);
                }
            }
        }
    }

    /**
     * 清除未完成的精灵图
     */
    public void clearSprites() {
        ArrayList<Sprite> sprites = getSprites();
        if (sprites != null) {
            // Animators of finished sprites are left alone, while running ones get b() before the
            // list is emptied. Later add calls therefore create new sprites.
            for (Sprite sprite : sprites) {
                if (sprite != null && !sprite.isFinished()) {
                    Animator animator = sprite.getAnimator();
                    animator.cancel();
                }
            }
            sprites.clear();
        }
    }
}
