/*
 * Routes WebView browser events to MainActivity. New-window, alert and file-chooser requests are
 * handed to action objects run through tryCatch. Page progress drives the binding's progress bar,
 * and web permission requests are turned into Android permissions. onShowFileChooser first cancels
 * any pending file callback with action kind 0. It then stores the new callback on the activity
 * before asking for permissions, so the activity must later answer through that stored callback.
 */
package app.main

import android.Manifest
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.dev.core.common.webview.PermissionManager
import com.dev.core.utils.d
import com.dornebex.ee88.presentation.CreateWindowAction
import com.dornebex.ee88.presentation.MainActivity
import com.dornebex.ee88.presentation.helper.tryCatch

class CustomWebChromeClient(private val activity: MainActivity
, private val permissionManager: PermissionManager
) : WebChromeClient() {
    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        // Returning true claims the window request, and resultMsg is passed on to
        // CreateWindowAction.
        tryCatch(CreateWindowAction(activity, resultMsg))
        return true
    }

    override fun onJsAlert(
        view: WebView, message: String?, defaultMessage: String?, result: JsResult
    ): Boolean {
        tryCatch(JsAlertAction2(message, activity, defaultMessage, result))
        // Returning true means WebView shows no dialog of its own, so the page waits until result
        // is confirmed or cancelled.
        return true
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        d("onPermissionRequest", "PermissionRequest${request?.resources}")
        request?.apply {
            val resources = request.resources
            val permissions = mutableListOf<String>()

            // ✅ Duyệt qua từng loại tài nguyên mà WebView đang yêu cầu và chuyển đổi sang quyền Android
            for (resource in resources) {
                // Audio capture maps to two permissions and video capture to one. Any other
                // resource adds nothing, so a request made only of such resources is denied.
                val androidPermissions = when (resource) {
                    PermissionRequest.RESOURCE_AUDIO_CAPTURE -> listOf(
                        Manifest.permission.RECORD_AUDIO, // Quyền ghi âm
                        Manifest.permission.MODIFY_AUDIO_SETTINGS
                    ) // Quyền chỉnh âm thanh

                    PermissionRequest.RESOURCE_VIDEO_CAPTURE -> listOf(Manifest.permission.CAMERA)

                    else -> emptyList()
                }
                permissions.addAll(androidPermissions)
            }
            if (permissions.isNotEmpty()) {
                permissionManager.requestPermissions(
                    permissions,
                    PermissionResultCallback(request)
                )
            } else {
                request.deny()
            }
        }
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        with(activity.getBinding().progressBar) {
            progress = newProgress
            // At 100 the bar hides, and any lower value, such as 0 at the start of a new load,
            // shows it again.
            visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
        }
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        tryCatch(MainActivityAction(activity, 0))

        // The callback is stored after the kind-0 action runs, so the fresh callback is not the
        // one that action cancels.
        activity.filePathCallback = filePathCallback

        // Kiểm tra và yêu cầu quyền trước khi mở trình chọn tệp
        activity.checkAndRequestPermissions()

        return true
    }

}
