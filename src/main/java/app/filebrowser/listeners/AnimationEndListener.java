package app.filebrowser.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.elvario.filepicker.acitivties.FileBrowserMainActivity;
import com.elvario.filepicker.customClasses.MyBehavior;

/**
 * Runs when the panel switch animation ends. It points the bottom sheet's scrolling view at the
 * list now shown, then hides the outgoing view.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final View scrollView;//Sscrollview
    public final View hideView;//hide view
    public final FileBrowserMainActivity activity; //current instance of {@link FileBrowserMainActivity}

    /**
     * Initialize the variables
     *
     * @param activity   current instance of {@link FileBrowserMainActivity}
     * @param scrollView instance of scrollView
     * @param hideView   instance of hide view
     */
    public AnimationEndListener(FileBrowserMainActivity activity, View scrollView, View hideView) {
        this.activity = activity;
        this.scrollView = scrollView;
        this.hideView = hideView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Exceptions here are ignored, so hideView is still hidden.
        try {
            // Any scrollView other than galleryRecyclerView selects fileRecyclerView.
            if (scrollView == activity.galleryRecyclerView) {
                MyBehavior.from(activity.bottomSheet).setScrollingView(activity.galleryRecyclerView);
            } else {
                MyBehavior.from(activity.bottomSheet).setScrollingView(activity.fileRecyclerView);
            }
        } catch (Exception exp) {

        }
        hideView.setVisibility(View.INVISIBLE);
    }
}
