/*
 * Runs one deferred step of the search view's animation, picked by action: 0 focuses the query
 * input, 1 shows the icon at half scale, and any other value hides the icon with GONE.
 */
package ui.listeners;

import android.view.View;

import com.elvario.filepicker.customClasses.SearchView;

public final class ViewAnimRunnable implements Runnable {
	public final SearchView searchView;
	public final int action;
public ViewAnimRunnable(final SearchView sView, final int actionIn) {
	action = actionIn;
	searchView = sView;
}
@Override
public void run() {
	switch (action) {
		case 0 -> searchView.queryInput.requestFocus();
		case 1 -> {
			searchView.iconView.setScaleX(0.5F);
			searchView.iconView.setScaleY(0.5F);
			searchView.iconView.setVisibility(View.VISIBLE);
		}
		default -> searchView.iconView.setVisibility(View.GONE);
	}
}
}
