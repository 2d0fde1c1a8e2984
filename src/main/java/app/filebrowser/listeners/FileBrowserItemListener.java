/*
 * Turns the picker's item events into activity updates. A chosen file model is returned as the
 * result at once. With action 0, a gallery click in single-selection mode returns the tapped item.
 * A selection change updates the done button, the selected count and the selection state of the
 * file browser or gallery, then notifies the activity's selectionListener. A search result count
 * switches between the file list and a no-results view that quotes the filter text.
 */
package app.filebrowser.listeners;

import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.elvario.filepicker.R;
import com.elvario.filepicker.acitivties.FileBrowserMainActivity;
import com.elvario.filepicker.customClasses.OnItemChooseListener;
import com.elvario.filepicker.customClasses.OnItemClickListener;
import com.elvario.filepicker.customClasses.OnItemSelectListener;
import com.elvario.filepicker.customClasses.OnSearchListener;
import com.elvario.filepicker.models.FileBrowserModel;
import com.elvario.filepicker.models.FileModel;
import com.elvario.filepicker.models.GalleryModel;

public final class FileBrowserItemListener implements OnItemClickListener, OnSearchListener,
        OnItemSelectListener, OnItemChooseListener {
    public final int action;
    public final FileBrowserMainActivity activity;//current instance of {@link FileBrowserMainActivity}

    /**
     * Initialize the variabales
     *
     * @param action   int which identify what action to be taken
     * @param activity instance of {@link FileBrowserMainActivity}
     */
    public FileBrowserItemListener(FileBrowserMainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onChoose(FileModel model) {
        activity.returnResult(model);
    }

    @Override
    public void onItemClicked(Object object, View view, int position) {
        switch (action) {
            case 0:
            default:
                {
                    // Both outer cases share this block and cast to GalleryModel before the inner
                    // switch, so a non-gallery object throws even when the action is not 0.
                    GalleryModel model = (GalleryModel) object;
                    switch (action) {
                        case 0:
                            {

                                // In multi-select mode the click returns nothing here; only single
                                // selection returns the tapped item right away.
                                if (activity.allowMultiple) {
                                    model.getType();
                                } else {
                                    activity.returnResult(model);
                                }
                                break;
                            }
                        default:
                            break;
                    }
                }
        }
    }

    @Override
    public void onItemSelected(Object object, int size, int num) {
        FileModel fileModel = (FileModel) object;
        // Only file-browser and gallery models drive the UI updates below; any other FileModel
        // goes straight to the selectionListener call.
        if (fileModel instanceof GalleryModel || fileModel instanceof FileBrowserModel) {
            if (fileModel instanceof FileBrowserModel) {
                // num is the selected count. For example, going from 0 to 1 shows the done button,
                // shows count 1 and passes false to updateFileBrowserSelection. Dropping back to 0
                // hides the count and passes true.
                if (num > 0) {
                    if (activity.doneButton.getVisibility() != View.VISIBLE) {
                        // The pop-in animation is posted only when the button is not already
                        // visible, so further selections do not restart it. Posting runs it from
                        // the view's message queue.
                        activity.doneButton.post(new FileBrowserAnimRunnable(activity, 2));
                    }
                    FileBrowserMainActivity.updateSelectedCount(activity, num);
                    FileBrowserMainActivity.updateFileBrowserSelection(activity, false);
                } else {
                    FileBrowserMainActivity.hideSelectedCount(activity);
                    FileBrowserMainActivity.updateFileBrowserSelection(activity, true);
                }
            }

            if (fileModel instanceof GalleryModel) {
                if (activity.allowMultiple) {
                    if (num > 0) {
                        if (activity.doneButton.getVisibility() != View.VISIBLE) {
                            activity.doneButton.post(new FileBrowserAnimRunnable(activity, 2));
                        }
                        FileBrowserMainActivity.updateSelectedCount(activity, num);
                        FileBrowserMainActivity.updateGallerySelection(activity, false);
                    } else {
                        FileBrowserMainActivity.hideSelectedCount(activity);
                        FileBrowserMainActivity.updateGallerySelection(activity, true);
                    }
                } else {
                    // In single-selection gallery mode, selecting an item returns it immediately
                    // and leaves the method early, so selectionListener is not notified.
                    activity.returnResult(fileModel);
                    return;
                }

            }
        }

        // Reports the count and whether anything is selected. selectionListener is dereferenced
        // unconditionally, so it must be set on the activity before any selection happens.
        activity.selectionListener.onItemSelected(num, num > 0);
    }

    @Override
    public void onSearch(int size, final String filter) {

        // size is the number of items left after filtering. A size of 0 hides the file list and
        // shows the no-results view with the filter text in its subtitle.
        if (size == 0) {
            activity.fileRecyclerView.setVisibility(View.GONE);
            activity.noResultsView.setVisibility(View.VISIBLE);
            // The filter text is put into the string resource before HTML parsing, so any markup
            // characters typed in it are parsed too.
            final Spanned spanned = Html
                    .fromHtml(activity.getString(R.string.sfb_no_results_found_sub_title, filter));
            activity.noResultsSubtitle.setText(spanned);
        } else {
            activity.noResultsView.setVisibility(View.GONE);
            activity.fileRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
