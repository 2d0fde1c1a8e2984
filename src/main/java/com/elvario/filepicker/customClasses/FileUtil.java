package com.elvario.filepicker.customClasses;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/** File helpers of the picker. */
public final class FileUtil {
    private FileUtil() {
    }

    /** A new, empty JPEG file in the app's external pictures folder for the camera to write to. */
    public static File getImageFile(Context context) throws IOException {
        return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg",
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    /** Lower-case extension of the file name, or "" when it has none. */
    public static String getFileExtensionFromPath(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /** MIME type known for the file's extension, or "" when unknown. */
    public static String getMimeTypeFromPath(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtensionFromPath(path));
        return type == null ? "" : type;
    }
}
