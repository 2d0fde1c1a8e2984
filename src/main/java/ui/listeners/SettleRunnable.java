/*
 * Steps a settling sheet frame by frame. While the drag helper still has motion left, it reposts
 * itself for the next animation frame, and once settling ends it applies targetState. posted is
 * cleared after every run.
 */
package ui.listeners;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.elvario.filepicker.customClasses.MyBehavior;

public final class SettleRunnable implements Runnable {
    public final View view;
    public final MyBehavior behavior;
    public int targetState;
    public boolean posted;
public SettleRunnable(final MyBehavior b, final View viewIn, final int state) {
	behavior = b;
	view = viewIn;
	targetState = state;
}
@Override public void run() {
	if (behavior.viewDragHelper != null && behavior.viewDragHelper.continueSettling(true)) ViewCompat.postOnAnimation(view, this);
	else behavior.setStateInternal(targetState);
	posted = false;
}
}
