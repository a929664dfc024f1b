package com.ralrobex.boost.file.ui.permissiondialog.anim;

import android.animation.Animator;

/**
 * An animator listener that only cares about the end.
 */
public abstract class AnimEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public abstract void onAnimationEnd(Animator animation);

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
