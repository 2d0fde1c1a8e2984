/*
 * Animates the checkbox between states on each ValueAnimator frame. Mode 0 shrinks the unchecked
 * mark, then grows the checked mark and its progress; any other mode runs the reverse. The switch
 * happens at half the checkbox's animation duration, and every frame ends with a redraw.
 */
package ui.listeners;

import android.animation.ValueAnimator;

import com.elvario.filepicker.customClasses.SFBCheckboxWithNumber;

public final class CheckboxAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
	public final SFBCheckboxWithNumber checkbox;
	public final int mode;
public CheckboxAnimatorListener(final SFBCheckboxWithNumber cb, final int modeIn) {
	mode = modeIn;
	checkbox = cb;
}
	@Override
public void onAnimationUpdate(ValueAnimator anim) {
	final float value = (Float) anim.getAnimatedValue();
	final boolean secondHalf = anim.getCurrentPlayTime() >= checkbox.animationDuration / 2;
		switch (mode) {
			case 0 -> {
				if (secondHalf) {
					if (checkbox.uncheckedSize != 0.0F) checkbox.uncheckedSize = 0.0F;
					// For value 0.5 to 1, size runs from 0 to fullSize, e.g. value 0.75 gives half
					// size and progress 0.5.
					checkbox.checkedSize = checkbox.fullSize - checkbox.fullSize * (1.0F - value) * 2F;
					checkbox.checkedProgress = value * 2.0F - 1.0F;
					// Clamps progress so values above 1 cannot overshoot the checked mark.
					if (checkbox.checkedProgress > 1.0F) checkbox.checkedProgress = 1.0F;
				} else {
					// In the first half value 0.25 gives half the unchecked size and 0.5 gives
					// zero.
					checkbox.uncheckedSize = checkbox.fullSize - checkbox.fullSize * value * 2F;
					checkbox.checkedProgress = 0.0F;
				}
			}
			default -> {
				if (secondHalf) {
					if (checkbox.checkedProgress != 0.0F) checkbox.checkedProgress = 0.0F;
					if (checkbox.checkedSize != 0.0F) checkbox.checkedSize = 0.0F;
					checkbox.uncheckedSize = checkbox.fullSize - checkbox.fullSize * (1.0F - value) * 2F;
				} else {
					checkbox.uncheckedSize = 0.0F;
					checkbox.checkedSize = checkbox.fullSize - checkbox.fullSize * value * 2F;
					// Reverse of mode 0: value 0.25 gives half the checked size and progress 0.5.
					checkbox.checkedProgress = 1.0F - value * 2.0F;
				}
			}
		}
	checkbox.invalidate();
}
}
