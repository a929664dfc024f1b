/*
 * Queues removals and moves until RecyclerView calls runPendingAnimations, then starts every
 * queued animation at once: removals as view animations, moves as ObjectAnimators on translationY.
 * Each holder passes from a pending list to a running list when it starts and leaves that list
 * when its animation ends. isRunning checks all four lists, so the last animation to end is the
 * one that reports all animations finished.
 */
package com.ralrobex.boost.file.ui.phonehandset;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides removed rows left off screen and eases moved rows vertically into place. Adds and changes
 * are not animated: they are reported finished at once and return false.
 */
public class SlideItemAnimator extends SimpleItemAnimator {

    /**
     * Removals waiting for runPendingAnimations; removeAnimations below holds those whose slide is
     * running.
     */
    private List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private List<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    /**
     * Same split for moves: queued by animateMove, then running.
     */
    private List<RecyclerView.ViewHolder> pendingMoves = new ArrayList<>();
    private List<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        dispatchAddFinished(holder);
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {

        // Puts the view back at its old spot before the move plays; for example, fromY 300 and toY
        // 200 give translationY 100, which runMoveAnimation then eases to 0.
        holder.itemView.setTranslationY(fromY - toY);
        pendingMoves.add(holder);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // The old holder is finished as the old item; a distinct new holder is finished
        // separately, so one holder is never reported twice.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        if (!removalsPending && !movesPending) {
            return; // no animations to run
        }
        // First, remove stuff
        if (removalsPending) {
            for (RecyclerView.ViewHolder holder : pendingRemovals) {
                runRemoveAnimation(holder);
            }
            pendingRemovals.clear();
        }

        // Next, move stuff
        if (movesPending) {
            for (RecyclerView.ViewHolder holder : pendingMoves) {
                runMoveAnimation(holder);
            }
            pendingMoves.clear();
        }
    }

    private void runMoveAnimation(final RecyclerView.ViewHolder holder) {
        moveAnimations.add(holder);
        // Runs from the offset set in animateMove down to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(holder.itemView, "translationY",
                new float[]{holder.itemView.getTranslationY(), 0});
        animator.setDuration(getMoveDuration());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchMoveStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dispatchMoveFinished(holder);
                // The holder leaves the running list before isRunning is checked, so only the last
                // animation to finish dispatches animationsFinished.
                moveAnimations.remove(holder);
                if (!isRunning()) {
                    dispatchAnimationsFinished();
                }
            }
        });
        animator.start();
    }

    private void runRemoveAnimation(final RecyclerView.ViewHolder holder) {
        removeAnimations.add(holder);
        // Slides left by the full screen width; a view animation only draws the view as moved and
        // does not change its translation properties.
        TranslateAnimation animation = new TranslateAnimation(0, -ScreenUtils.getScreenWidth(App.getAppContext()), 0, 0);
        animation.setDuration(getRemoveDuration());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                dispatchRemoveStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                removeAnimations.remove(holder);
                dispatchRemoveFinished(holder);
                if (!isRunning()) {
                    dispatchAnimationsFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        holder.itemView.startAnimation(animation);
    }


    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {

    }

    @Override
    public void endAnimations() {

    }

    @Override
    public boolean isRunning() {
        // True while any holder is queued or animating in either pair of lists.
        return (!pendingRemovals.isEmpty() || !removeAnimations.isEmpty() ||
                !pendingMoves.isEmpty() || !moveAnimations.isEmpty());
    }
}
