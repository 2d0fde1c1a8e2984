package com.elvario.filepicker.customClasses;

/** Told when an item's selection changes: the list's size and the number now selected. */
public interface OnItemSelectListener {
    void onItemSelected(Object object, int size, int num);
}
