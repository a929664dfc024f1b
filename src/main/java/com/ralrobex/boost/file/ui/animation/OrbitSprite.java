/*
 * Moves a sprite round a circle. Each draw turns the current rotation, in degrees, into a point on
 * a circle of the given radius about (originX, originY) and writes it into the inherited offsets
 * before drawing as a plain Sprite. Because the position is worked out on every draw, changing
 * rotation alone moves the sprite.
 */
package com.ralrobex.boost.file.ui.animation;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 绕圆心运动的精灵
 */
public class OrbitSprite extends Sprite {

    /**
     * 半径
     */
    protected float radius;

    /**
     * x轴原点坐标
     */
    protected float originX = 0;

    /**
     * y轴原点坐标
     */
    protected float originY = 0;

    /**
     * 画布绘制
     *
     * @param canvas
     * @param bounds
     */
    @Override
    public void draw(Canvas canvas, Rect bounds) {
        // 根据角度计算圆周上的位置
        offsetX = (float) (originX + radius * Math.cos(rotation * Math.PI / 180));
        // y is negated for screen coordinates. Origin (0, -50), radius 10 and rotation 90 give
        // offsetX 0 and offsetY -(-50 + 10) = 40.
        offsetY = -(float) (originY + radius * Math.sin(rotation * Math.PI / 180));
        super.draw(canvas, bounds);
    }

    /**
     * 设置x轴
     *
     * @param originX
     */
    public void setOriginX(float originX) {
        this.originX = originX;
    }

    /**
     * 设置y轴
     *
     * @param originY
     */
    public void setOriginY(float originY) {
        this.originY = originY;
    }

    /**
     * 设置半径
     *
     * @param radius
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }
}
