/*
 * Shows the move-file hint as a transparent, focusable popup that closes on an outside touch or a
 * tap on its content. The content is measured once at construction with unspecified specs, so
 * showAbove can place the popup without waiting for a layout pass.
 */
package com.ralrobex.boost.file.ui.main.fragment.clean;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralrobex.boost.file.R;

public class MoveFilePopup extends PopupWindow {
    private int height;
    private int width;

    public MoveFilePopup(Context context) {
        super(context);
        View inflate = LayoutInflater.from(context).inflate(R.layout.clean_main_move_file_pop, null);
        setFocusable(true);
        setTouchable(true);
        //设置点击PopupWindow之外的地方PopupWindow就会消失
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(inflate);
        //设置PopupWindow背景颜色
        ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        setBackgroundDrawable(colorDrawable);

        // Measuring before the popup is shown yields the wrap-content size that the placement math
        // in showAbove needs.
        inflate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        height = inflate.getMeasuredHeight();
        width = inflate.getMeasuredWidth();

        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public void showAbove(View relativeView) {
        int[] location = new int[2];
        relativeView.getLocationOnScreen(location);
        // Centers the popup horizontally over the view and puts its bottom at the view's top: a
        // view at x 100 and 300px wide with a 200px popup gives x = 100 + 150 - 100 = 150.
        showAtLocation(relativeView, 0, location[0] + relativeView.getWidth() / 2 - width / 2, location[1] - height);
    }

}
