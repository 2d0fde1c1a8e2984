/*
 * Builds the Intent that opens the file browser, carrying six picker options as extras under the
 * string keys declared here. Callers chain IntentBuilder setters in any order and finish with
 * build; each setter only records a value, so the last call for an option wins.
 */
package com.elvario.filepicker.customClasses;

import android.app.Activity;
import android.content.Intent;

import com.elvario.filepicker.acitivties.FileBrowserMainActivity;

/**
 * Entry point of the picker: builds the intent that starts {@link FileBrowserMainActivity}.
 */
public final class RockmanFilePicker {
    /**
     * Extra keys: the activity reading these options must look them up by exactly these strings,
     * so changing one breaks the link with any reader still using the old text.
     */
    public static final String SHOW_CAMERA = "sfb_show_camera";
    public static final String MULTIPLE_IN_GALLERY = "sfb_multiple_in_gallery";
    public static final String MULTIPLE_IN_FILES = "sfb_multiple_in_files";
    public static final String SHOW_VIDEOS_IN_GALLERY = "sfb_show_videos_in_gallery";
    public static final String SHOW_SYSTEM_GALLERY = "sfb_show_system_gallery";
    public static final String FILE_FILTER = "sfb_file_filter";

    private RockmanFilePicker() {
    }

    public static final class IntentBuilder {
        /**
         * Every boolean option starts false, so an option never set is sent as false.
         */
        private boolean showCamera;
        private boolean multipleInGallery;
        private boolean multipleInFiles;
        private boolean showVideos;
        private boolean showSystemGallery;
        /**
         * Unless replaced, the filter admits both files and folders and has an empty extension
         * list.
         */
        private SFBFileFilter fileFilter = new SFBFileFilter.Builder().isFile(true).isFolder(true).build();

        public IntentBuilder showCamera(boolean value) {
            showCamera = value;
            return this;
        }

        public IntentBuilder canSelectMultipleInGallery(boolean value) {
            multipleInGallery = value;
            return this;
        }

        public IntentBuilder canSelectMultipleInFiles(boolean value) {
            multipleInFiles = value;
            return this;
        }

        public IntentBuilder setShowVideosInGallery(boolean value) {
            showVideos = value;
            return this;
        }

        public IntentBuilder showPickFromSystemGalleyMenu(boolean value) {
            showSystemGallery = value;
            return this;
        }

        public IntentBuilder setFileFilter(SFBFileFilter filter) {
            fileFilter = filter;
            return this;
        }

        public Intent build(Activity activity) {
            // The filter goes in as a Serializable extra, so it travels in the intent's bundle.
            return new Intent(activity, FileBrowserMainActivity.class)
                    .putExtra(SHOW_CAMERA, showCamera)
                    .putExtra(MULTIPLE_IN_GALLERY, multipleInGallery)
                    .putExtra(MULTIPLE_IN_FILES, multipleInFiles)
                    .putExtra(SHOW_VIDEOS_IN_GALLERY, showVideos)
                    .putExtra(SHOW_SYSTEM_GALLERY, showSystemGallery)
                    .putExtra(FILE_FILTER, fileFilter);
        }
    }
}
