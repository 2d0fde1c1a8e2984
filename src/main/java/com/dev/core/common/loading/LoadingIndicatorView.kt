/*
 * Spinner of twelve bars set in a ring, animated by a bright trail of four bars that moves one
 * step every 50 ms. init creates the bars, stacks them at the top center and turns each by a
 * further 30 degrees around a common pivot. startAnimating draws one frame at once and keeps a
 * Runnable re-posting itself on the Handler, and stopAnimating hides the view and cancels that
 * Runnable.
 */
package com.dev.core.common.loading

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.RelativeLayout

@SuppressLint("ViewConstructor")
class LoadingIndicatorView @JvmOverloads constructor(
    context: Context, radius: Float, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    val radius: Float

    private val barCount: Int

    private val bars: ArrayList<LoadingIndicatorBarView>

    private val handler: Handler
    private var tickRunnable: Runnable? = null

    var isAnimating = false
    private var currentBar = INITIAL_INDEX

    fun advanceAnimation() {
        if (isAnimating) {
            for (view in bars) {
                view.alpha = 0.5f
            }
            // draw a smoothed trail of bars
            if (isAnimating) {
                var alpha = 1.0f
                // The current bar gets alpha 1.0 and the three bars before it, wrapping past 0 to
                // 11, get 0.875, 0.75 and 0.625. For example, currentBar 1 lights bars 1, 0, 11
                // and 10, and all others stay at 0.5.
                for (i in when (currentBar) {
                    0 -> intArrayOf(0, 11, 10, 9)
                    1 -> intArrayOf(1, 0, 11, 10)
                    2 -> intArrayOf(2, 1, 0, 11)
                    3 -> intArrayOf(3, 2, 1, 0)
                    4 -> intArrayOf(4, 3, 2, 1)
                    5 -> intArrayOf(5, 4, 3, 2)
                    6 -> intArrayOf(6, 5, 4, 3)
                    7 -> intArrayOf(7, 6, 5, 4)
                    8 -> intArrayOf(8, 7, 6, 5)
                    9 -> intArrayOf(9, 8, 7, 6)
                    10 -> intArrayOf(10, 9, 8, 7)
                    else ->
                        intArrayOf(11, 10, 9, 8)
                }) {
                    bars[i].alpha = alpha
                    alpha -= 0.125f
                }

                invalidate()
                // Wraps after bar 11 back to 0.
                currentBar = (currentBar + 1) % barCount
            }

            // do it again after 50 ms
            val runnable = tickRunnable
            // stopAnimating removes the pending tick and nulls this, so the loop ends; a new start
            // also drops the old pending tick, so only one loop runs.
            if (null != runnable) {
                handler.postDelayed(runnable, 50)
            }
        }
    }

    fun startAnimating() {
        alpha = 1.0f
        isAnimating = true
        tickRunnable?.let { handler.removeCallbacks(it) }
        tickRunnable = Runnable { advanceAnimation() }
        // Draws the first frame immediately, and later frames come from the posted tickRunnable.
        advanceAnimation()
    }

    fun stopAnimating() {
        isAnimating = false
        // Zero alpha hides the whole spinner without removing the bars, and startAnimating
        // restores it to 1.0.
        alpha = 0.0f
        invalidate()
        tickRunnable?.let { handler.removeCallbacks(it) }
        tickRunnable = null
    }

    init {
        this.barCount = 12
        this.radius = radius
        // The no-argument Handler binds to the current thread's Looper, so the view must be built
        // on a Looper thread, and ticks run there.
        handler = Handler()

        bars = ArrayList()

        for (index in 0 until barCount) {
            // A corner radius of radius / 10 is half the bar width of radius / 5, so bar ends are
            // fully rounded: radius 100 gives 20 by 50 bars with corner 10.
            bars.add(LoadingIndicatorBarView(getContext(), radius / 10))
        }

        // configure layout of views
        for (index in 0 until barCount) {
            val view = bars[index]
            view.id = View.generateViewId()

            val layoutParams = LayoutParams((radius / 5).toInt(), (radius / 2).toInt())
            layoutParams.addRule(ALIGN_PARENT_TOP)
            layoutParams.addRule(CENTER_HORIZONTAL)

            view.layoutParams = layoutParams
        }

        // add the bars to the host view
        for (view in bars) {
            addView(view)
        }

        // rotate the bars
        var degree = 0
        for (view in bars) {
            // The pivot is the bar's horizontal center, radius below its top. A zero duration with
            // fillAfter holds each bar at its angle, and 12 steps of 30 degrees cover the full
            // circle.
            val rotate = RotateAnimation(
                0f, degree.toFloat(), radius / 10, radius
            )
            rotate.duration = 0
            rotate.fillAfter = true
            view.animation = rotate
            rotate.start()
            degree += 30
        }
    }

    companion object {
        const val INITIAL_INDEX: Int = 0
    }
}
