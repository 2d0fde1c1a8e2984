package com.elvario.filepicker.models;

import android.net.Uri;

import java.io.File;

/**
 * A row of the file browser: a file or folder, or (with no file) the entry that goes up a folder.
 * Ids -1 and -2 mark the entries that open the system picker for audio and video.
 */
public final class FileBrowserModel extends FileModel {
    private final File currentFile;

    public FileBrowserModel(long id, String name, File currentFile, Uri uri) {
        super(id, name, uri);
        this.currentFile = currentFile;
    }

    public FileBrowserModel(File currentFile) {
        this(0, currentFile.getName(), currentFile, Uri.fromFile(currentFile));
    }

    public File getCurrentFile() {
        return currentFile;
    }
}
