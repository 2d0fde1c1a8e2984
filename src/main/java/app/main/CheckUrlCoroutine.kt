/*
 * Wraps the activity's checkUrlActive call for one URL as a suspend function value that a
 * coroutine can run.
 */
package app.main

import com.dornebex.ee88.presentation.MainActivity
import kotlinx.coroutines.CoroutineScope

class CheckUrlCoroutine(
    private val activity: MainActivity,
    private val url: String
) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? {
        return activity.checkUrlActive(url)
    }
}
