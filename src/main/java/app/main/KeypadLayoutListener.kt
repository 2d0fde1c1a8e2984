package app.main

import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import com.dornebex.ee88.presentation.MDialogFragment
import com.dornebex.ee88.presentation.MainActivity

/**
 * Sự kiện hiển thị bàn phím ở trên màn hình
 */
class KeypadLayoutListener(private val target: Any, private val kind: Int) :
    ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Thực hiện công việc
     */
    override fun onGlobalLayout() {
        // Kind 0 requires an MDialogFragment as the target and any other kind a MainActivity. A
        // mismatch throws ClassCastException.
        when (kind) {
            0 -> {
                with(target as MDialogFragment) {
                    val r = Rect()
                    decorView?.getWindowVisibleDisplayFrame(r)
                    // With no decor view, both heights are 0 and the check below fails, so the
                    // keyboard reads as closed.
                    val screenHeight: Int = decorView?.rootView?.height ?: 0
                    // For example, a root height of 2000 and a visible bottom of 1200 give 800.
                    // That is above the 300 threshold (15%), so the keyboard counts as open.
                    val keypadHeight = screenHeight - r.bottom
                    Log.d(logTag, "keypadHeight = $keypadHeight")
                    if (keypadHeight > screenHeight * .15) { // 0.15 ratio is perhaps enough to determine keypad height.
                        // keyboard is opened
                        if (!keypadShown) {
                            keypadShown = true
                            with(bottomView) {
                                this?.visibility = View.GONE
                            }
                        }
                    } else {
                        // keyboard is closed
                        if (keypadShown) {
                            keypadShown = false
                            with(bottomView) {
                                // When showBottom is false, the bottom view stays hidden after the
                                // keyboard closes.
                                if (showBottom) {
                                    this?.visibility = View.VISIBLE
                                }


                            }
                        }
                    }
                }

            }

            else -> {
                with(target as MainActivity) {
                    val r = Rect()
                    contentView?.getWindowVisibleDisplayFrame(r)
                    // Unlike the dialog branch, a null contentView here throws instead of reading
                    // as closed.
                    val screenHeight: Int = contentView!!.rootView.height

                    // r.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the r.bottom is smaller than that before.
                    val keypadHeight = screenHeight - r.bottom
                    Log.d(tag, "keypadHeight = $keypadHeight")
                    if (keypadHeight > screenHeight * .15) { // 0.15 ratio is perhaps enough to determine keypad height.
                        // keyboard is opened

                        if (!keypadShown) {
                            keypadShown = true

                            with(bottomView) {
                                this?.visibility = View.GONE
                            }
                        }
                    } else {
                        // keyboard is closed
                        if (keypadShown) {
                            keypadShown = false

                            with(bottomView) {
                                // Same rule as the dialog branch, but gated by the shared
                                // MainActivity.SHOW_BOTTOM rather than a per-fragment flag.
                                if (MainActivity.SHOW_BOTTOM) {
                                    this?.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }
            }
        }


    }
}
