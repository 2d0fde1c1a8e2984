/*
 * Performs a web view action by kind: 0 goes back when possible, and any other kind loads the
 * activity's current URL.
 */
package app.main

import com.dornebex.ee88.databinding.ActivityMainBinding
import com.dornebex.ee88.presentation.MainActivity

class WebViewActionLambda(
    private val kind: Int,
    private val binding: ActivityMainBinding,
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke(): Unit = when (kind) {
        0 -> activity.goBackIfPossible(binding.webView)
        else -> binding.webView.loadUrl(activity.currentUrl)
    }
}
