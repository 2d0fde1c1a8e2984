package app.main

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import com.dev.core.data.local.AppCache
import com.dornebex.ee88.presentation.MainActivity
import com.google.android.material.snackbar.Snackbar
import com.elvario.filepicker.acitivties.FileBrowserMainActivity

class DialogClickListener(
    private val kiend: Int,
    val first: Any,
    val second: Any
) : View.OnClickListener {
    /**
     * kiend decides how first and second are cast. A wrong pairing throws ClassCastException.
     */
    override fun onClick(p0: View?) {
        when (kiend) {
            0 -> {
                val dialog = first as AlertDialog
                val act = second as MainActivity
                // The update is marked as cancelled before the dialog closes, and then the current
                // page is opened again.
                AppCache.setCancelUpdate(true)
                dialog.dismiss()
                act.openUrl(act.currentUrl)
            }
            1 -> {
                val dialog = first as Snackbar
                val act = second as View.OnClickListener
                act.onClick(p0)
                dialog.dismiss()
            }

            else ->{
                val dialog = first as FileBrowserMainActivity
                val act = second as AppCompatTextView
                (act).getLocationInWindow(IntArray(2))
                dialog.showOptions(true)
            }




        }

    }


}
