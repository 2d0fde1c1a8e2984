package com.dornebex.ee88.presentation

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Chrome client of a window opened from the main page: a window that this child opens in turn
 * gets its own WebView, shown in one more dialog.
 */
class CreateWindowChromeClient(
    private val activity: MainActivity,
    private val childWebView: WebView
) : WebChromeClient() {
    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        val newWebView = activity.downloadWebView.setSettingsWebView(
            WebView(childWebView.context), false, false
        )
        newWebView.webViewClient = WebViewClient()
        (resultMsg.obj as WebView.WebViewTransport).webView = newWebView
        resultMsg.sendToTarget()
        MDialogFragment.newInstance(newWebView).show(activity.supportFragmentManager, "CustomDialog2")
        return true
    }
}
