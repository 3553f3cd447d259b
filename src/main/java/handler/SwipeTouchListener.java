/*
 * Lets the user drag a ListView row sideways, and on release past the distance threshold slides
 * the row off and starts a chain of steps. DismissAnimationEndListener collapses the row,
 * HeightUpdateListener applies each frame, and DismissFinishListener reports positions to the
 * SwipeListener once every in-flight dismissal has ended. These helpers share this object's
 * package fields for the pending list, the animation count, the collapse flags and the duration.
 * Swipes during a finger scroll are ignored only if the result of getScrollListener is also set on
 * the list.
 */
package handler;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public final class SwipeTouchListener implements View.OnTouchListener {
    private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero

    ListView listView;
    /**
     * Chosen by swipe direction: true collapses a dismissed row to 1 pixel, and false shrinks it
     * by 1 pixel.
     */
    boolean collapseLeft = true,collapseRight = true;
    /**
     * Filled as each slide-out ends, and emptied by the finish listener once pendingAnimations
     * returns to zero.
     */
    List<PendingDismiss> pendingDismissals = new ArrayList<PendingDismiss>();
    /**
     * Raised on each dismissing release before its animation starts, and lowered as each height
     * animation ends.
     */
    int pendingAnimations = 0;

    SwipeListener callback;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * The platform's medium animation time, used for both the slide-out and the height animation.
     */
    long animationDuration;
    private float touchStartX;
    private int downPosition;

    private int touchSlop;
    private boolean swiping;
    private boolean touchScrolling;
    /**
     * Non-null only from a DOWN that hit a row until the matching UP or CANCEL, so it also marks a
     * gesture in progress.
     */
    private VelocityTracker velocityTracker;
    private View downView;


    private SwipeTouchListener(ListView listView, SwipeListener callback) {
        ViewConfiguration config = ViewConfiguration.get(listView.getContext());
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        animationDuration = listView.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime);
        this.listView = listView;
        this.callback = callback;
    }

    /**
     * Sets both collapse flags, so dismissed rows shrink to 1 pixel whichever way they were
     * swiped.
     */
    public SwipeTouchListener(ListView listView, final SwipeListener callback, byte collapse) {
        this(listView, callback);

        collapseLeft = true;
        collapseRight = true;
    }

    public final void setScrollIdle(boolean idle) {
        touchScrolling = !idle;
    }

    /**
     * Returns a new listener on each call; it must be set on the same list for touchScrolling to
     * change.
     */
    public final AbsListView.OnScrollListener getScrollListener() {
        return new SwipeScrollListener(this);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {

        boolean retBool = false;

        // The width is read lazily because the list may not be laid out at construction time; this
        // check retries while getWidth returns 0 or 1.
        if (viewWidth < 2) {
            viewWidth = listView.getWidth();
        }

        switch (motionEvent.getActionMasked()) {

            case MotionEvent.ACTION_DOWN: {
                if (touchScrolling) {
                    break;
                }
                Rect r = new Rect();
                int childCount = listView.getChildCount();
                int[] listViewCoordinates = new int[2];
                listView.getLocationOnScreen(listViewCoordinates);
                // Subtracting the list's screen position from the raw screen coordinates gives
                // list-local coordinates, the same space as the children's hit rectangles.
                int x = (int) motionEvent.getRawX() - listViewCoordinates[0];
                int y = (int) motionEvent.getRawY() - listViewCoordinates[1];
                View child;

                for (int i = 0; i < childCount; i++) {

                    child = listView.getChildAt(i);

                    child.getHitRect(r);

                    if (r.contains(x, y)) {
                        downView = child;
                        break;
                    }
                }

                if (downView != null) {
                    touchStartX = motionEvent.getRawX();
                    downPosition = listView.getPositionForView(downView);
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(motionEvent);
                }

                // Passing the DOWN on keeps the list's normal press handling, and returning true
                // makes sure the later events of this gesture reach this listener.
                view.onTouchEvent(motionEvent);
                retBool = true;

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                float deltaX = motionEvent.getRawX() - touchStartX;
                velocityTracker.addMovement(motionEvent);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = Math.abs(velocityTracker.getXVelocity());
                float velocityY = Math.abs(velocityTracker.getYVelocity());
                boolean swipe = false;
                boolean swipeRight = false;

                // Only distance decides: past half of width plus 50, e.g. width 1080 gives 1130 /
                // 2 = 565 px. A cancelled gesture never dismisses; its row slides back.
                if (Math.abs(deltaX) > (viewWidth + 50) / 2 && motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    swipe = true;
                    swipeRight = deltaX > 0;
                }

                if (swipe) {
                    // Copied because the fields are cleared just below, long before the animation
                    // ends.
                    final View downView2 = downView;
                    final int downPosition2 = downPosition;
                    pendingAnimations++;
                    // The row slides a full width off in the swipe direction while fading out, and
                    // its end listener then starts the collapse.
                    downView.animate().translationX(swipeRight ? viewWidth : -viewWidth).alpha(0).setDuration(animationDuration).setListener(new DismissAnimationEndListener(this, downView2, downPosition2, swipeRight));
                } else {
                    // Clearing the listener stops a dismiss listener set earlier on this view's
                    // reused animator from firing when the row slides back.
                    downView.animate().translationX(0).alpha(1).setDuration(animationDuration).setListener(null);
                }

                velocityTracker.recycle();
                velocityTracker = null;
                touchStartX = 0;
                downView = null;
                downPosition = ListView.INVALID_POSITION;
                swiping = false;

                retBool = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null || touchScrolling) {
                    break;
                }

                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - touchStartX;

                // Past the slop, the gesture becomes a swipe: the list may no longer intercept it
                // for scrolling, and it receives a cancel that drops the row's pressed state. This
                // repeats on every move beyond the slop.
                if (Math.abs(deltaX) > touchSlop) {
                    swiping = true;
                    listView.requestDisallowInterceptTouchEvent(true);
                    // Cancel ListView's touch (un-highlighting the item)
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    downView.setTranslationX(deltaX);
                    // Alpha is 1 - 2|dx|/width, clamped to 0..1. For width 1080, dx 270 gives 0.5,
                    // and any dx of 540 or more gives 0.
                    downView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));

                    retBool = true;
                }
                break;
            }
        }
        return retBool;
    }

}
