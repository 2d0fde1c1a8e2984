/*
 * Runs one application startup step chosen by an integer kind: configuration setup, Firebase
 * initialisation, analytics listening, Koin start, or a connectivity check.
 */
package app.main

import com.dornebex.ee88.data.BaseConfig
import com.dornebex.ee88.presentation.MainApp
import com.dornebex.ee88.presentation.helper.AnalyticsHelper
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.core.context.startKoin

class AppStartupLambda(
    private val app: MainApp,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> BaseConfig.init(app)
            1 -> FirebaseApp.initializeApp(app)
            2 -> AnalyticsHelper.listen(app)
            // Koin is started with its setup delegated to MultiLambda with kind 1 and the same
            // app.
            3 -> startKoin { MultiLambda(app, 1).invoke(this) }
            else -> {
                // Any kind other than 0 to 3, negatives included, lands here: it checks
                // connectivity, then enables Crashlytics collection.
                app.checkInternet()
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
            }
        }
    }
}
