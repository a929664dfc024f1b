package com.ralrobex.boost.file.ui.floatview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrobex.boost.file.R;

/**
 * The first-run tip beside the float window: drag the rocket onto the pad to boost.
 */
public class FirstTipView extends FrameLayout {

    public FirstTipView(Context context) {
        super(context);
        View.inflate(context, R.layout.float_view_first_tip, this);
    }
}
