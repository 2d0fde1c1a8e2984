/*
 * Applies system window insets to a bottom sheet's padding and records them on MyBehavior. The top
 * inset is always recorded, while the bottom, left and right sides are padded only when the
 * behavior's flags ask. The gesture inset is read only if enabled at construction, and then the
 * peek height is recomputed.
 */
package ui.listeners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;
import com.elvario.filepicker.customClasses.MyBehavior;

public final class BottomSheetInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {
    public final MyBehavior behavior;
    public final boolean gestureInsetsEnabled;
public BottomSheetInsetsListener(final MyBehavior b, final boolean insetsEnabled) {
	behavior = b;
	gestureInsetsEnabled = insetsEnabled;
}
@Override
public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets, @NonNull ViewUtils.RelativePadding padding) {
	final boolean isRtl = ViewUtils.isLayoutRtl(view);
	int bottomPadding = view.getPaddingBottom();
	int leftPadding = view.getPaddingLeft();
	int rightPadding = view.getPaddingRight();
	behavior.insetTop = insets.getSystemWindowInsetTop();
	if (behavior.paddingBottomSystemWindowInsets) {
		behavior.insetBottom = insets.getSystemWindowInsetBottom();
		bottomPadding = padding.bottom + behavior.insetBottom;
	}
	if (behavior.paddingLeftSystemWindowInsets) {
		// Adds the inset to the stored relative padding rather than the current padding. In RTL
		// the left side takes the end padding, otherwise the start padding.
		leftPadding = (isRtl ? padding.end : padding.start) + insets.getSystemWindowInsetLeft();
	}
	if (behavior.paddingRightSystemWindowInsets) {
		rightPadding = (isRtl ? padding.start : padding.end) + insets.getSystemWindowInsetRight();
	}
	// Top padding is left as it is; insetTop is only recorded.
	view.setPadding(leftPadding, view.getPaddingTop(), rightPadding, bottomPadding);
	if (gestureInsetsEnabled) {
		behavior.gestureInsetBottom = insets.getMandatorySystemGestureInsets().bottom;
	}
	if (behavior.paddingBottomSystemWindowInsets || gestureInsetsEnabled) {
		// Recomputes the peek height only when a bottom or gesture inset was just recorded.
		behavior.updatePeekHeight(false);
	}
	// Returns the insets unchanged, without consuming them.
	return insets;
}
}
