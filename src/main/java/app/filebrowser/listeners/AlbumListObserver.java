/*
 * Forwards each change of an observed album list to the album adapter, replacing its album models
 * with the new list.
 */
package app.filebrowser.listeners;

import androidx.lifecycle.Observer;

import com.elvario.filepicker.adapters.AlbumAdapter;
import com.elvario.filepicker.models.AlbumModel;

import java.util.List;

public final class AlbumListObserver implements Observer {
    public final AlbumAdapter adapter;


    /**
     * Initialize the variables
     *
     * @param adapter instance of {@link AlbumAdapter}
     */
    public AlbumListObserver(AlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(Object object) {
        // The generic cast is unchecked, so a list holding other element types is not caught at
        // this point.
        adapter.setAlbumModels((List<AlbumModel>) object);
    }
}
