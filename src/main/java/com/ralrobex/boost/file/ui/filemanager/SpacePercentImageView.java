/*
 * Draws a usage indicator over the image as two concentric filled wedges. Both start at twelve
 * o'clock and sweep in proportion to the percent given to setPercent, which also picks the color
 * pair and requests a redraw. onSizeChanged sizes both circles from the view width.
 */
package com.ralrobex.boost.file.ui.filemanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SpacePercentImageView extends AppCompatImageView {

    private Paint outerPaint;
    private RectF outerRect;

    private Paint innerPaint;
    private RectF innerRect;

    private int percent;
    private int size;

    public SpacePercentImageView(Context context) {
        super(context);
        initPaints();
    }

    public SpacePercentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SpacePercentImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Values of 70 or more switch both paints to the warning pair; invalidate schedules onDraw
     * with the new sweep.
     */
    public void setPercent(int percent) {
        this.percent = percent;
        // Warning colors once usage reaches 70%
        if (percent >= 70) {
            outerPaint.setColor(0xFFF5A623);
            innerPaint.setColor(0xFFF8E71C);
        } else {
            outerPaint.setColor(0xFF5F70FF);
            innerPaint.setColor(0xFF8895FF);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        size = w;
        outerRect.setEmpty();
        // Only the width is used, so the outer circle stays round even when the height differs.
        outerRect.set(0, 0, w, w);
        innerRect.setEmpty();
        // The inner circle is 4/7 of the width and centered. For w = 140, innerSize = 80 and
        // padding = 30, so it spans 30 to 110.
        int innerSize = (int) (size * 4 / 7f);
        float padding = (w - innerSize) / 2f;
        innerRect.set(padding, padding, w - padding, w - padding);
    }

    private void initPaints() {
        outerPaint = new Paint();
        outerPaint.setAntiAlias(true);
        outerRect = new RectF();

        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first layout or at zero percent.
        if (size > 0 && percent > 0) {
            // Integer math: percent 70 gives 70 * 360 / 100 = 252 degrees. The -90 start is the
            // top of the circle, and useCenter true fills a wedge.
            canvas.drawArc(outerRect, -90, percent * 360 / 100, true, outerPaint);
            canvas.drawArc(innerRect, -90, percent * 360 / 100, true, innerPaint);
        }
    }
}
