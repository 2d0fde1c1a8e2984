package com.elvario.filepicker.customClasses;

import com.elvario.filepicker.models.FileModel;

/** Told when a file is chosen in single selection. */
public interface OnItemChooseListener {
    void onChoose(FileModel model);
}
