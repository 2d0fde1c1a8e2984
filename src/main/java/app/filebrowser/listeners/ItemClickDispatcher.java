/*
 * Routes taps on gallery items. The camera entry starts a Dexter camera permission check whose
 * CameraPermissionListener opens the camera or explains a denial. Every other item goes to the
 * activity's itemListener when one is set.
 */
package app.filebrowser.listeners;

import android.Manifest;
import android.view.View;

import com.karumi.dexter.Dexter;
import com.elvario.filepicker.acitivties.FileBrowserMainActivity;
import com.elvario.filepicker.customClasses.OnItemClickListener;
import com.elvario.filepicker.models.GalleryModel;

public final class ItemClickDispatcher implements OnItemClickListener {
    public final FileBrowserMainActivity activity;

    /**
     * Initialize the variables
     *
     * @param activity Current instance of {@link FileBrowserMainActivity}
     */
    public ItemClickDispatcher(FileBrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(Object object, View view, int position) {
        final GalleryModel model = (GalleryModel) object;
        if (model.getType() == GalleryModel.TYPE_CAMERA) {
            // The check completes asynchronously; Dexter calls the listener, which reads the
            // activity back through this dispatcher's activity field.
            Dexter.withContext(activity.getApplicationContext())
                    .withPermission(Manifest.permission.CAMERA)
                    .withListener(new CameraPermissionListener(this))
                    .check();
        } else {
            // With a null itemListener, taps on ordinary items are ignored.
            if (activity.itemListener != null) {
                activity.itemListener.onItemClicked(model, view, position);
            }
        }

    }
}
