/*
 * Drives a bottom sheet drag through ViewDragHelper for MyBehavior. It decides which touches may
 * grab the sheet and keeps the sheet inside its vertical range while pinned horizontally. It
 * forwards each move to the behavior, and on release it picks a resting offset and state, then
 * starts settling there. All state it reads and writes lives on the shared behavior.
 */
package ui.listeners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;
import androidx.customview.widget.ViewDragHelper;

import com.elvario.filepicker.customClasses.MyBehavior;

import java.lang.ref.Reference;

public final class BottomSheetDragCallback extends ViewDragHelper.Callback {
    public final MyBehavior behavior;
public BottomSheetDragCallback(MyBehavior b) {
	super();
	behavior = b;
}
@Override
public boolean tryCaptureView(@NonNull View child, int pointerId) {
	// Refuses a new capture while a drag is already in progress or while a nested scrolling child
	// is being touched.
	if (behavior.state == MyBehavior.STATE_DRAGGING || behavior.touchingScrollingChild) return false;
	// When expanded, if the same pointer's nested child can still scroll up, that child scrolls its
	// content instead of the sheet moving.
	if (behavior.state == MyBehavior.STATE_EXPANDED && behavior.activePointerId == pointerId) {
		Reference scrollingView = behavior.nestedScrollingChildRef;
		View scroll = scrollingView != null ? (View) scrollingView.get() : null;
		if (scroll != null && scroll.canScrollVertically(-1)) return false;
	}
	// Only the sheet view the behavior tracks may be captured; a null reference, a cleared one or
	// any other child gives false.
	Reference viewRef = behavior.viewRef;
	return viewRef != null && viewRef.get() == child;
}
@Override
public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {behavior.dispatchOnSlide(top);}
@Override
public void onViewDragStateChanged(int state) {if (state == ViewDragHelper.STATE_DRAGGING && behavior.draggable) behavior.setStateInternal(MyBehavior.STATE_DRAGGING);}
@Override
public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
	// Top is clamped between the expanded offset and a lower bound. The bound is the parent height
	// when hideable, so the sheet can slide off screen, and the collapsed offset otherwise.
	return MathUtils.clamp(top, behavior.getExpandedOffset(), behavior.hideable ? behavior.parentHeight : behavior.collapsedOffset);
}
@Override
public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {return child.getLeft();}
@Override
public int getViewVerticalDragRange(@NonNull View child) {return behavior.hideable ? behavior.parentHeight : behavior.collapsedOffset;}
@Override
public void onViewReleased(@NonNull View releasedChild, float xVel, float yVel) {
	int top, targetState;
	if (yVel < 0.0F) {
		if (behavior.fitToContents) {
			top = behavior.fitToContentsOffset;
			targetState = MyBehavior.STATE_EXPANDED;
		} else {
			top = behavior.halfExpandedOffset;
			if (releasedChild.getTop() > top) {
				targetState = MyBehavior.STATE_HALF_EXPANDED;
			} else {
				top = behavior.getExpandedOffset();
				targetState = MyBehavior.STATE_EXPANDED;
			}
		}
	} else if (behavior.hideable && behavior.shouldHide(releasedChild, yVel)) {
		// A downward fling faster than 500 that is more vertical than horizontal hides at once.
		// Otherwise a sheet at or above the midpoint reopens, e.g. parent 1000 and expanded offset
		// 100 give 550, so top 400 reopens and top 600 hides.
		if (Math.abs(xVel) < Math.abs(yVel) && yVel > 500.0F) {
			top = behavior.parentHeight;
			targetState = MyBehavior.STATE_HIDDEN;
		} else if (releasedChild.getTop() <= (behavior.parentHeight + behavior.getExpandedOffset()) / 2) {
			if (behavior.fitToContents) {
				top = behavior.fitToContentsOffset;
				targetState = MyBehavior.STATE_EXPANDED;
			} else if (Math.abs(releasedChild.getTop() - behavior.getExpandedOffset()) < Math.abs(releasedChild.getTop() - behavior.halfExpandedOffset)) {
				top = behavior.getExpandedOffset();
				targetState = MyBehavior.STATE_EXPANDED;
			} else {
				top = behavior.halfExpandedOffset;
				targetState = MyBehavior.STATE_HALF_EXPANDED;
			}
		} else {
			top = behavior.parentHeight;
			targetState = MyBehavior.STATE_HIDDEN;
		}
	} else if (yVel != 0.0F && !(Math.abs(xVel) > Math.abs(yVel))) {
		top = releasedChild.getTop();
		if (!behavior.fitToContents && Math.abs(top - behavior.halfExpandedOffset) < Math.abs(top - behavior.collapsedOffset)) {
			top = behavior.halfExpandedOffset;
			targetState = MyBehavior.STATE_HALF_EXPANDED;
		} else {
			top = behavior.collapsedOffset;
			targetState = MyBehavior.STATE_COLLAPSED;
		}
	} else {
		// With no vertical velocity or a mostly sideways release, the sheet snaps to the nearest
		// resting offset.
		top = releasedChild.getTop();
		if (behavior.fitToContents) {
			if (Math.abs(top - behavior.fitToContentsOffset) < Math.abs(top - behavior.collapsedOffset)) {
				top = behavior.fitToContentsOffset;
				targetState = MyBehavior.STATE_EXPANDED;
			} else {
				top = behavior.collapsedOffset;
				targetState = MyBehavior.STATE_COLLAPSED;
			}
		} else if (top < behavior.halfExpandedOffset) {
			// Compares top itself, its distance from zero, with its distance from the collapsed
			// offset, e.g. top 100 and collapsed 600 give 100 < 500, so the sheet expands.
			if (top < Math.abs(top - behavior.collapsedOffset)) {
				top = behavior.getExpandedOffset();
				targetState = MyBehavior.STATE_EXPANDED;
			} else {
				top = behavior.halfExpandedOffset;
				targetState = MyBehavior.STATE_HALF_EXPANDED;
			}
		} else if (Math.abs(top - behavior.halfExpandedOffset) < Math.abs(top - behavior.collapsedOffset)) {
			top = behavior.halfExpandedOffset;
			targetState = MyBehavior.STATE_HALF_EXPANDED;
		} else {
			top = behavior.collapsedOffset;
			targetState = MyBehavior.STATE_COLLAPSED;
		}
	}
	behavior.startSettling(releasedChild, targetState, top, true);
}
}
