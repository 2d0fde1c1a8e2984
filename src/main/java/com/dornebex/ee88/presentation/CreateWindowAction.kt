/*
 * Builds a child WebView for a page's new-window request, hands it back to the requesting WebView
 * through the message's transport, then shows it in a dialog fragment.
 */
package com.dornebex.ee88.presentation

import android.os.Message
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient

class CreateWindowAction(
    private val activity: MainActivity,
    private val message: Message?
) : () -> Unit {
    override operator fun invoke() {
        activity.apply {
            Log.d(tag, "onCreateWindow: ")
            val childWebView = downloadWebView.setSettingsWebView(WebView(this), true, true).apply {
                webViewClient = WebViewClient()
            }
            childWebView.webChromeClient = CreateWindowChromeClient(activity, childWebView)

            // With a null message the child WebView is still created and shown, but it is not
            // linked to the opener.
            message?.apply {
                (obj as WebView.WebViewTransport).webView = childWebView
                // Sent only after the transport holds the child WebView, so the opener receives
                // it.
                sendToTarget()
            }
            MDialogFragment.newInstance(childWebView).show(
                supportFragmentManager, "CustomDialog1"
            )
        }
    }
}
