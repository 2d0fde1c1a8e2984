package com.dornebex.ee88.presentation

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

@Suppress("NAME_SHADOWING")
class NewWindowAction(
    private val fragment: MDialogFragment,
    private val message: Message?
) : Function0<Unit> {
    override fun invoke() {
        val webView = WebView(fragment.requireContext())
        val downloadWeb = fragment.downloadWebLazy.value
        val dialog0 = downloadWeb.setSettingsWebView(webView, false, false)
        dialog0.apply {
            this.webViewClient = WebViewClient()
            this.webChromeClient = object : WebChromeClient() {
                override fun onCreateWindow(
                    view: WebView,
                    isDialog: Boolean,
                    isUserGesture: Boolean,
                    resultMsg: Message
                ): Boolean {
                    val newWebView = WebView(fragment.requireContext())
                    val dialog1 = fragment.downloadWebLazy.value.setSettingsWebView(newWebView,
                        false, false)
                    dialog1.webViewClient = WebViewClient()
                    val transport = resultMsg.obj as WebView.WebViewTransport
                    transport.webView = dialog1
                    resultMsg.sendToTarget()
                    val dialog2 = MDialogFragment.newInstance(dialog1)
                    dialog2.show(fragment.parentFragmentManager, "CustomDialog2")
                    return true
                }
            }
        }
        this.message?.let {
            val transport = it.obj as WebView.WebViewTransport
            transport.webView = dialog0
            it.sendToTarget()
        }
        val dialog3 = MDialogFragment.newInstance(dialog0)
        dialog3.show(fragment.parentFragmentManager, "CustomDialog3")
    }
}
