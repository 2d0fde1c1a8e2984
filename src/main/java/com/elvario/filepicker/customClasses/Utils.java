/*
 * Static helpers for the picker lists: a linear search of the selection by Uri, an m:ss formatter,
 * and a thumbnail loader that decodes on a shared two-thread pool and posts the result back to the
 * view.
 */
package com.elvario.filepicker.customClasses;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.elvario.filepicker.models.FileModel;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Time text and thumbnails. */
public final class Utils {
    private static final ExecutorService THUMBNAILS = Executors.newFixedThreadPool(2);

    private Utils() {
    }

    /** Where the selection holds a model with the same Uri, or -1. */
    public static int indexOf(List<FileModel> selected, FileModel model) {
        for (int i = 0; i < selected.size(); i++) {
            // Matching by Uri rather than identity finds a model rebuilt for the same item.
            if (selected.get(i).getUri().equals(model.getUri())) return i;
        }
        return -1;
    }

    /** Milliseconds as m:ss. */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        // 75000 ms gives 75 s and "1:15"; minutes never roll into hours, so 3725000 ms gives
        // "62:05".
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** Loads a small bitmap of the image or the video's first frame into view, off the main thread. */
    public static void loadThumbnail(ImageView view, String path, boolean video) {
        // The tag records the path the view now waits for; a view re-tagged before the decode ends
        // ignores the older result.
        view.setTag(path);
        view.setImageDrawable(null);
        THUMBNAILS.execute(() -> {
            Bitmap bitmap;
            if (video) {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // The longer side over 256, at least 1: 4000 by 3000 gives 15, 300 by 200 gives 1.
                options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 256);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
            view.post(() -> {
                if (path.equals(view.getTag())) view.setImageBitmap(bitmap);
            });
        });
    }
}
