/*
 * ScrollView that sizes itself to its first child's height but never taller than 80% of the screen
 * height minus 72 dp, so short content leaves no empty space and long content scrolls.
 */
package com.ralrobex.boost.file.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.ralrobex.boost.file.util.FileSizeFormatter;

public class CustomScrollView extends ScrollView {

    private int contentHeight;
    /**
     * For example, a 1920-pixel-high screen at density 3 gives 1536 − 216 = 1320 pixels.
     */
    private final int maxHeight;

    public CustomScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        maxHeight =  (int)(0.8f * FileSizeFormatter.getScreenHeight(context))
                - FileSizeFormatter.dpToPx(context, 72f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view must already hold a child when measured, since getChildAt(0) is used without a
        // null check.
        View view = getChildAt(0);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The child's measured height comes from the measure pass that just ran in super.
        contentHeight = view.getMeasuredHeight();

        // An empty child keeps the height ScrollView measured.
        if (contentHeight <= 0) {
            return;
        }
        if(contentHeight > maxHeight) {
            contentHeight = maxHeight;
        }
        setMeasuredDimension(width, contentHeight);
    }
}
