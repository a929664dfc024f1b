/*
 * Draws a pie chart from a list of categories, each item a filled wedge in its own colour with an
 * angle taken from its ratio. The radius is read once from styled attributes, setDataList stores
 * the list and requests a redraw, and onDraw lays the wedges clockwise from twelve o'clock around
 * the view's centre.
 */
package com.ralrobex.boost.file.ui.phonehandset.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.item.model.CategoryInfo;

import java.util.ArrayList;

public class CircularStatisticsView extends View {

    private int radius = 0;

    private Paint paint = new Paint();

    private ArrayList<CategoryInfo> dataList;

    public CircularStatisticsView(Context context) {
        this(context, null);
    }

    public CircularStatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularStatisticsView);
        // Reads attribute index 1 of the styleable as a pixel dimension truncated to int; when it
        // is absent the radius stays 0 and every wedge has an empty bounding box.
        radius = (int) typedArray.getDimension(1, 0);
        typedArray.recycle();
    }

    public void setDataList(ArrayList<CategoryInfo> dataList) {
        this.dataList = dataList;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataList == null) {
            return;
        }

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // Square bounding box of side 2*radius centred in the view; for width 200, height 300 and
        // radius 50 it is (50, 100, 150, 200).
        RectF rF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        float startAngle = -90; // 起始角度
        float sweepAngle;
        float count = 0;
        // An empty list skips the loop and draws nothing; with ratios 0.3, 0.5 and 0.25 the sweeps
        // are 108, 180 and then 360 - 288 = 72, so the last ratio is ignored and the circle always
        // closes.
        for (int i = 0; i < dataList.size(); i++) {
            CategoryInfo categoryInfo = dataList.get(i);
            paint.setColor(categoryInfo.getColor());
            // 最后一项补齐剩余角度
            if (i == dataList.size() - 1) {
                sweepAngle = 360 - count;
            } else {
                sweepAngle = 360 * categoryInfo.getRatio();
            }
            canvas.drawArc(rF, startAngle, sweepAngle, true, paint);
            startAngle += sweepAngle;
            count += sweepAngle;
        }
    }

}
