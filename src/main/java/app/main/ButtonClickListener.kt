package app.main

import android.view.View
import com.dornebex.ee88.presentation.MDialogFragment

/**
 * Sự kiện bấm nút tiến trang, tải lại trang, các sự kiện về tài khoản
 */
class ButtonClickListener(private val fragment: MDialogFragment, private val kind: Int) :
    View.OnClickListener {


    override fun onClick(v: View?) {
        with(fragment) {
            // Kind 0 goes forward only when the web view can. Kind 1 passes a stack-clearing
            // action, kind 2 a reload, and any other kind a stack-clearing action again.
            when (kind) {
                0 -> if (webView?.canGoForward() == true) {
                    webView?.goForward()
                }

                1 -> showSessionDialog(DialogAction(this, 2))
                2 -> showSessionDialog(DialogAction(this, 3))

                else -> showSessionDialog(DialogAction(this, 4))
            }
        }

    }
}
