package app.filebrowser.listeners;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.elvario.filepicker.acitivties.FileBrowserMainActivity;
import com.elvario.filepicker.adapters.FileBrowserAdapter;

import java.util.List;

/**
 * Observer that feeds lists to an adapter. Action 0 feeds the file browser adapter; any other
 * action feeds the gallery adapter.
 */
public final class ListObserver implements Observer {
    public final FileBrowserMainActivity activity; //current instance of {@link FileBrowserMainActivity}
    public final int action; /*Int representing an action
     to be taken according to the value of it*/

    /**
     * Initialize the variables
     *
     * @param activity current instance of {@link FileBrowserMainActivity}
     * @param action   Int representing an action
     */
    public ListObserver(FileBrowserMainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onChanged(Object object) {
        // Both branches are the same, because the action is checked again in updateList.
        switch (action) {
            case 0:
                updateList((List) object);
                break;
            default:
                updateList((List) object);
                break;
        }
    }

    /**
     * Update the list
     *
     * @param object instance of list
     */
    @SuppressWarnings("unchecked")
    public void updateList(List object) {
        switch (action) {
            case 0:
                // Null lists are ignored. In the file browser branch, a missing adapter is ignored
                // as well.
                if (object != null) {
                    FileBrowserAdapter fileBrowserAdapter = activity.fileBrowserAdapter;
                    if (fileBrowserAdapter != null) {
                        fileBrowserAdapter.setList(object);
                        // A filter stored while the list was loading is applied once the new list
                        // is in. It is then reset to "", so it applies only once.
                        if (!TextUtils.isEmpty(activity.pendingFilter)) {
                            activity.fileBrowserAdapter.getFilter().filter(activity.pendingFilter);
                            activity.pendingFilter = "";
                        }
                    }
                }
                break;
            default:
                if (object != null) {
                    // Unlike the file browser branch, galleryAdapter is not checked for null here.
                    activity.galleryAdapter.setList(object);
                }
                break;
        }
    }
}
