/*
 * Shows a dialog with a looping hand animation that demonstrates tapping an item and then flipping
 * a switch. Each round chains callbacks: a ripple on the item, a hand move up and left, a ripple
 * near the top right, a swap to the second guide, another hand move, the switch animation with the
 * hand hidden, a quick return of the hand, and a reset that starts the round again. Hand and
 * ripple positions are fractions of the background image's natural size, measured when the first
 * ripple ends. The got-it button reports onConfirm, and dismissal stops the animations and reports
 * onCancel.
 */
package com.ralrobex.boost.file.ui.permissiondialog.permissionDialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ui.permissiondialog.anim.AnimEndCallback;
import com.ralrobex.boost.file.ui.permissiondialog.anim.AnimEndListener;
import com.ralrobex.boost.file.ui.permissiondialog.anim.RippleAnimView;
import com.ralrobex.boost.file.ui.permissiondialog.anim.SwitchAnimView;

import java.util.HashMap;

public final class PermissionSettingGuideDialog extends SimpleBaseDialog {
    /**
     * Natural size of the background image, filled by measureBackground. It stays 0 until then, or
     * if no background view exists.
     */
    private int dialogWidth;
    private int dialogHeight;
    private View background;
    private View background2;

    /**
     * Reused for every hand move. moveHand replaces their value ranges and wraps them in a fresh
     * moveSet.
     */
    private ObjectAnimator translationXAnimator;
    private ObjectAnimator translationYAnimator;

    private AnimatorSet moveSet;

    public final RippleAnimView getRippleView() {
        return this.rippleView;
    }

    public final ImageView getHandView() {
        return this.handView;
    }

    public final SwitchAnimView getSwitchView() {
        return this.switchView;
    }

    private RippleAnimView rippleView;
    private View guide1View;
    private View guide2View;
    private ImageView handView;
    private SwitchAnimView switchView;

    /**
     * Overrides the base class default of bottom gravity.
     */
    public PermissionSettingGuideDialog() {
        setGravity(Gravity.CENTER);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View view = inflater.inflate(R.layout.view_permission_guide, null);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        this.initViews(view);
        this.bindViews(view);
        this.initTranslationAnimators();
        return view;
    }

