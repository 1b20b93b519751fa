/*
 * Drag callback that lets a view be swiped sideways and then, past a distance or on a fling,
 * settles it off to one side and reports it as dismissed. onViewCaptured records the pointer and
 * the starting left edge in startX. onViewPositionChanged fades the view as it moves, and the
 * clamp methods keep it on its row and within one width of startX in the allowed direction.
 * onViewReleased picks a target left edge and passes it to behavior.a_2.q. startX must be set by a
 * capture before the other callbacks measure from it.
 */
package app.swipe;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import drag.DragCallback;

import com.google.android.material.behavior.SwipeDismissBehavior;

import viewutil.LayoutDirections;
import viewutil.ProgressMatchConsumer;
import viewutil.ViewRegistry;

import java.util.WeakHashMap;

public final class SwipeDismissCallback extends DragCallback {
    public int startX;
    /**
     * -1 means no pointer holds the view; onViewReleased resets it so the next capture can come
     * from any pointer.
     */
    public int activePointerId = -1;
    public final SwipeDismissBehavior behavior;

    public SwipeDismissCallback(SwipeDismissBehavior behavior) {
        super();
        this.behavior = behavior;
    }

    @Override
    public final boolean tryCaptureView(@NonNull View child, int pointerId) {
        // A second pointer cannot take over a view another pointer is already dragging, and
        // behavior.r(child) must also accept the child.
        return (activePointerId == -1 || activePointerId == pointerId)
                && behavior.r(child);
    }

    @Override
    public final void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
        this.activePointerId = activePointerId;
        startX = capturedChild.getLeft();
        ViewParent parent = capturedChild.getParent();
        if (parent != null) {
            // Stops the parent from intercepting the rest of the gesture, such as a scrolling
            // container taking over the swipe.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
    }

    @Override
    public final void onViewPositionChanged(
            @NonNull View child, int left, int dy) {
        // For example, startX 0, width 200, e 0.5 and f 1.0 fade the view from left 100 to 200, so
        // left 150 gives alpha 1 - 50/100 = 0.5; moving left of startX keeps alpha at 1.
        final float startAlphaSwipeDistance =
                startX + child.getWidth() * behavior.e;
        final float endAlphaSwipeDistance =
                startX + child.getWidth() * behavior.f;
        float alpha;
        // If both distances are equal, every left value falls into one of the first two branches,
        // so the division below never sees a zero span.
        if (left <= startAlphaSwipeDistance) {
            alpha = 1f;
        } else if (left >= endAlphaSwipeDistance) {
            alpha = 0f;
        } else {
            alpha = Math.min(Math.max(0f,
                    1f - (left - startAlphaSwipeDistance) / (endAlphaSwipeDistance - startAlphaSwipeDistance)),
                    1f);
        }
        child.setAlpha(alpha);
    }

    @Override
    public final void onViewReleased(@NonNull View child, float xVelocity, float yVelocity) {
        activePointerId = -1;
        final int childWidth = child.getWidth();
        int targetLeft;
        boolean dismiss = false;

        // Any nonzero horizontal velocity, however small, is treated as a fling.
        if (xVelocity != 0) {
            // A fling dismisses only in a direction the behavior allows
            boolean dismissed = false;

            WeakHashMap viewMap = ViewRegistry.viewMap;
            final boolean isRtl =
                    LayoutDirections.getLayoutDirection(child) == View.LAYOUT_DIRECTION_RTL;
            int swipeDirection = behavior.c;
            if (swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_ANY) {
                dismissed = true;
            } else if (swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END) {
                // In RTL layouts start-to-end points left, so the required velocity sign is
                // reversed.
                dismissed = isRtl ? xVelocity < 0f : xVelocity > 0f;
            } else if (swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) {
                dismissed = isRtl ? xVelocity > 0f : xVelocity < 0f;
            }
            if (dismissed) {
                // The view leaves to the left when it is flung left or already sits left of
                // startX; otherwise it leaves to the right.
                targetLeft = xVelocity < 0f || child.getLeft() < startX
                        ? startX - childWidth
                        : startX + childWidth;
                dismiss = true;
            } else {
                targetLeft = startX;
            }
        } else {
            int currentLeft = child.getLeft();
            int distance = currentLeft - startX;
            // For example, width 200 and behavior.d 0.5 give a threshold of 100, so a drag of -120
            // dismisses to startX - 200 while a drag of 80 returns to startX.
            int thresholdDistance = Math.round(child.getWidth() * behavior.d);
            if (Math.abs(distance) >= thresholdDistance) {
                targetLeft = distance < 0 ? startX - childWidth : startX + childWidth;
                dismiss = true;
            } else {
                targetLeft = startX;
            }
        }

        // When behavior.a_2.q returns true, a runnable built from behavior, child and dismiss is
        // posted for the next animation frame. Otherwise no settle step runs, and a dismissal is
        // reported to the listener at once if one is set.
        if (behavior.a_2.q(targetLeft, child.getTop())) {
            androidx.lifecycle.i0_2 settleRunnable = new androidx.lifecycle.i0_2(behavior, child, dismiss);
            WeakHashMap viewMap = ViewRegistry.viewMap;
            ProgressMatchConsumer.postOnAnimation(child, settleRunnable);
        } else if (dismiss && behavior.getListener() != null) {
            behavior.getListener().onDismiss(child);
        }
    }

    @Override
    public final int clampViewPositionVertical(@NonNull View child, int top) {
        // Returning the current top locks the view vertically.
        return child.getTop();
    }

    @Override
    public final int clampViewPositionHorizontal(@NonNull View child, int left) {
        WeakHashMap viewMap = ViewRegistry.viewMap;
        final boolean isRtl =
                LayoutDirections.getLayoutDirection(child) == View.LAYOUT_DIRECTION_RTL;
        int min, max;

        // For example, startX 0 and width 200 in an LTR start-to-end layout clamp left to 0..200,
        // so a drag to -50 returns 0.
        if (behavior.c == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END) {
            if (isRtl) {
                min = startX - child.getWidth();
                max = startX;
            } else {
                min = startX;
                max = startX + child.getWidth();
            }
        } else if (behavior.c == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) {
            if (isRtl) {
                min = startX;
                max = startX + child.getWidth();
            } else {
                min = startX - child.getWidth();
                max = startX;
            }
        } else {
            // Any other value of behavior.c allows a full width of travel either way.
            min = startX - child.getWidth();
            max = startX + child.getWidth();
        }

        return Math.min(Math.max(min, left), max);
    }

    @Override
    public final int getViewHorizontalDragRange(@NonNull View child) {
        return child.getWidth();
    }
}
