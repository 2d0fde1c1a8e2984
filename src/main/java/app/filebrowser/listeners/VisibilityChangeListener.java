/*
 * Locks the bottom sheet while the search view is shown. A visible search view makes the sheet
 * neither hideable nor draggable, and hiding the search view restores both.
 */
package app.filebrowser.listeners;

import com.elvario.filepicker.acitivties.FileBrowserMainActivity;
import com.elvario.filepicker.customClasses.SearchView;

public final class VisibilityChangeListener implements SearchView.OnVisibilityChangeListener {
    public final FileBrowserMainActivity activity;

    //current instance of {@link FileBrowserMainActivity}

    /**
     * Initialize variables
     *
     * @param activity current instance of {@link FileBrowserMainActivity}
     */
    public VisibilityChangeListener(FileBrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(boolean value) {
        // For example, true gives setHideable(false) and setDraggable(false), while false gives
        // setHideable(true) and setDraggable(true).
        if (value) {
            activity.bottomSheetBehavior.setHideable(false);
        } else {
            activity.bottomSheetBehavior.setHideable(true);
        }
        activity.bottomSheetBehavior.setDraggable(!value);
    }
}
