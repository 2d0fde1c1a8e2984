/*
 * Every load is queued on one single-thread executor, so loads run one at a time in call order,
 * and each publishes its result with postValue to a LiveData that the screen observes. Folder
 * listings and media listings both publish to fileList, so whichever of them runs later replaces
 * the other's list. getGalleryList fills galleryList and, for the album with no bucket, also
 * albumList, built from the buckets its rows named. query supplies every MediaStore cursor, and
 * onCleared shuts the executor down.
 */
package com.elvario.filepicker.viewmodels;

import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.elvario.filepicker.R;
import com.elvario.filepicker.models.AlbumModel;
import com.elvario.filepicker.models.FileBrowserModel;
import com.elvario.filepicker.models.GalleryModel;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the picker's lists on a background thread: gallery, albums, audio and video from MediaStore,
 * folders through java.io.File.
 */
public final class FilesViewModel extends AndroidViewModel {
    /**
     * Written by both getFilesList and getMediaList; it holds the list of whichever of them ran
     * last.
     */
    public final MutableLiveData<List<FileBrowserModel>> fileList = new MutableLiveData<>();
    public final MutableLiveData<List<GalleryModel>> galleryList = new MutableLiveData<>();
    public final MutableLiveData<List<AlbumModel>> albumList = new MutableLiveData<>();
    /** Folder of the last folder listing. */
    public File currentFolder;
    /**
     * A single thread runs the jobs strictly in the order they were submitted, so a later
     * request's postValue always lands after an earlier one's.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public FilesViewModel(@NonNull Application application) {
        super(application);
    }

    /** Lists the model's folder through filter: folders first, then by name; an up entry below the root. */
    public void getFilesList(FileBrowserModel folder, FileFilter filter) {
        final File dir = folder.getCurrentFile();
        // Set on the calling thread before the listing job runs, so currentFolder already names
        // the requested folder while its list is still loading.
        currentFolder = dir;
        executor.execute(() -> {
            List<FileBrowserModel> list = new ArrayList<>();
            // The up entry has neither a file nor a Uri. It is left out at the external storage
            // root and at a filesystem root, where getParentFile is null. For example, a listing
            // of a Download folder under the storage root starts with "..".
            if (!dir.equals(Environment.getExternalStorageDirectory()) && dir.getParentFile() != null) {
                list.add(new FileBrowserModel(0, "..", null, null));
            }
            // listFiles returns null when dir can't be listed; the job then posts only the up
            // entry, or an empty list.
            File[] files = dir.listFiles(filter);
            if (files != null) {
                // Folders sort before files, and within each group names compare
                // case-insensitively, so "a.txt" comes before "B.txt".
                Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                        ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
                for (File file : files) list.add(new FileBrowserModel(file));
            }
            fileList.postValue(list);
        });
    }

    /**
     * Lists the audio or video files of MediaStore after an entry (id -1 audio, -2 video) on the
     * storage root that opens the system picker for more.
     */
    public void getMediaList(boolean video) {
        executor.execute(() -> {
            Uri base = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            List<FileBrowserModel> list = new ArrayList<>();
            // The browse entry comes first, with the storage root as its file and no Uri. Its id
            // is -2 for video and -1 for audio, so callers can tell it apart from the MediaStore
            // rows that follow.
            list.add(new FileBrowserModel(video ? -2 : -1, getApplication().getString(R.string.sfb_browse),
                    Environment.getExternalStorageDirectory(), null));
            // Only _ID and DATA are projected. try-with-resources closes the cursor, and a null
            // cursor leaves just the browse entry in the list.
            try (Cursor cursor = query(base, 2, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    File file = new File(cursor.getString(1));
                    // The row's content Uri is the collection Uri with its _ID appended, so id 42
                    // gives the collection's Uri followed by /42.
                    list.add(new FileBrowserModel(cursor.getLong(0), file.getName(), file,
                            ContentUris.withAppendedId(base, cursor.getLong(0))));
                }
            }
            fileList.postValue(list);
        });
    }

    /**
     * Lists the album's images (and videos when asked), after the camera entry when asked; for the
     * album of all media (no bucket) the album list is posted as well.
     */
    public void getGalleryList(AlbumModel album, boolean showVideos, boolean showCamera) {
        executor.execute(() -> {
            List<GalleryModel> list = new ArrayList<>();
            // The camera entry leads the list when it is asked for; its path, Uri and name are all
            // null.
            if (showCamera) list.add(new GalleryModel(0, null, null, GalleryModel.TYPE_CAMERA));
            Set<String> buckets = new LinkedHashSet<>();
            // In MediaStore.Files, MEDIA_TYPE 1 is image and 3 is video, so with videos the clause
            // reads media_type IN (1,3), and without them media_type=1.
            String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + (showVideos ? " IN (1,3)" : "=1");
            String[] args = null;
            if (album.getBucket() != null) {
                // The bucket name is passed as a bound selection argument rather than spliced into
                // the SQL text.
                selection += " AND " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=?";
                args = new String[]{album.getBucket()};
            }
            // Uses all four columns (id, path, media type, bucket name) across every external
            // file, newest first.
            try (Cursor cursor = query(MediaStore.Files.getContentUri("external"), 4, selection, args)) {
                while (cursor != null && cursor.moveToNext()) {
                    // The row's media type picks both the collection Uri base and the model's type
                    // constant.
                    boolean isVideo = cursor.getInt(2) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                    Uri base = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    list.add(new GalleryModel(cursor.getLong(0), cursor.getString(1),
                            ContentUris.withAppendedId(base, cursor.getLong(0)),
                            isVideo ? GalleryModel.TYPE_VIDEO : GalleryModel.TYPE_IMAGE));
                    // The LinkedHashSet keeps each bucket once, in first-seen order. Because rows
                    // arrive newest first, albums end up ordered by their newest item.
                    if (cursor.getString(3) != null) buckets.add(cursor.getString(3));
                }
            }
            galleryList.postValue(list);
            // Only the all-media album (null bucket) sees every bucket, so only it rebuilds
            // albumList. The list holds that album first, then one AlbumModel per bucket, with the
            // bucket name passed for both arguments.
            if (album.getBucket() == null) {
                List<AlbumModel> albums = new ArrayList<>();
                albums.add(album);
                for (String bucket : buckets) albums.add(new AlbumModel(bucket, bucket));
                albumList.postValue(albums);
            }
        });
    }

    /** The first columns of id, path, media type, bucket name; newest first. */
    private Cursor query(Uri uri, int columns, String selection, String[] args) {
        // Arrays.copyOf trims the fixed four-column projection to its first columns entries, so 2
        // gives id and path. Callers read columns by index in this same order.
        return getApplication().getContentResolver().query(uri, Arrays.copyOf(new String[]{
                        MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                        MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME}, columns),
                selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    @Override
    protected void onCleared() {
        // shutdown lets jobs already queued finish but rejects any new execute call, which then
        // throws RejectedExecutionException.
        executor.shutdown();
    }
}
