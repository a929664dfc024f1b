package com.ralrobex.boost.file.ui.permissiondialog.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener that only cares about the end.
 */
public abstract class AnimEndListener extends AnimatorListenerAdapter {

    @Override
    public abstract void onAnimationEnd(Animator animation);
}
