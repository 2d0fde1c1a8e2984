package com.elvario.filepicker.customClasses;

import android.graphics.drawable.GradientDrawable;

/** Solid background of the bottom sheet with settable corner radii. */
public final class SheetBackground extends GradientDrawable {
    public SheetBackground(int color) {
        setColor(color);
    }

    /** Radii of the top-left, top-right, bottom-right and bottom-left corners. */
    public void setRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
    }
}
