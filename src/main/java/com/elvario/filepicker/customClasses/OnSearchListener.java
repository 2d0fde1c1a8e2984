package com.elvario.filepicker.customClasses;

/** Told when a search has run: how many items match the filter. */
public interface OnSearchListener {
    void onSearch(int size, String filter);
}
