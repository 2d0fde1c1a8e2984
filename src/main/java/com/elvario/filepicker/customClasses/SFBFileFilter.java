/*
 * Holds three settings fixed through Builder; being Serializable lets it ride in an intent extra.
 * A flag whose Builder setter is never called stays false.
 */
package com.elvario.filepicker.customClasses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Which entries the file browser lists: folders, files, and (when not empty) only files with
 * these extensions.
 */
public final class SFBFileFilter implements Serializable {
    private final boolean file;
    private final boolean folder;
    private final List<String> extensionList;

    private SFBFileFilter(Builder builder) {
        file = builder.file;
        folder = builder.folder;
        // The filter keeps the builder's own list rather than a copy, so both share one list.
        extensionList = builder.extensionList;
    }

    public boolean isFile() {
        return file;
    }

    public boolean isFolder() {
        return folder;
    }

    public List<String> getExtensionList() {
        return extensionList;
    }

    public static final class Builder {
        private boolean file;
        private boolean folder;
        /**
         * Starts empty, which the class treats as no restriction by extension.
         */
        private final List<String> extensionList = new ArrayList<>();

        public Builder isFile(boolean file) {
            this.file = file;
            return this;
        }

        public Builder isFolder(boolean folder) {
            this.folder = folder;
            return this;
        }

        public SFBFileFilter build() {
            return new SFBFileFilter(this);
        }
    }
}
