package app.filebrowser.listeners;

import android.text.TextUtils;

import com.elvario.filepicker.acitivties.FileBrowserMainActivity;
import com.elvario.filepicker.customClasses.ResultListener;

public final class ResultSetListener implements ResultListener.OnResult {
    public final FileBrowserMainActivity activity; //Current instance of {@link FileBrowserMainActivity}

    /**
     * Constructor for ResultSetListener
     *
     * @param activity instance of {@link FileBrowserMainActivity}
     */
    public ResultSetListener(FileBrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResultSet(String path) {
        // Null or empty paths are ignored; any other path is passed to imageUpdated with 0.
        if (!TextUtils.isEmpty(path)) {
            activity.imageUpdated(path, 0);
        }
    }
}
