/*
 * Handles a tap on an album entry. When the activity allows album selection, it marks the album
 * list closed, reloads the gallery for the chosen album, hides the album list and shows the album
 * name in the selector text view. When canSelectAlbum returns false the tap is ignored.
 */
package app.filebrowser.listeners;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.elvario.filepicker.R;
import com.elvario.filepicker.acitivties.FileBrowserMainActivity;
import com.elvario.filepicker.customClasses.OnItemClickListener;
import com.elvario.filepicker.models.AlbumModel;

public final class AlbumClickListener implements OnItemClickListener {
    public final FileBrowserMainActivity activity;

    /**
     * Initialize the variables
     *
     * @param activity current instance of {@link FileBrowserMainActivity}
     */
    public AlbumClickListener(FileBrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(Object object, View view, int position) {
        // The adapter must pass an AlbumModel here; any other object type throws
        // ClassCastException before the selection check.
        final AlbumModel albumModel = (AlbumModel) object;
        if (activity.canSelectAlbum()) {
            activity.albumListOpen = false;
            activity.updateGallery(albumModel);
            FileBrowserMainActivity.showAlbumList(activity, false);
            final AppCompatTextView textView = activity.findViewById(R.id.fileBrowser_activity_main_spnSelectAlbum);
            textView.setText(albumModel.getName());
        }

    }
}
