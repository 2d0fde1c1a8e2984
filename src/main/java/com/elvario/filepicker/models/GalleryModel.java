package com.elvario.filepicker.models;

import android.net.Uri;

import java.io.File;

/** An image (type 0), a video (type 1) or the camera entry (type -102) of the gallery. */
public final class GalleryModel extends FileModel {
    public static final int TYPE_IMAGE = 0, TYPE_VIDEO = 1, TYPE_CAMERA = -102;
    private final String path;
    private final int type;

    public GalleryModel(long id, String path, Uri uri, int type) {
        super(id, path == null ? null : new File(path).getName(), uri);
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
