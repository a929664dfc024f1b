package com.ralrobex.boost.file.ui.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.boost.file.util.ScreenUtils;

/**
 * One cell of the quick switches grid: the switch's icon over its name; the icon is dimmed while
 * the switch is off.
 */
public class SwitcherItemView extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;

    public SwitcherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int size = ScreenUtils.dpToPx(context, 40.0F);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextSize(12);
        textView.setTextColor(0xFF4C4C4C);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setLocalText(int resId) {
        textView.setText(resId);
    }

    public void setSwitchState(boolean on) {
        iconView.setAlpha(on ? 1.0F : 0.4F);
        setSelected(on);
    }
}
