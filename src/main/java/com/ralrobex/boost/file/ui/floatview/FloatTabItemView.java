/*
 * Checked text view used as a tab that draws a 3 dp blue underline only while checked. The
 * underline is as wide as the text and centred horizontally. The text width is measured in the
 * constructor and again in setTabText, and onDraw uses that cached width. The line sits 12 dp
 * above the bottom edge.
 */
package com.ralrobex.boost.file.ui.floatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.util.ScreenUtils;

/**
 * 悬浮窗TAB，选中时有下划线
 *
 */
public class FloatTabItemView extends CheckedTextView {

    private final int strokeWidthDp = 3;

    private final Paint indicatorPaint;

    private final int indicatorColor = 0xFF2196F3;

    private final float underlineOffset;

    private final int underlineOffsetDp = 12;

    private int textWidth;

    public FloatTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStrokeWidth(ScreenUtils.dpToPx(context, 3.0F));
        underlineOffset = ScreenUtils.dpToPxFloat(context, 12.0F);
        Rect textArea = new Rect();
        getPaint().getTextBounds(getText().toString(), 0,
                getText().length(), textArea);
        // Only setTabText refreshes this width. Text set any other way keeps the width measured
        // here.
        textWidth = textArea.width();
    }

    public void setTabText(int resId) {
        // The string is resolved through the application context rather than this view's context.
        String text = App.getAppContext().getResources().getString(resId);
        setText(text);

        Rect textArea = new Rect();
        getPaint().getTextBounds(text, 0, text.length(), textArea);
        textWidth = textArea.width();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isChecked()) {
            int xStartOffset;
            int xEndOffset;
            // With width 200 and textWidth 80, the line runs from x 60 to x 140.
            xStartOffset = (getWidth() - textWidth) / 2;
            xEndOffset = xStartOffset + textWidth;
            // Half the stroke is subtracted so the whole stroke sits above the offset line. On a
            // 120 px view with a 6 px stroke and a 36 px offset, y = 120 - 3 - 36 = 81.
            int y = (int) (getHeight() - (indicatorPaint.getStrokeWidth() / 2) - underlineOffset);
            canvas.drawLine(xStartOffset, y, xEndOffset, y, indicatorPaint);
        }
    }

}
