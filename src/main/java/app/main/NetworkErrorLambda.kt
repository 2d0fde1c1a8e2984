/*
 * Shows a notification with a no-internet message and an activity-bound action when a connectivity
 * flag reports an error.
 */
package app.main

import com.dornebex.ee88.R
import com.dornebex.ee88.presentation.MainActivity
import com.dornebex.ee88.presentation.helper.showAction

class NetworkErrorLambda(
    private val activity: MainActivity
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // A non-Boolean value throws on this cast, and false shows nothing.
        val internetError = value as Boolean
        if (internetError) showAction(activity, activity.getString(R.string.notification), activity.getString(R.string.sms_no_internet), MainActivityAction(activity, 1))
    }
}
