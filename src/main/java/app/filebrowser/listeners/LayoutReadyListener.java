/*
 * Waits for a global layout of the activity, then slides the bottom sheet and header to
 * translation 0 over 300 ms and unregisters itself.
 */
package app.filebrowser.listeners;

import android.view.ViewTreeObserver;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.elvario.filepicker.acitivties.FileBrowserMainActivity;

public final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FileBrowserMainActivity activity; //current instance of {@link FileBrowserMainActivity};

    /**
     * Initialize the variables
     *
     * @param activity current instance of {@link FileBrowserMainActivity}
     */
    public LayoutReadyListener(FileBrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Running after layout ensures the views are measured and placed before the slide-in
        // starts.
        activity.bottomSheet.animate().setDuration(300)
                .translationY(0).setInterpolator(new FastOutSlowInInterpolator()).start();
        activity.headerView.animate().setDuration(300).translationY(0)
                .setInterpolator(new FastOutSlowInInterpolator()).start();
        // Removing the listener stops later layout passes from restarting the animation. The
        // removal only takes effect if the listener was registered on the decor view's observer.
        activity.getWindow().getDecorView().getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
    }
}
