/*
 * Checks the URL on the IO dispatcher, then loads the checked URL on the main dispatcher.
 */
package app.main

import com.dornebex.ee88.presentation.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FetchAndShowUrlCoroutine(fallbackUrl: String, activity: MainActivity, url: String) {
    val resolved = withContext(Dispatchers.IO) { CheckUrlCoroutine(activity, url)(this) }
    // A null check result falls back to the fallback URL.
    val targetUrl = resolved ?: fallbackUrl
    withContext(Dispatchers.Main) { LoadUrlCoroutine(activity, targetUrl)(this) }
}
