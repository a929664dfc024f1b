package com.ralrobex.boost.file.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.ralrobex.boost.file.R;

/**
 * Invites the user to turn a feature on: "Turn on" runs the given listener and closes the
 * dialog, "Not now" only closes it.
 */
public class GuideDialog extends Dialog {

    protected GuideDialog(Activity activity, final View.OnClickListener turnOnListener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.core_guide_dialog);
        findViewById(R.id.guide_dialog_turn_on).setOnClickListener(v -> {
            if (turnOnListener != null) {
                turnOnListener.onClick(v);
            }
            dismiss();
        });
        findViewById(R.id.guide_dialog_close).setOnClickListener(v -> dismiss());
    }

    public static class Builder {
        private final Activity activity;
        private View.OnClickListener turnOnListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTurnOnClickListener(View.OnClickListener listener) {
            this.turnOnListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public GuideDialog build() {
            GuideDialog dialog = new GuideDialog(activity, turnOnListener);
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }
    }
}
