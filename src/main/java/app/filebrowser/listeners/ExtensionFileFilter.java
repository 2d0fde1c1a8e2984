/*
 * Decides which entries a directory listing keeps, based on an SFBFileFilter. Folders pass when
 * the filter allows folders. Regular files pass when files are allowed and, if an extension list
 * is given, their extension is in it.
 */
package app.filebrowser.listeners;

import com.elvario.filepicker.customClasses.FileUtil;
import com.elvario.filepicker.customClasses.SFBFileFilter;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public final class ExtensionFileFilter implements FileFilter {

    public final SFBFileFilter filter;

    /**
     * Constructor for ExtensionFileFilter
     *
     * @param filter instance od item filter
     */
    public ExtensionFileFilter(SFBFileFilter filter) {
        this.filter = filter;
    }

    @Override
    public boolean accept(File file) {

        if (file == null) {
            return false;
        }

        if (file.isDirectory()) {
            return filter.isFolder();
        } else if (file.isFile()) {

            final List<String> supportedFileExtensionsFromRepository = filter.getExtensionList();
            // An empty extension list means no extension restriction, so any regular file is
            // accepted when files are allowed at all.
            if (supportedFileExtensionsFromRepository.isEmpty()) {
                return filter.isFile();
            }

            if (filter.isFile()) {
                final String extension = FileUtil.getFileExtensionFromPath(file.getPath());
                // List.contains makes the match exact and case-sensitive, so listed extensions
                // must be in the same form that getFileExtensionFromPath returns.
                return supportedFileExtensionsFromRepository.contains(extension);
            }
        }

        // Reached for paths that are neither a directory nor a regular file, such as ones that no
        // longer exist, and for files when the filter disallows files.
        return false;
    }
}
