/*
 * Handles a page's request to open a new window. It builds a child WebView through the shared
 * settings helper, passes it back through the WebView message transport and shows it in a new
 * MDialogFragment. The child's own Chrome client does the same once more for a window the child
 * opens, stacking a further dialog on the parent fragment manager.
 */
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
        val childWebView = fragment.downloadWebLazy.value.setSettingsWebView(WebView(fragment.requireContext()), false, false)
        childWebView.apply {
            webViewClient = WebViewClient()
            webChromeClient = object : WebChromeClient() {
                override fun onCreateWindow(
                    view: WebView,
                    isDialog: Boolean,
                    isUserGesture: Boolean,
                    resultMsg: Message
                ): Boolean {
                    val newWebView = fragment.downloadWebLazy.value.setSettingsWebView(WebView(fragment.requireContext()),
                        false, false)
                    newWebView.webViewClient = WebViewClient()
                    // The request's transport must get the new WebView before sendToTarget, so
                    // that the new window's content is routed into it.
                    val transport = resultMsg.obj as WebView.WebViewTransport
                    transport.webView = newWebView
                    resultMsg.sendToTarget()
                    MDialogFragment.newInstance(newWebView).show(fragment.parentFragmentManager, "CustomDialog2")
                    return true
                }
            }
        }
        // Without a pending request message, the child dialog is still shown, but no requested
        // page is routed into it.
        message?.let {
            val transport = it.obj as WebView.WebViewTransport
            transport.webView = childWebView
            it.sendToTarget()
        }
        MDialogFragment.newInstance(childWebView).show(fragment.parentFragmentManager, "CustomDialog3")
    }
}
