/*
 * Handles the navigation buttons. Kind 0 goes forward, 1 goes back, 2 reloads, and any other kind
 * loads the activity's current URL. Except for forward, when activity.requiresCheck is set the
 * work is handed to runChecked as a lambda instead of touching the WebView directly.
 */
package app.main

import android.view.View
import com.dornebex.ee88.databinding.ActivityMainBinding
import com.dornebex.ee88.presentation.MainActivity

class NavClickListener(
    private val activity: MainActivity,
    private val binding: ActivityMainBinding,
    val kind: Int
) : View.OnClickListener{
    override fun onClick(v: View?) {
        when (kind){

            0->{
                val webView = binding.webView
                // The canGoForward guard makes the click do nothing at the end of the history.
                if (webView.canGoForward()) {
                    webView.goForward()
                }
            }

            1->{
                if (activity.requiresCheck) {
                    activity.runChecked(WebViewActionLambda(0, binding, activity))
                } else {
                    val webView = binding.webView
                    if (webView.canGoBack()) {
                        webView.goBack()
                    }
                }
            }
            2->{
                if (activity.requiresCheck) {
                    activity.runChecked(DispatchingIteratorLambda(0, binding))
                } else {
                    binding.webView.reload()
                }
            }
            else->{
                if (activity.requiresCheck) {
                    activity.runChecked(WebViewActionLambda(1, binding, activity))
                } else {
                    // Loads currentUrl rather than reloading, so the WebView returns to the stored
                    // URL even after navigating away from it.
                    binding.webView.loadUrl(activity.currentUrl)
                }
            }

        }
    }
}
