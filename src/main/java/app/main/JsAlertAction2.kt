/*
 * Shows a page's JavaScript alert through showAction with the localized notification title. It
 * passes two JsResultAction objects built from the same JsResult, with kinds 2 and 3.
 */
package app.main

import android.webkit.JsResult
import com.dev.core.utils.d
import com.dornebex.ee88.R
import com.dornebex.ee88.presentation.MainActivity
import com.dornebex.ee88.presentation.helper.showAction

class JsAlertAction2(private val message: String?, private val activity: MainActivity, private val defaultMessage: String?, private val result: JsResult) :
    () -> Unit {
    override fun invoke() {
        d("onJsAlert", message.toString())
        val title = activity.getString(R.string.notification)
        showAction(
            activity,
            title,
            defaultMessage.toString(),
            JsResultAction(result, 2),
            JsResultAction(result, 3)
        )
    }
}
