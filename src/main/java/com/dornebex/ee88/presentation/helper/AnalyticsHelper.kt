package com.dornebex.ee88.presentation.helper

import android.app.Application
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Screen views go to Firebase Analytics, caught errors to Crashlytics.
 */
object AnalyticsHelper {
    private var analytics: FirebaseAnalytics? = null

    fun listen(app: Application) {
        analytics = FirebaseAnalytics.getInstance(app)
    }

    fun trackScreenMain() {
        analytics?.logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(FirebaseAnalytics.Param.SCREEN_NAME to "MainActivity")
        )
    }

    fun logExceptionToFirebase(ex: Exception, tag: String, method: String) {
        FirebaseCrashlytics.getInstance().apply {
            setCustomKey("tag", tag)
            setCustomKey("method", method)
            recordException(ex)
        }
    }
}
