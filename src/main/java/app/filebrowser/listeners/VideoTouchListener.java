/*
 * Serves three touch roles chosen by an action code, each tied to one activity type. Code 0
 * cancels and closes the file browser, and code 1 opens its album list. Any other code pauses a
 * playing video in VideoViewActivity when the finger goes down. The activity is cast per code, so
 * pairing a code with the wrong activity type throws ClassCastException.
 */
package app.filebrowser.listeners;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elvario.filepicker.acitivties.FileBrowserMainActivity;
import com.elvario.filepicker.acitivties.VideoViewActivity;

public final class VideoTouchListener implements View.OnTouchListener {
    public final int action;
    public final AppCompatActivity activity;

    public VideoTouchListener(AppCompatActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean consumed = false;
        switch (action) {
            // Codes 0 and 1 act on every touch event, not only ACTION_DOWN, and always consume it.
            case 0:
                ((FileBrowserMainActivity) activity).setResult(Activity.RESULT_CANCELED);
                ((FileBrowserMainActivity) activity).finish();
                consumed = true;
                break;
            case 1:
                FileBrowserMainActivity.showAlbumList((FileBrowserMainActivity) activity, true);
                consumed = true;
                break;
            default:
                // Only ACTION_DOWN on a playing video is consumed; other events and touches on a
                // paused video return false and pass on to other handlers.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    VideoViewActivity videoViewActivity = (VideoViewActivity) activity;
                    if (videoViewActivity.videoView.isPlaying()) {
                        // The play button is shown again unless playButtonHidden is set.
                        if (!videoViewActivity.playButtonHidden) {
                            videoViewActivity.playButton.setVisibility(View.VISIBLE);
                        }
                        videoViewActivity.videoView.pause();
                        videoViewActivity.playing = false;
                        // Cancels the pending hideControlsRunnable on the handler so it does not
                        // run while the video is paused.
                        if (videoViewActivity.hideControlsRunnable != null) {
                            videoViewActivity.handler.removeCallbacks(videoViewActivity.hideControlsRunnable);
                        }
                        consumed = true;
                        break;
                    }
                }
        }
        return consumed;
    }
}
