/*
 * Suspends on the activity's URL-active check, passing null as its argument.
 */
package app.main

import com.dornebex.ee88.presentation.MainActivity

suspend fun UrlActiveCheckContinuation(activity: MainActivity) = activity.checkUrlActive(null)
