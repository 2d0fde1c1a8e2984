/*
 * Turns a media scan's completion callback into the single-method OnResult interface, passing on
 * only the scanned file's path and dropping the content Uri.
 */
package com.elvario.filepicker.customClasses;

import android.media.MediaScannerConnection;
import android.net.Uri;

/** Media scan callback that hands the scanned file's path on. */
public final class ResultListener implements MediaScannerConnection.OnScanCompletedListener {
    public interface OnResult {
        void onResultSet(String path);
    }

    private final OnResult onResult;

    public ResultListener(OnResult onResult) {
        this.onResult = onResult;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        onResult.onResultSet(path);
    }
}
