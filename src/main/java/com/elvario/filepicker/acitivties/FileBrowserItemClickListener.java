/*
 * Handles taps on list items, which must be FileBrowserModel instances. A tapped directory is
 * normally listed through filesViewModel with the activity's fileListOption. On Android 11 and
 * later, items with id -1 or -2 instead open the system document picker, filtered by the current
 * page type. An item with no file goes to handleItemWithoutFile. A tapped item that is a plain
 * file gets no handling here.
 */
package com.elvario.filepicker.acitivties;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.elvario.filepicker.customClasses.OnItemClickListener;
import com.elvario.filepicker.models.FileBrowserModel;

import java.io.File;

public final class FileBrowserItemClickListener implements OnItemClickListener {
    public final FileBrowserMainActivity activity;

    public FileBrowserItemClickListener(FileBrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override public final void onItemClicked(Object object, View view, int position) {
        // Any other object type throws ClassCastException here.
        FileBrowserModel model = (FileBrowserModel) object;
        File currFile = model.getCurrentFile();
        if (currFile != null) {
            if (currFile.isDirectory()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //R
                    // On API 30 and later, these two ids are not listed directly; they start
                    // ACTION_OPEN_DOCUMENT instead.
                    if (model.getId() == -2L || model.getId() == -1L) {
                        String[] mimeTypes;
                        FileBrowserMainActivity.PageType pageType = activity.currentPageType;
                        switch (pageType) {
                            case TYPE_AUDIO:
                                mimeTypes = new String[]{"audio/*"};
                                break;
                            case TYPE_VIDEO:
                                mimeTypes = new String[]{"video/*"};
                                break;
                            default:
                                mimeTypes = new String[]{"*/*"};
                        }
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        // Filter to only show results that can be "opened", such as a file (as opposed to a list of contacts or timezones)
                        intent.setType("*/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        // Lets the user pick several documents when the activity allows multiple
                        // selection.
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, activity.allowMultiple);
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // The picked documents come back to the activity's onActivityResult under
                        // request code 6354.
                        activity.startActivityForResult(intent, 6354);
                        return;
                    } else {
                        activity.filesViewModel.getFilesList(model, activity.fileListOption);
                    }
                } else {
                    activity.filesViewModel.getFilesList(model, activity.fileListOption);
                }
            }
        } else {
            activity.handleItemWithoutFile();
        }
    }
}
