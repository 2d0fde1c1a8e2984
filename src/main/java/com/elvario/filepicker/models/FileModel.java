package com.elvario.filepicker.models;

import android.net.Uri;

/** A pickable item: its id, name and the Uri handed back as the result. */
public class FileModel {
    private final long id;
    private final String name;
    private final Uri uri;

    public FileModel(long id, String name, Uri uri) {
        this.id = id;
        this.name = name;
        this.uri = uri;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }
}
