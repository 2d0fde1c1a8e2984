/*
 * Serves three unrelated kinds of button with one click listener. kind chooses how first and
 * second are cast and what the click does.
 */
package app.main

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import com.dev.core.data.local.AppCache
import com.dornebex.ee88.presentation.MainActivity
import com.google.android.material.snackbar.Snackbar
import com.elvario.filepicker.acitivties.FileBrowserMainActivity

class DialogClickListener(
    private val kind: Int,
    val first: Any,
    val second: Any
) : View.OnClickListener {
    /**
     * kind decides how first and second are cast. A wrong pairing throws ClassCastException.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val dialog = first as AlertDialog
                val activity = second as MainActivity
                // Kind 0 marks the update as cancelled in the cache before it dismisses the dialog
                // and reopens the current URL.
                AppCache.setCancelUpdate(true)
                dialog.dismiss()
                activity.openUrl(activity.currentUrl)
            }
            1 -> {
                val snackbar = first as Snackbar
                val listener = second as View.OnClickListener
                // Kind 1 runs the wrapped listener before dismissing, and that listener receives
                // the clicked view.
                listener.onClick(view)
                snackbar.dismiss()
            }

            else ->{
                // Every kind other than 0 and 1 lands here, so first must be a
                // FileBrowserMainActivity and second an AppCompatTextView.
                val activity = first as FileBrowserMainActivity
                val optionsView = second as AppCompatTextView
                optionsView.getLocationInWindow(IntArray(2))
                activity.showOptions(true)
            }




        }

    }


}
