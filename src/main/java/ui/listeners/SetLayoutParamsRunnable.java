/*
 * Defers applying a fixed LayoutParams object to a view until the runnable runs, for example after
 * being posted; setLayoutParams then requests a new layout.
 */
package ui.listeners;

import android.view.View;
import android.view.ViewGroup;

public final class SetLayoutParamsRunnable implements Runnable {
    public final View view;
    public final ViewGroup.LayoutParams layoutParams;
public SetLayoutParamsRunnable(final View viewIn, final ViewGroup.LayoutParams layoutParamsIn) {
	view = viewIn;
	layoutParams = layoutParamsIn;
}
@Override
public void run() {view.setLayoutParams(layoutParams);}
}
