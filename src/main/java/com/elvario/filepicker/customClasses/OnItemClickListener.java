package com.elvario.filepicker.customClasses;

import android.view.View;

/** Told when a list item is tapped. */
public interface OnItemClickListener {
    void onItemClicked(Object object, View view, int position);
}
