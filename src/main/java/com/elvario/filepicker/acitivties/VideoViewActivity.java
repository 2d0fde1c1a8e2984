/*
 * Shows the video's thumbnail under a shared-element transition name, loads the intent's data Uri
 * into the VideoView, and drives playback from the play button, the slider and the helper
 * listeners, which each receive the activity itself. Three kinds of runnable share one main-thread
 * handler: progressRunnable polls the position every 200 ms while playing is true,
 * hideControlsRunnable is rescheduled on each play, and a closing runnable is posted on back.
 * onDestroy clears the handler so no pending runnable reaches the views afterwards.
 */
package com.elvario.filepicker.acitivties;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.elvario.filepicker.R;
import com.elvario.filepicker.customClasses.Utils;
import com.google.android.material.slider.Slider;

import app.filebrowser.listeners.VideoCompletionListener;
import app.filebrowser.listeners.VideoTouchListener;
import app.filebrowser.listeners.VideoViewRunnable;

/**
 * Plays the video of the intent's data. Play starts it, a touch pauses it, the end resets it;
 * the slider shows and seeks the position, and the controls hide 3 s after play.
 */
public class VideoViewActivity extends AppCompatActivity {
    /**
     * Intent extra holding the file path, used only to load the thumbnail; the video itself comes
     * from the intent's data Uri.
     */
    public static final String EXTRA_PATH = "sfb_video_path";
    /**
     * Set on the thumbnail so the screen that starts this one and the back transition can pair it
     * as the same shared element.
     */
    public static final String TRANSITION_NAME = "sfb_video";
    public VideoView videoView;
    public View playButton, overlayView;
    public Slider progressSlider;
    public TextView timeText;
    /** Set once the screen is closing, so a touch no longer brings the play button back. */
    public boolean playButtonHidden;
    /**
     * Gates progressRunnable: once false, the next run returns without reposting, which ends the
     * 200 ms polling loop.
     */
    public boolean playing;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable hideControlsRunnable;
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            int position = videoView.getCurrentPosition();
            // Clamped to the slider's end, because that end comes from the duration reported at
            // prepare time and the current position may pass it.
            progressSlider.setValue(Math.min(position, progressSlider.getValueTo()));
            timeText.setText(Utils.formatTime(position));
            handler.postDelayed(this, 200);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        videoView = findViewById(R.id.sfb_video_view);
        playButton = findViewById(R.id.sfb_play_button);
        overlayView = findViewById(R.id.sfb_video_overlay);
        progressSlider = findViewById(R.id.sfb_video_progress);
        timeText = findViewById(R.id.sfb_video_time);
        ImageView thumbnail = findViewById(R.id.sfb_video_thumbnail);
        ViewCompat.setTransitionName(thumbnail, TRANSITION_NAME);
        Utils.loadThumbnail(thumbnail, getIntent().getStringExtra(EXTRA_PATH), true);
        hideControlsRunnable = new VideoViewRunnable(this, 1);
        timeText.setText(Utils.formatTime(0L));

        videoView.setVideoURI(getIntent().getData());
        videoView.setOnPreparedListener(player -> {
            // Keeps the end at least 1 when the duration is reported as 0 or -1 (unknown); for
            // example -1 becomes 1.
            progressSlider.setValueTo(Math.max(1, player.getDuration()));
            videoView.seekTo(1);
        });
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnTouchListener(new VideoTouchListener(this, 2));
        playButton.setOnClickListener(v -> play());
        progressSlider.addOnChangeListener((slider, value, fromUser) -> {
            // Only user drags seek; progressRunnable's own setValue calls also reach this
            // listener, with fromUser false, and must not seek playback back to where it already
            // is.
            if (fromUser) videoView.seekTo((int) value);
        });
    }

    private void play() {
        videoView.start();
        playing = true;
        playButton.setVisibility(View.INVISIBLE);
        overlayView.setVisibility(View.VISIBLE);
        handler.post(progressRunnable);
        // Removing first restarts the 3000 ms countdown on every play, so an earlier pending hide
        // cannot fire sooner.
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, 3000);
    }

    @Override
    public void onBackPressed() {
        // The video is removed so the thumbnail below it goes back into the grid.
        playButtonHidden = true;
        playButton.setVisibility(View.GONE);
        handler.post(new VideoViewRunnable(this, 0));
        supportFinishAfterTransition();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every callback and message, so neither progress polling nor the
        // hide or close runnables can touch the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
