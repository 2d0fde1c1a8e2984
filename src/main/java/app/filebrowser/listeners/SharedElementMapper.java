/*
 * Supplies the image for a shared element transition. The first ImageView among the mapped views
 * gets a mutable ARGB_8888 copy of the bitmap held by the activity's bitmapHolder, and the holder
 * is then cleared. After that, the postponed enter transition is resumed.
 */
package app.filebrowser.listeners;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;

import com.elvario.filepicker.acitivties.FileBrowserMainActivity;

import java.util.List;
import java.util.Map;

public final class SharedElementMapper extends SharedElementCallback {
    public final FileBrowserMainActivity activity;

    //Instance of {@link FileBrowserMainActivity}

    /**
     * Initialize the variables
     *
     * @param activity current instance of {@link FileBrowserMainActivity}
     */
    public SharedElementMapper(FileBrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        for (View view : sharedElements.values()) {
            if (view instanceof ImageView) {
                // The saved bitmap is cleared after the first ImageView takes it, so only that one
                // receives the image; later ImageViews keep their current content.
                if (activity.bitmapHolder.getSavedBitmap() != null) {
                    ((ImageView) view).setImageBitmap(activity.bitmapHolder.getSavedBitmap()
                            .copy(Bitmap.Config.ARGB_8888, true));
                    activity.bitmapHolder.setSavedBitmap(null);
                }
            }
        }
        // This runs even when no bitmap was saved, so the postponed enter transition always
        // resumes.
        ActivityCompat.startPostponedEnterTransition(activity);
    }
}
