/*
 * Shows or tears down the preview overlay, chosen by an action code, so the steps can be posted or
 * run at an animation boundary. Action 0 hides the container and the preview, clears the
 * activity's previewView reference and removes the preview's child views. Any other action sets
 * the preview to zero alpha and scale and makes both views visible.
 */
package app.filebrowser.listeners;

import android.view.View;
import android.widget.FrameLayout;

import com.elvario.filepicker.acitivties.FileBrowserMainActivity;

public final class FrameVisibilityRunnable implements Runnable {
    public final int action;
    public final FileBrowserMainActivity activity;
    public final FrameLayout container;

    /**
     * Initialize the variables
     *
     * @param action    int which indentify what action to be taken
     * @param container current instance of {@link FrameLayout}
     * @param activity  current instance of {@link FileBrowserMainActivity}
     */
    public FrameVisibilityRunnable(int action, FrameLayout container,
                                   FileBrowserMainActivity activity) {
        this.action = action;
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                {
                    // Clearing previewView and removing the children releases the previous
                    // preview, so the next one starts from an empty container.
                    container.setVisibility(View.GONE);
                    activity.previewContainer.setVisibility(View.INVISIBLE);
                    activity.previewView = null;
                    activity.previewContainer.removeAllViews();
                    break;
                }
            default:
                {
                    // Zeroing alpha and scale before making the preview visible means it appears
                    // at nothing, and an animation can then grow it to full size without a flash.
                    activity.previewContainer.setAlpha(0);
                    activity.previewContainer.setScaleY(0);
                    activity.previewContainer.setScaleX(0);
                    container.setVisibility(View.VISIBLE);
                    activity.previewContainer.setVisibility(View.VISIBLE);
                    break;
                }
        }
    }
}
