package app.filebrowser.listeners;

import android.view.View;

import com.elvario.filepicker.acitivties.VideoViewActivity;

/**
 * Posted runnable for VideoViewActivity. Action 0 removes the video view from layout, and any
 * other action hides the overlay but keeps its space.
 */
public final class VideoViewRunnable implements Runnable {
    public final int action;//Int representing an action to be token by runnable
    public final VideoViewActivity activity;//Instance of {@link VideoViewActivity}

    /**
     * Initilize the variables
     *
     * @param activity instance of videoviewactivity
     * @param action   int representing an action to be  taken
     */
    public VideoViewRunnable(VideoViewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                activity.videoView.setVisibility(View.GONE);
                break;
            default:
                activity.overlayView.setVisibility(View.INVISIBLE);
                break;

        }
    }
}
