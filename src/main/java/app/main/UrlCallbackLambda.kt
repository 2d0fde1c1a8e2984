/*
 * Routes a URL callback to the activity: kind 0 forwards a URL to the change handler, and any
 * other kind runs error handling.
 */
package app.main

import com.dornebex.ee88.presentation.MainActivity

class UrlCallbackLambda(
    private val kind: Int,
    private val activity: MainActivity
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // A null URL is ignored, while a non-String value throws on this cast.
                val finalUrl = value as String?
                finalUrl?.let { activity.handleUrlChange(it) }
            }
            else -> {
                activity.handleUrlErrors()
            }
        }
    }
}
