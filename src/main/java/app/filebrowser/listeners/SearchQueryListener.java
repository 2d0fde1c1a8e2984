package app.filebrowser.listeners;

import android.view.View;

import com.elvario.filepicker.acitivties.FileBrowserMainActivity;
import com.elvario.filepicker.customClasses.SearchView;

public final class SearchQueryListener implements SearchView.OnQueryChangeListener {
    public final FileBrowserMainActivity activity; // Current instance of {@link FileBrowserMainActivity};

    /**
     * Initilize the variables.
     *
     * @param activity current instance of {@link FileBrowserMainActivity}
     */
    public SearchQueryListener(FileBrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryChanged(String query) {
        // Queries are forwarded only while the file browser is visible; typing while it is hidden
        // filters nothing.
        if (activity.fileBrowserContainer.getVisibility() == View.VISIBLE) {
            activity.searchFile(query);
        }
    }
}
