/*
 * Positions a bottom sheet inside a CoordinatorLayout by its top offset: onLayoutChild measures
 * the parent, derives the expanded, half-expanded, collapsed and hidden tops, then places the
 * child at the top of the current state. Direct drags go through a ViewDragHelper with
 * BottomSheetDragCallback, while nested scrolls of the registered scrolling view move the sheet in
 * onNestedPreScroll before onStopNestedScroll picks a state to settle to. startSettling animates
 * toward a top with one reused SettleRunnable, and setStateInternal notifies callbacks and
 * rebuilds the accessibility actions. Offsets are meaningful only after the first layout.
 */
package com.elvario.filepicker.customClasses;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import androidx.customview.widget.ViewDragHelper;

import com.elvario.filepicker.R;
import com.google.android.material.internal.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ui.listeners.BottomSheetDragCallback;
import ui.listeners.BottomSheetInsetsListener;
import ui.listeners.SetStateCommand;
import ui.listeners.SettleRunnable;

/**
 * Bottom sheet behaviour: the child is dragged (by touch or by the nested scrolling of the
 * scrolling view) between expanded, half expanded, collapsed (showing peekHeight) and hidden.
 */
public class MyBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    /**
     * Values 1 to 6; getTopForState has no case for DRAGGING or SETTLING and maps them to
     * collapsedOffset, which is why onLayoutChild keeps the saved top for those two.
     */
    public static final int STATE_DRAGGING = 1, STATE_SETTLING = 2, STATE_EXPANDED = 3, STATE_COLLAPSED = 4, STATE_HIDDEN = 5, STATE_HALF_EXPANDED = 6;

    /** Told of every state change and, while the sheet moves, of its offset: 1 expanded, 0 collapsed, -1 hidden. */
    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }

    /**
     * All offsets are child tops in parent coordinates, so a smaller value is higher on screen;
     * each is recomputed on every layout.
     */
    public int state = STATE_COLLAPSED, parentHeight, collapsedOffset, fitToContentsOffset, halfExpandedOffset;
    /**
     * The inset fields are read by calculateCollapsedOffset and getExpandedOffset but are not
     * written anywhere in this class; they start at 0.
     */
    public int insetTop, insetBottom, gestureInsetBottom, activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * touchingScrollingChild is set when a down lands inside the scrolling view outside settling,
     * and cleared on up or cancel.
     */
    public boolean hideable, fitToContents, draggable = true, touchingScrollingChild;
    public final boolean paddingBottomSystemWindowInsets, paddingLeftSystemWindowInsets, paddingRightSystemWindowInsets;
    public ViewDragHelper viewDragHelper;
    /**
     * Weak so the behaviour does not hold the sheet; null until the first layout, and every method
     * treats a null child as not yet laid out.
     */
    public WeakReference<V> viewRef;
    public WeakReference<View> nestedScrollingChildRef;
    private final ArrayList<BottomSheetCallback> callbacks = new ArrayList<>();
    private final int peekHeight;
    /**
     * Created on the first animated settle and then reused; its posted flag prevents a second post
     * while one is pending.
     */
    private SettleRunnable settleRunnable;
    /**
     * ignoreEvents marks a gesture that began outside the sheet and the scrolling view, or on a
     * hidden or non-draggable sheet; nestedScrolled records that onNestedPreScroll handled a touch
     * scroll of the scrolling view during this nested gesture.
     */
    private boolean ignoreEvents, nestedScrolled;
    /**
     * initialY is the down position used for touch-slop checks; lastNestedScrollDy keeps the sign
     * of the last nested move for choosing the settle state.
     */
    private int initialY, lastNestedScrollDy;
    /**
     * Captured in onNestedPreFling and read by shouldHide when the nested scroll stops.
     */
    private float nestedFlingYVel;

    public MyBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyBehavior);
        // Defaults: peek 0, not hideable, fit to contents, no inset padding.
        peekHeight = a.getDimensionPixelSize(R.styleable.MyBehavior_behavior_peekHeight, 0);
        hideable = a.getBoolean(R.styleable.MyBehavior_behavior_hideable, false);
        fitToContents = a.getBoolean(R.styleable.MyBehavior_behavior_fitToContents, true);
        paddingBottomSystemWindowInsets = a.getBoolean(R.styleable.MyBehavior_paddingBottomSystemWindowInsets, false);
        paddingLeftSystemWindowInsets = a.getBoolean(R.styleable.MyBehavior_paddingLeftSystemWindowInsets, false);
        paddingRightSystemWindowInsets = a.getBoolean(R.styleable.MyBehavior_paddingRightSystemWindowInsets, false);
        a.recycle();
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> MyBehavior<V> from(V view) {
        // Throws ClassCastException when the view's layout params are not CoordinatorLayout's, and
        // yields null when no behaviour is set.
        return (MyBehavior<V>) ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior();
    }

    /** The view whose nested scrolling moves the sheet, and inside which touches scroll it instead. */
    public void setScrollingView(View view) {
        nestedScrollingChildRef = new WeakReference<>(view);
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.add(callback);
    }

    public void setHideable(boolean value) {
        hideable = value;
        // Rebuilding the actions adds or drops the dismiss action to match.
        updateAccessibilityActions();
    }

    public void setDraggable(boolean value) {
        // Read by touch handling and nested scrolling; a settle already running is not stopped.
        draggable = value;
    }

    /** Settles the sheet to the state, or before the first layout places it there. */
    public void setState(int value) {
        V child = viewRef == null ? null : viewRef.get();
        // Before the first layout only the field is set, and onLayoutChild later places the child
        // at that state's top; afterwards an unchanged state is ignored.
        if (child == null) state = value;
        else if (value != state) startSettling(child, value, getTopForState(value), false);
    }

    public int getExpandedOffset() {
        // With fitToContents the sheet rises only until its bottom meets the parent's bottom;
        // otherwise it rises to insetTop.
        return fitToContents ? fitToContentsOffset : insetTop;
    }

    /** Recomputes collapsedOffset from the peek height and the bottom insets; a collapsed sheet moves to it. */
    public void updatePeekHeight(boolean animate) {
        calculateCollapsedOffset();
        V child = viewRef == null ? null : viewRef.get();
        // Only a collapsed sheet moves now; in other states the new offset applies when it next
        // collapses or is laid out.
        if (child == null || state != STATE_COLLAPSED) return;
        if (animate) startSettling(child, state, collapsedOffset, false);
        else child.requestLayout();
    }

    private void calculateCollapsedOffset() {
        // Example: peekHeight 300, bottom padding on with insetBottom 100, gestureInsetBottom 150
        // gives peek max(400, 150) = 400.
        int peek = Math.max(peekHeight + (paddingBottomSystemWindowInsets ? insetBottom : 0), gestureInsetBottom);
        // With parentHeight 2000 that is 1600; if fitToContents and the sheet is 300 tall,
        // fitToContentsOffset is 1700 and wins, so collapsed never sits above expanded.
        collapsedOffset = fitToContents ? Math.max(parentHeight - peek, fitToContentsOffset) : parentHeight - peek;
    }

    private int getTopForState(int value) {
        switch (value) {
            case STATE_EXPANDED: return getExpandedOffset();
            case STATE_HALF_EXPANDED: return halfExpandedOffset;
            case STATE_HIDDEN: return parentHeight;
            default: return collapsedOffset;
        }
    }

    public void setStateInternal(int value) {
        // Skipping an equal state keeps callbacks from firing on every step of a drag made of
        // repeated nested scrolls.
        if (state == value) return;
        state = value;
        V child = viewRef == null ? null : viewRef.get();
        // Before the first layout the state is recorded without callbacks or an accessibility
        // update.
        if (child == null) return;
        for (int i = 0; i < callbacks.size(); i++) callbacks.get(i).onStateChanged(child, value);
        updateAccessibilityActions();
    }

    public void dispatchOnSlide(int top) {
        V child = viewRef == null ? null : viewRef.get();
        if (child == null || callbacks.isEmpty()) return;
        // Below collapsed the range is the hidden travel, above it the expand travel; e.g. parent
        // 2000, collapsed 1600, expanded 400: top 1000 gives 600/1200 = 0.5, top 1800 gives
        // -200/400 = -0.5.
        int range = top > collapsedOffset ? parentHeight - collapsedOffset : collapsedOffset - getExpandedOffset();
        // A zero range, such as collapsed equal to expanded, gives 0 instead of dividing by zero.
        float offset = range == 0 ? 0 : (float) (collapsedOffset - top) / range;
        for (int i = 0; i < callbacks.size(); i++) callbacks.get(i).onSlide(child, offset);
    }

    /** True when the sheet, released below its collapsed place, would travel more than half the peek. */
    public boolean shouldHide(View child, float yVel) {
        // The top is projected 0.1 s ahead at the release velocity; e.g. parent 2000, collapsed
        // 1600, top 1700, yVel 2000: |1900 - 1600| / 400 = 0.75 > 0.5, so it hides.
        return child.getTop() >= collapsedOffset
                && Math.abs(child.getTop() + yVel * 0.1F - collapsedOffset) / (float) (parentHeight - collapsedOffset) > 0.5F;
    }

    public void startSettling(View child, int targetState, int top, boolean settleFromViewDragHelper) {
        // settleCapturedViewAt continues a drag the helper has captured, using its release
        // velocity, while smoothSlideViewTo starts a fresh slide; both return false when the child
        // is already at that top.
        boolean moving = viewDragHelper != null && (settleFromViewDragHelper
                ? viewDragHelper.settleCapturedViewAt(child.getLeft(), top)
                : viewDragHelper.smoothSlideViewTo(child, child.getLeft(), top));
        // Also reached with no helper yet: the state switches to the target at once and the child
        // is not moved.
        if (!moving) {
            setStateInternal(targetState);
            return;
        }
        setStateInternal(STATE_SETTLING);
        if (settleRunnable == null) settleRunnable = new SettleRunnable(this, child, targetState);
        // A settle already in flight is redirected to the newest target rather than a second one
        // being started.
        settleRunnable.targetState = targetState;
        if (!settleRunnable.posted) {
            settleRunnable.posted = true;
            ViewCompat.postOnAnimation(child, settleRunnable);
        }
    }

    private void updateAccessibilityActions() {
        V child = viewRef == null ? null : viewRef.get();
        if (child == null) return;
        // All three are removed first so each rebuild reflects only the current state; e.g. half
        // expanded ends with collapse and expand, and hidden with none.
        ViewCompat.removeAccessibilityAction(child, AccessibilityActionCompat.ACTION_EXPAND.getId());
        ViewCompat.removeAccessibilityAction(child, AccessibilityActionCompat.ACTION_COLLAPSE.getId());
        ViewCompat.removeAccessibilityAction(child, AccessibilityActionCompat.ACTION_DISMISS.getId());
        if (hideable && state != STATE_HIDDEN)
            ViewCompat.replaceAccessibilityAction(child, AccessibilityActionCompat.ACTION_DISMISS, null, new SetStateCommand(this, STATE_HIDDEN));
        if (state == STATE_EXPANDED || state == STATE_HALF_EXPANDED)
            ViewCompat.replaceAccessibilityAction(child, AccessibilityActionCompat.ACTION_COLLAPSE, null, new SetStateCommand(this, STATE_COLLAPSED));
        if (state == STATE_COLLAPSED || state == STATE_HALF_EXPANDED)
            ViewCompat.replaceAccessibilityAction(child, AccessibilityActionCompat.ACTION_EXPAND, null, new SetStateCommand(this, STATE_EXPANDED));
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        // The sheet handles the insets itself, so the parent must not shift it by them.
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) child.setFitsSystemWindows(true);
        // First layout only: remember the child, start listening for window insets (telling the
        // listener whether the platform is Android 10 or newer) and publish the initial
        // accessibility actions.
        if (viewRef == null) {
            viewRef = new WeakReference<>(child);
            ViewUtils.doOnApplyWindowInsets(child, new BottomSheetInsetsListener(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q));
            updateAccessibilityActions();
        }
        if (viewDragHelper == null) viewDragHelper = ViewDragHelper.create(parent, new BottomSheetDragCallback(this));
        // Read before the parent lays the child out, which resets it to its layout position.
        int savedTop = child.getTop();
        parent.onLayoutChild(child, layoutDirection);
        parentHeight = parent.getHeight();
        // A sheet taller than the parent gets 0, so expanded never sits above the parent's top.
        fitToContentsOffset = Math.max(0, parentHeight - child.getHeight());
        halfExpandedOffset = parentHeight / 2;
        // Must follow fitToContentsOffset, which it reads.
        calculateCollapsedOffset();
        // While dragged or settling the sheet keeps its place.
        ViewCompat.offsetTopAndBottom(child, (state == STATE_DRAGGING || state == STATE_SETTLING ? savedTop : getTopForState(state)) - child.getTop());
        // Returning true tells CoordinatorLayout that the behaviour has laid out the child itself.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        // A gesture on a hidden or non-draggable sheet stays ignored until its up or cancel.
        if (!child.isShown() || !draggable) {
            ignoreEvents = true;
            return false;
        }
        int action = event.getActionMasked();
        View scroll = nestedScrollingChildRef == null ? null : nestedScrollingChildRef.get();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchingScrollingChild = false;
            activePointerId = MotionEvent.INVALID_POINTER_ID;
            // Ending an ignored gesture only clears the flag; nothing is intercepted.
            if (ignoreEvents) {
                ignoreEvents = false;
                return false;
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            initialY = (int) event.getY();
            // A touch that starts in the scrolling view scrolls it; the sheet follows by nested scrolling.
            touchingScrollingChild = state != STATE_SETTLING && scroll != null && parent.isPointInChildBounds(scroll, x, initialY);
            activePointerId = touchingScrollingChild ? event.getPointerId(event.getActionIndex()) : MotionEvent.INVALID_POINTER_ID;
            // Touches outside both the sheet and the scrolling view are ignored for the rest of
            // the gesture.
            ignoreEvents = !touchingScrollingChild && !parent.isPointInChildBounds(child, x, initialY);
        }
        // The helper sees every event of a gesture that is not ignored and may claim the gesture
        // once it captures the sheet.
        if (!ignoreEvents && viewDragHelper != null && viewDragHelper.shouldInterceptTouchEvent(event)) return true;
        // A move past the touch slop outside the scrolling view drags the sheet.
        return action == MotionEvent.ACTION_MOVE && !ignoreEvents && state != STATE_DRAGGING && viewDragHelper != null
                && (scroll == null || !parent.isPointInChildBounds(scroll, (int) event.getX(), (int) event.getY()))
                && Math.abs(initialY - event.getY()) > viewDragHelper.getTouchSlop();
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!child.isShown()) return false;
        int action = event.getActionMasked();
        // Keeps receiving the gesture while an earlier drag is still active.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) return true;
        // Without a helper, or when not draggable, touches begun on the sheet are still consumed
        // but do not move it.
        if (viewDragHelper == null || !draggable) return !ignoreEvents;
        viewDragHelper.processTouchEvent(event);
        if (action == MotionEvent.ACTION_DOWN) initialY = (int) event.getY();
        // The helper may not have captured the sheet at the down event: capture it once the move passes the slop.
        if (action == MotionEvent.ACTION_MOVE && !ignoreEvents && viewDragHelper.getViewDragState() != ViewDragHelper.STATE_DRAGGING
                && Math.abs(initialY - event.getY()) > viewDragHelper.getTouchSlop())
            viewDragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
        return !ignoreEvents;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Each nested gesture starts with no recorded direction, fling velocity or movement.
        lastNestedScrollDy = 0;
        nestedFlingYVel = 0;
        nestedScrolled = false;
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Flings (non-touch scrolls) and scrolls of other views leave the sheet alone, so the view
        // scrolls by itself.
        if (type == ViewCompat.TYPE_NON_TOUCH || nestedScrollingChildRef == null || target != nestedScrollingChildRef.get()) return;
        int top = child.getTop(), newTop = top - dy;
        if (dy > 0) {
            // Up: the sheet rises to expanded before the view scrolls.
            if (newTop < getExpandedOffset()) {
                // Example: top 500, expanded 400, dy 150: newTop 350 is past expanded, so 100 is
                // consumed, the sheet stops at 400 and the remaining 50 scrolls the view.
                consumed[1] = top - getExpandedOffset();
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                setStateInternal(STATE_EXPANDED);
            } else {
                // A non-draggable sheet consumes nothing here, so the view scrolls instead and no
                // slide is reported.
                if (!draggable) return;
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            }
        } else if (dy < 0 && !target.canScrollVertically(-1)) {
            // Down with the view scrolled to its top: the sheet follows, below collapsed only when hideable.
            if (newTop <= collapsedOffset || hideable) {
                if (!draggable) return;
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            } else {
                // Clamps at collapsed: e.g. top 1590, collapsed 1600, dy -30 consumes only -10 and
                // the sheet stops at 1600.
                consumed[1] = top - collapsedOffset;
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                setStateInternal(STATE_COLLAPSED);
            }
        }
        // Reported after every handled touch scroll, even one that consumed nothing.
        dispatchOnSlide(child.getTop());
        lastNestedScrollDy = dy;
        nestedScrolled = true;
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View target, float velocityX, float velocityY) {
        // A fling up the view's content moves the sheet down: the opposite sign.
        nestedFlingYVel = -velocityY;
        // While the sheet is not expanded the fling only settles it; the view does not scroll.
        return nestedScrollingChildRef != null && target == nestedScrollingChildRef.get() && state != STATE_EXPANDED;
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View target, int type) {
        // Reaching the expanded top counts as expanded whichever view scrolled, and no settle is
        // needed.
        if (child.getTop() == getExpandedOffset()) {
            setStateInternal(STATE_EXPANDED);
            return;
        }
        // Only a nested scroll of the scrolling view that went through onNestedPreScroll picks a
        // settle; clearing the flag keeps a later stop from repeating it.
        if (nestedScrollingChildRef == null || target != nestedScrollingChildRef.get() || !nestedScrolled) return;
        nestedScrolled = false;
        int top = child.getTop(), targetState;
        // A last move upward expands, or with fitToContents off stops at half expanded while still
        // below halfExpandedOffset; otherwise hiding is tried before the nearer of half expanded
        // and collapsed.
        if (lastNestedScrollDy > 0) targetState = fitToContents || top <= halfExpandedOffset ? STATE_EXPANDED : STATE_HALF_EXPANDED;
        else if (hideable && shouldHide(child, nestedFlingYVel)) targetState = STATE_HIDDEN;
        else targetState = !fitToContents && Math.abs(top - halfExpandedOffset) < Math.abs(top - collapsedOffset) ? STATE_HALF_EXPANDED : STATE_COLLAPSED;
        // Example with fitToContents off, half 1000 and collapsed 1600: a downward stop at 1200 is
        // nearer half (200 against 400) and settles half expanded, while 1400 settles collapsed.
        startSettling(child, targetState, getTopForState(targetState), false);
    }
}
