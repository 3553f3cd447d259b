/*
 * Ends each height animation by lowering the owner's count of in-flight dismissals. Only the call
 * that brings the count to zero passes every queued position to the SwipeListener in one call and
 * then restores the queued rows. The swipe direction of that last animation decides whether
 * onSwipeLeft or onSwipeRight receives the whole batch.
 */
package handler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import java.util.Collections;

final class DismissFinishListener extends AnimatorListenerAdapter {
    final SwipeTouchListener owner;
    final boolean swipedRight;
    final int originalHeight;


    DismissFinishListener(final SwipeTouchListener parent, final boolean swt, final int height) {
        owner = parent;
        swipedRight = swt;
        originalHeight = height;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        --owner.pendingAnimations;

        if (owner.pendingAnimations == 0) {
            // No active animations, process all pending dismissals.
            // Sort by descending position

            Collections.sort(owner.pendingDismissals);
            // PendingDismiss sorts the largest position first, so queued positions 2, 7 and 4 give
            // {7, 4, 2}. The loop fills each index once, so its direction does not change the
            // array.
            int[] dismissPositions = new int[owner.pendingDismissals.size()];
            for (int i = owner.pendingDismissals.size() - 1; i >= 0; i--) {
                dismissPositions[i] = owner.pendingDismissals.get(i).position;
            }
            if (swipedRight) {
                owner.callback.onSwipeRight(owner.listView, dismissPositions);
            } else {
                owner.callback.onSwipeLeft(owner.listView, dismissPositions);
            }

            ViewGroup.LayoutParams lp;
            // After the callback, rows go back to full opacity, zero offset and the stored height,
            // because ListView reuses row views for other items.
            for (PendingDismiss pendingDismiss : owner.pendingDismissals) {
                pendingDismiss.view.setAlpha(1);
                pendingDismiss.view.setTranslationX(0);
                lp = pendingDismiss.view.getLayoutParams();
                lp.height = originalHeight;
                pendingDismiss.view.setLayoutParams(lp);
            }

            // Emptied so the next batch starts with no leftover rows.
            owner.pendingDismissals.clear();
        }
    }
}
