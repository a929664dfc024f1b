/*
 * Base DialogFragment that builds its Dialog from the view a subclass returns from createView, and
 * holds a confirm/cancel listener for the subclass. The dialog uses the App_Dialog theme, has no
 * title, ignores outside touches, spans the full window width, and sits at the bottom unless
 * setGravity is called before the dialog is created. showWithListener stores the listener and
 * shows the fragment; onDestroy drops it.
 */
package com.ralrobex.boost.file.ui.permissiondialog.permissionDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.ralrobex.boost.file.R;

import java.util.HashMap;

public abstract class SimpleBaseDialog extends DialogFragment {
    private String logTag = "SimpleBaseDialog";
    private int themeResId = R.style.App_Dialog;
    private int gravity = Gravity.BOTTOM;
    private DialogListener listener;

    public abstract View createView(LayoutInflater inflater);

    public final DialogListener getListener() {
        return this.listener;
    }

    public final void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            // Throws NullPointerException when the fragment has no activity.
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
        LayoutInflater inflater = activity.getLayoutInflater();
        Intrinsics.checkExpressionValueIsNotNull(inflater, "inflater");
        View view = this.createView(inflater);

        if (view == null) {
            throw new IllegalStateException("please implement getView()方法");
        } else {
            Dialog dialog = new Dialog(this.getActivity(), this.themeResId);
            // 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
            dialog.requestWindowFeature(1);

            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window != null ? window.getAttributes() : null;
            if (lp != null) {
                lp.gravity = this.gravity;
            }

            if (lp != null) {
                // -1 is MATCH_PARENT, so the dialog is as wide as the window.
                lp.width = -1;
            }

            // Fails here if the dialog has no window, even though the lines above skip a null lp.
            Intrinsics.checkExpressionValueIsNotNull(window, "window");
            window.setAttributes(lp);
            return dialog;
        }
    }

    public final void showWithListener(FragmentManager fragmentManager, String tag, DialogListener listener) {
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        // Set before show, so the dialog and its buttons can read the listener once they are
        // created.
        this.listener = listener;
        super.show(fragmentManager, tag);
    }

    public void onDestroy() {
        super.onDestroy();
        // Later callbacks find null and, through the subclass's null checks, notify no one.
        this.listener = (DialogListener) null;
    }

    public interface DialogListener {

        void onConfirm();

        void onCancel();
    }

    public static final SimpleBaseDialog.Companion Companion = new SimpleBaseDialog.Companion((DefaultConstructorMarker) null);

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private HashMap viewCache;
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
