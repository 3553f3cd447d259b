/*
 * Writes each animated integer into the row's layout params as its height, using the params object
 * captured before the animation began. Reapplying those params makes the list lay the row out
 * again at the new height.
 */
package handler;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SwipeTouchListener owner;
    final ViewGroup.LayoutParams layoutParams;
    final View view;

    HeightUpdateListener(final SwipeTouchListener parent, final ViewGroup.LayoutParams lp, final View v) {
        owner = parent;
        layoutParams = lp;
        view = v;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
        view.setLayoutParams(layoutParams);
    }
}
