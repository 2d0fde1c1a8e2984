/*
 * Runs one small UI step on the activity, chosen by an action code, so the steps can be posted to
 * a view or used as animator start actions. Code 0 slides the bottom sheet back to translation 0.
 * Code 1 hides the done button, and code 2 pops the done button in by scaling it to full size. Any
 * other code, with 3 used here, shrinks the button to zero scale and makes it visible.
 */
package app.filebrowser.listeners;

import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.elvario.filepicker.acitivties.FileBrowserMainActivity;

public final class FileBrowserAnimRunnable implements Runnable {
    public final FileBrowserMainActivity activity;
    public final int action; // This is step for action hold by runnable

    /**
     * Initialize the variables
     *
     * @param action   Int which identify action to be taken
     * @param activity current instance of {@linkplain FileBrowserMainActivity}
     */
    public FileBrowserAnimRunnable(FileBrowserMainActivity activity, int action) {
        this.action = action;
        this.activity = activity;

    }

    @Override
    public void run() {
        switch (action) {
            case 1:
                {
                    activity.doneButton.setVisibility(View.INVISIBLE);
                }
                break;
            case 0:
                {
                    // The overshoot interpolator carries the sheet slightly past translation 0
                    // before it settles, over 300 ms.
                    activity.bottomSheet.animate().translationY(0).setInterpolator(new OvershootInterpolator())
                            .setDuration(300).start();
                }
                break;
            case 2:
                {
                    // Code 3 runs as the start action, so the button is first shrunk to zero scale
                    // and made visible. It then scales from 0 to 1 over 100 ms; without that step
                    // a hidden button would animate while still invisible.
                    activity.doneButton.animate().setDuration(100).scaleX(1).scaleY(1)
                            .withStartAction(new FileBrowserAnimRunnable(activity, 3)).start();
                }
                break;
            default:
                {

                    activity.doneButton.setScaleX(0);
                    activity.doneButton.setScaleY(0);
                    activity.doneButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
