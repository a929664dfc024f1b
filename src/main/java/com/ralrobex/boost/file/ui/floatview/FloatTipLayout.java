/*
 * A LinearLayout holding a tip text view and a back view; setTipText writes to the text view only
 * when that field is set.
 */
package com.ralrobex.boost.file.ui.floatview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FloatTipLayout extends LinearLayout {
  TextView tipTextView;
    View backView;
  
	public void setTipText(String text) {
		if (tipTextView != null) {
			tipTextView.setText(text);
		}
	}
    
    public View getBackView() {
        return backView;
    }

    protected FloatTipLayout() {
        super(null);
    }
}
