/*
 * Starts the update screen on click. url and apkName are set on UpdateActivity's companion before
 * the activity is launched, so they are in place when it starts. Then the dialog is dismissed and
 * MainActivity finishes.
 */
package app.main

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.dornebex.ee88.presentation.MainActivity
import com.dornebex.ee88.presentation.update.UpdateActivity

class UpdateClickListener(private val url: String,private val apkName: String,private val activity: MainActivity, private val dialog: AlertDialog) : View.OnClickListener{
    override fun onClick(view: View?) {
        UpdateActivity.Companion.setUrl(url)
        UpdateActivity.Companion.setApkName(apkName)
        activity.startActivity(Intent(activity, UpdateActivity::class.java))
        dialog.dismiss()
        activity.finish()
    }

}
