/*
 * Filters a directory listing by a mode code. Mode 0 keeps folders and files whose MIME type
 * contains "audio". Mode 1 and any other mode keep anything that is a folder or a regular file.
 */
package app.filebrowser.listeners;

import com.elvario.filepicker.customClasses.FileUtil;

import java.io.File;
import java.io.FileFilter;

public final class MediaTypeFileFilter implements FileFilter {
    public final int action;

    /**
     * Initialize variables
     *
     * @param action Int which identify what action to be taken
     */
    public MediaTypeFileFilter(int action) {
        this.action = action;
    }

    public boolean accept(File file) {
        switch (action) {
            case 0:
                // toLowerCase makes the "audio" match case-insensitive, and directories
                // short-circuit before the MIME lookup runs.
                if (file.isDirectory() || FileUtil.getMimeTypeFromPath(file.getPath()).toLowerCase().contains("audio")) {
                    return true;
                }
                break;
            case 1:
                if (file.isDirectory() || file.isFile()) {
                    return true;
                }
                break;
            default:
                if (file.isFile() || file.isDirectory()) {
                    return true;
                }
        }
        // Reached by entries that fail the mode's test, such as non-audio files in mode 0 or paths
        // that no longer exist.
        return false;
    }
}
