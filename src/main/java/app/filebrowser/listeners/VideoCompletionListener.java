/*
 * Resets the video screen when playback finishes. It seeks back to the start, shows the play
 * button, sets the progress slider to 0, marks the activity as not playing and shows time 0.
 */
package app.filebrowser.listeners;

import android.media.MediaPlayer;
import android.view.View;

import com.elvario.filepicker.acitivties.VideoViewActivity;
import com.elvario.filepicker.customClasses.Utils;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoViewActivity activity; // Current isntance of {@link VideoViewActivity}

    /**
     * Initialize all variables
     *
     * @param activity current instance of {@link VideoViewActivity}
     */
    public VideoCompletionListener(VideoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Seeking to 1 ms puts playback back at the start, so the next play begins from the
        // beginning.
        activity.videoView.seekTo(1);
        activity.playButton.setVisibility(View.VISIBLE);
        activity.progressSlider.setValue(0f);
        activity.playing = false;
        activity.timeText.setText(Utils.formatTime(0L));
    }
}
