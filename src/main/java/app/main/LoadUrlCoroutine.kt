/*
 * Records the URL as the activity's current URL, then loads it in the WebView if one exists.
 */
package app.main

import com.dornebex.ee88.presentation.MainActivity
import kotlinx.coroutines.CoroutineScope

class LoadUrlCoroutine(private val activity: MainActivity, private val url: String) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.currentUrl = url
        activity.webView?.loadUrl(url)
    }

}
