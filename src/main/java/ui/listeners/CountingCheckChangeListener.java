/*
 * Shows or hides the checkbox's indicator as its checked state changes, then forwards the change
 * to the checkbox's own listener when one is set.
 */
package ui.listeners;

import android.view.View;
import android.widget.CompoundButton;

import com.elvario.filepicker.customClasses.SFBCountingCheckBox;

public final class CountingCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
public final SFBCountingCheckBox checkBox;
public CountingCheckChangeListener(SFBCountingCheckBox cb) {checkBox = cb;}
@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	// Checking reveals the indicator after 150 ms with a 100 ms scale-up. Unchecking hides it
	// almost at once and resets the scale to 0, so the next check grows from nothing.
	if (isChecked)
		checkBox.indicatorView.animate().setDuration(100).setStartDelay(150).withStartAction(() -> checkBox.indicatorView.setVisibility(View.VISIBLE)).scaleX(1.0F).scaleY(1.0F).start();
	else
		checkBox.indicatorView.animate().withEndAction(() -> {checkBox.indicatorView.setVisibility(View.INVISIBLE); checkBox.indicatorView.setScaleX(0.0F); checkBox.indicatorView.setScaleY(0.0F);}).setDuration(1).start();
	if (checkBox.checkedChangeListener != null) checkBox.checkedChangeListener.onCheckedChanged(buttonView, isChecked);
}

}
