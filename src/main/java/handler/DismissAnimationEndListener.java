/*
 * Runs when a row's slide-out ends and starts the second stage: a ValueAnimator that changes the
 * row's height over the owner's animation duration. HeightUpdateListener applies each animated
 * value, and DismissFinishListener completes the work when the animation ends. The row is also
 * recorded in the owner's pending list, so the final step can report it and reset it.
 */
package handler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

final class DismissAnimationEndListener extends AnimatorListenerAdapter {
    private final SwipeTouchListener owner;
    final View view;
    final int position;
    final boolean swipedRight;

    DismissAnimationEndListener(final SwipeTouchListener parent, final View v, final int pos, final boolean swt) {
        owner = parent;
        view = v;
        position = pos;
        swipedRight = swt;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // In collapse mode a row of height 120 animates to 1; otherwise it animates from 120 to
        // 119.
        final boolean collapseBool = swipedRight ? owner.collapseRight : owner.collapseLeft;
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        final int originalHeight = view.getHeight();

        ValueAnimator animator2;
        if (collapseBool) {
            animator2 = ValueAnimator.ofInt(originalHeight, 1).setDuration(owner.animationDuration);
        } else {
            animator2 = ValueAnimator.ofInt(originalHeight, originalHeight - 1).setDuration(owner.animationDuration);
        }

        animator2.addListener(new DismissFinishListener(owner, swipedRight, originalHeight));
        animator2.addUpdateListener(new HeightUpdateListener(owner, lp, view));
        // The dismissal is queued before start() so it is already in the list when the finish
        // listener runs.
        owner.pendingDismissals.add(new PendingDismiss(owner, position, view));
        animator2.start();
    }
}
