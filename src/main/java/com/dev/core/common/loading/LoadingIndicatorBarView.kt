/*
 * One spinner bar: a white rounded rectangle with the given corner radius, shown at half opacity
 * on construction and again whenever resetColor is called.
 */
package com.dev.core.common.loading

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.RelativeLayout

@SuppressLint("ViewConstructor")
class LoadingIndicatorBarView @JvmOverloads constructor(
    context: Context, private val cornerRadius: Float,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    fun resetColor() {
        background = ToolBox.roundedCornerRectWithColor(
            Color.argb(255, 255, 255, 255),
            cornerRadius
        )
        alpha = 0.5f
    }

    init {
        resetColor()
    }
}
