package com.ralrobex.boost.file.ui.floatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrobex.boost.file.util.ScreenUtils;

/**
 * The float window's round button: the used memory in percent on a disc whose colour turns
 * from green to orange to red as memory fills.
 */
public class MemoryUsageView extends View {

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int memoryUsage;
    private int memoryAlpha = 0xFF;

    public MemoryUsageView(Context context) {
        this(context, null);
    }

    public MemoryUsageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenUtils.dpToPxFloat(context, 14.0F));
    }

    public void setMemoryUsage(int percent) {
        memoryUsage = percent;
        invalidate();
    }

    public void setMemoryAlpha(int alpha) {
        memoryAlpha = alpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        discPaint.setColor(memoryUsage >= 80 ? 0xFFFF4572 : memoryUsage >= 60 ? 0xFFF99B00 : 0xFF00C88D);
        discPaint.setAlpha(memoryAlpha);
        textPaint.setAlpha(memoryAlpha);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, discPaint);
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(memoryUsage + "%", getWidth() / 2f, baseline, textPaint);
    }
}
