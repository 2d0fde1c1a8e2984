package com.dev.core.common.loading

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

object ToolBox {
    fun roundedCornerRectWithColor(argb: Int, radius: Float): Drawable =
        GradientDrawable().apply {
            setColor(argb)
            cornerRadius = radius
        }
}
