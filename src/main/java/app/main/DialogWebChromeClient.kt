package app.main

import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.dev.core.utils.d
import com.dornebex.ee88.presentation.MDialogFragment
import com.dornebex.ee88.presentation.NewWindowAction
import com.dornebex.ee88.presentation.helper.tryCatch

/**
 * Mở các cửa sổ alert trên giao diện web gửi về để xử lý trên dịa thoại
 * @param fragment hộp thoại chứa [WebView]
 */
class DialogWebChromeClient(private val fragment: MDialogFragment) : WebChromeClient() {
    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        d(fragment.logTag, "onCreateWindow: ")

        // Returning true tells WebView the new window is handled here. resultMsg goes to
        // NewWindowAction, and tryCatch contains its errors.
        tryCatch(NewWindowAction(fragment, resultMsg))
        return true
    }


    override fun onJsAlert(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {

        // Returning true means the page waits until the shown dialog confirms or cancels the
        // result.
        tryCatch(JsAlertAction(url, fragment, message, result))
        return true
    }

    /**
     * Sự kiện thay đổi giá trị progress (từ 0 đến 100)
     * @param view [WebView] đang xử lý
     * @param newProgress giá trị mới của tiến trình
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // Any failure while updating the bar is ignored, so progress updates never stop the page
        // load.
        try {
            with(fragment.binding.progressBar)
            {
                progress = newProgress
                // Progress of 100 hides the bar; any lower value shows it again, so the next load
                // brings it back.
                visibility = if (newProgress >= 100) {
                    View.GONE
                } else {

                    View.VISIBLE
                }
            }


        } catch (e: Exception) {
            // Nuốt lỗi
        }

    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // Any earlier callback is answered with null first, so a new chooser never leaves the
        // previous one unanswered.
        tryCatch(DialogAction(fragment, 0))

        fragment.filePathCallback = filePathCallback
        // Returning true means this fragment must later answer the stored callback.
        fragment.checkAndRequestPermissions()
        return true
    }
}