    private final void initViews(View view) {
        this.rippleView = (RippleAnimView) view.findViewById(R.id.bt_item_select);
        this.guide1View = view.findViewById(R.id.rl_guide_1);
        this.background = view.findViewById(R.id.iv_bg);
        this.handView = (ImageView) view.findViewById(R.id.iv_hand);
        View button = view.findViewById(R.id.bt_got_it);
        button.setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View it) {
                        SimpleBaseDialog.DialogListener listener = PermissionSettingGuideDialog.this.getListener();
                        if (listener != null) {
                            listener.onConfirm();
                        }

                    }
                }
        );
        // The loop starts before bindViews and initTranslationAnimators run. Its callbacks need
        // guide 2, the switch view and the hand animators, so those must be set before the first
        // ripple finishes.
        this.startRippleLoop();
    }

    /**
     * Without a ripple view nothing starts, so the hand and switch stay still.
     */
    private void startRippleLoop() {
        if (this.rippleView != null) {
            this.rippleView.startRipple(new AnimEndListener() {
                public void onAnimationEnd(Animator it) {
                    // The size is measured here so it is ready for the first move. For example, an
                    // 800 x 600 background sends the hand to (-200, -120) and puts the second
                    // ripple at (600, 75).
                    PermissionSettingGuideDialog.this.measureBackground();
                    PermissionSettingGuideDialog.this.
                            moveHand((float) (-PermissionSettingGuideDialog.this.getDialogWidth()) / 4, (float) (-PermissionSettingGuideDialog.this.getDialogHeight()) / 5, 500L,
                                    new AnimEndCallback() {
                                        public void onAnimationEnd(Animator it) {
                                            RippleAnimView view = PermissionSettingGuideDialog.this.getRippleView();
                                            if (view != null) {
                                                view.startRippleAt((float) PermissionSettingGuideDialog.this.getDialogWidth() - (float) PermissionSettingGuideDialog.this.getDialogWidth() / 4,
                                                        (float) PermissionSettingGuideDialog.this.getDialogHeight() / 8, new AnimEndListener() {
                                                            public void onAnimationEnd(Animator it) {
                                                                PermissionSettingGuideDialog.this.runSwitchStep();
                                                            }
                                                        });
                                            }

                                        }
                                    });
                }
            });
        }

    }

    private void bindViews(View view) {
        this.guide2View = view != null ? view.findViewById(R.id.rl_guide_2) : null;
        this.background2 = view != null ? view.findViewById(R.id.iv_bg2) : null;
        this.switchView = view != null ? (SwitchAnimView) view.findViewById(R.id.sa_switch) : null;
    }

    public final void initTranslationAnimators() {
        // Both start as 0 to 0 on the hand; moveHand sets the real range before each run.
        this.translationXAnimator = ObjectAnimator.ofFloat(this.handView, "translationX", 0.0F, 0.0F);
        this.translationYAnimator = ObjectAnimator.ofFloat(this.handView, "translationY", 0.0F, 0.0F);
    }

    /**
     * Offsets are absolute translations, not steps: each move runs from the hand's current
     * translation to (xOffset, yOffset), so a move to (0, 0) returns the hand home. Any running
     * move is canceled first because the same two animators are reused, and callback is attached
     * only to the new set.
     */
    private void moveHand(float xOffset, float yOffset, long duration, AnimEndCallback callback) {
        AnimatorSet set = this.moveSet;
        if (set != null) {
            set.cancel();
        }

        this.moveSet = null;
        this.moveSet = new AnimatorSet();
        ObjectAnimator xAni = this.translationXAnimator;
        if (xAni != null) {
            xAni.setFloatValues(this.handView != null ? this.handView.getTranslationX() : 0, xOffset);
        }

        ObjectAnimator yAni = this.translationYAnimator;
        if (yAni != null) {
            yAni.setFloatValues(this.handView != null ? this.handView.getTranslationY() : 0, yOffset);
        }

        set = this.moveSet;
        if (set != null) {
            set.playTogether(new Animator[]{this.translationXAnimator, this.translationYAnimator});
            set.setDuration(duration);
            if (callback != null) {
                set.addListener(callback);
            }

            set.start();
        }

    }

    private void runSwitchStep() {
        this.hideGuide1();
        View guide2 = this.guide2View;
        if (guide2 != null)
            guide2.setVisibility(View.VISIBLE);
        // Both offsets come from the width. With an 800 px wide background, the hand goes to (-80,
        // about -363.6).
        this.moveHand((float) (-this.dialogWidth) / 10, (float) (-this.dialogWidth) / 2.2f, 500L, new AnimEndCallback() {
            public void onAnimationEnd(Animator it) {
                ImageView handView = PermissionSettingGuideDialog.this.getHandView();
                if (handView != null) {
                    // The hand hides while the switch animates.
                    handView.setVisibility(View.INVISIBLE);
                }

                SwitchAnimView switchView = PermissionSettingGuideDialog.this.getSwitchView();
                if (switchView != null) {
                    switchView.startSwitch(new AnimEndListener() {
                        public void onAnimationEnd(Animator it) {
                            // A 10 ms move back to (0, 0), made while the hand is still hidden,
                            // resets its position for the next round.
                            PermissionSettingGuideDialog.this.moveHand(0.0F, 0.0F, 10L, new AnimEndCallback() {
                                public void onAnimationEnd(Animator it) {
                                    // Resets the ripple and switch, restores guide 1 and the hand,
                                    // and restarts the ripple, so the guide repeats for as long as
                                    // the dialog is shown.
                                    PermissionSettingGuideDialog.this.resetAnimViews();
                                    PermissionSettingGuideDialog.this.showGuide1();
                                    PermissionSettingGuideDialog.this.startRippleLoop();
                                }
                            });
                        }
                    });
                }

            }
        });
    }

    private void hideGuide1() {
        View guide1 = this.guide1View;
        if (guide1 != null) {
            guide1.setVisibility(View.GONE);
        }

    }

    /**
     * Also hides guide 2 and shows the hand again after it was hidden during the switch step.
     */
    private void showGuide1() {
        View guide1 = this.guide1View;
        if (guide1 != null) {
            guide1.setVisibility(View.VISIBLE);
        }

        View guide2 = this.guide2View;
        if (guide2 != null) {
            guide2.setVisibility(View.GONE);
        }

        ImageView handView = this.handView;
        if (handView != null) {
            handView.setVisibility(View.VISIBLE);
        }

    }

    public final void measureBackground() {
        // Mode 0 is MeasureSpec.UNSPECIFIED, so the background reports the size it wants rather
        // than the size it was laid out at.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        if (this.background != null) {
            this.background.measure(widthSpec, heightSpec);
        }

        this.dialogWidth = this.background != null ? this.background.getMeasuredWidth() : 0;
        this.dialogHeight = this.background != null ? this.background.getMeasuredHeight() : 0;
    }

    public final int getDialogWidth() {
        return this.dialogWidth;
    }

    public final int getDialogHeight() {
        return this.dialogHeight;
    }

    /**
     * Stops the hand, ripple and switch animations before reporting onCancel. Every dismissal
     * reports onCancel, even after an earlier onConfirm.
     */
    public void onDismiss(DialogInterface dialog) {
        AnimatorSet set = this.moveSet;
        if (set != null) {
            set.cancel();
        }

        ObjectAnimator yAni = this.translationYAnimator;
        if (yAni != null) {
            yAni.cancel();
        }

        ObjectAnimator xAni = this.translationXAnimator;
        if (xAni != null) {
            xAni.cancel();
        }

        RippleAnimView ripple = this.rippleView;
        if (ripple != null) {
            ripple.cancelAnim();
        }

        SwitchAnimView switchAnim = this.switchView;
        if (switchAnim != null) {
            switchAnim.cancelAnim();
        }

        DialogListener listener = this.getListener();
        if (listener != null) {
            listener.onCancel();
        }

        super.onDismiss(dialog);
    }

    /**
     * Called between rounds so the ripple and switch start the next round from their initial
     * state.
     */
    public final void resetAnimViews() {
        RippleAnimView ripple = this.rippleView;
        if (ripple != null) {
            ripple.resetAnim();
        }

        SwitchAnimView switchAnim = this.switchView;
        if (switchAnim != null) {
            switchAnim.resetAnim();
        }

    }

    private HashMap cache;

    @Override
    public void clearViewCache() {
        if (this.cache != null) {
            this.cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
