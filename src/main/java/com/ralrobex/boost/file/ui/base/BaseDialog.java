package com.ralrobex.boost.file.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralrobex.boost.file.R;

/**
 * A message dialog with a left and a right button.
 */
public class BaseDialog extends Dialog {

    private final TextView messageView;
    private final TextView leftButton;
    private final TextView rightButton;
    private final View divider;
    private final View root;

    protected BaseDialog(Activity activity, int textColor) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.core_base_dialog);
        root = findViewById(R.id.base_dialog_root);
        messageView = (TextView) findViewById(R.id.base_dialog_message);
        leftButton = (TextView) findViewById(R.id.base_dialog_left);
        rightButton = (TextView) findViewById(R.id.base_dialog_right);
        divider = findViewById(R.id.base_dialog_divider);
        if (textColor != 0) {
            messageView.setTextColor(textColor);
            leftButton.setTextColor(textColor);
        }
        leftButton.setOnClickListener(v -> dismiss());
        rightButton.setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setLeftButton(String text) {
        leftButton.setText(text);
    }

    public void setRightButton(String text) {
        rightButton.setText(text);
    }

    public void setBackground(int drawableRes) {
        root.setBackgroundResource(drawableRes);
    }

    /**
     * Colour resources of the left button text, the right button text and the divider; 0 keeps
     * the current colour.
     */
    public void setButtonColors(int leftColorRes, int rightColorRes, int dividerColorRes) {
        if (leftColorRes != 0) {
            leftButton.setTextColor(getContext().getResources().getColor(leftColorRes));
        }
        if (rightColorRes != 0) {
            rightButton.setTextColor(getContext().getResources().getColor(rightColorRes));
        }
        if (dividerColorRes != 0) {
            divider.setBackgroundColor(getContext().getResources().getColor(dividerColorRes));
        }
    }

    public void setLeftClick(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightClick(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public static class Builder {
        private final Activity activity;
        private int textColor;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public BaseDialog build() {
            return new BaseDialog(activity, textColor);
        }
    }
}
