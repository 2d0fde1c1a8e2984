/*
 * Shows a page's JavaScript alert as a native dialog titled with the notification string, after
 * logging the page URL.
 */
package app.main

import android.webkit.JsResult
import com.dev.core.utils.d
import com.dornebex.ee88.R
import com.dornebex.ee88.presentation.MDialogFragment
import com.dornebex.ee88.presentation.helper.showAction

/**
 * Sự kiện nhận tin nhắn từ web gửi về
 */
class JsAlertAction(
    private val url: String?,
    private val fragment: MDialogFragment,
    private val message: String?,
    private val result: JsResult?
) :
    () -> Unit {
    override fun invoke() {
        d("onJsAlert", url.toString())

        // The first action passed confirms the JsResult and the second cancels it, and a null
        // message is shown as the text "null".
        showAction(
            fragment.requireActivity(),
            fragment.getString(R.string.notification),
            message.toString(),
            JsResultAction(result, 0),
            JsResultAction(result, 1)
        )
    }
}
