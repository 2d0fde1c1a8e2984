package com.elvario.filepicker.models;

/** A gallery album: its name and the bucket it shows (null for all media). */
public final class AlbumModel {
    private final String name;
    private final String bucket;

    public AlbumModel(String name, String bucket) {
        this.name = name;
        this.bucket = bucket;
    }

    public String getName() {
        return name;
    }

    public String getBucket() {
        return bucket;
    }
}
