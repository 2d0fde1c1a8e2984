package app.filebrowser.listeners;

import android.view.View;

import com.elvario.filepicker.customClasses.SearchView;

/**
 * Click handler for the SearchView. Action 0 opens it and any other action clears the query.
 */
public final class SearchClickListener implements View.OnClickListener {
    public final SearchView searchView;
    public final int action;

    /**
     * Initialize the variables
     *
     * @param action     Int which identify which action to be take
     * @param searchView current instance of {@link SearchView}
     */
    public SearchClickListener(SearchView searchView, int action) {
        this.action = action;
        this.searchView = searchView;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                searchView.show();
                break;
            default:
                // The text is emptied before onQueryCleared runs, so the callback sees an empty
                // input.
                searchView.queryInput.setText("");
                searchView.onQueryCleared();
                break;
        }
    }
}
