/*
 * Application subclass that names the encrypted shared-preferences store. After CoreApp's own
 * startup, it runs five startup steps in a fixed order, each wrapped in its own tryCatch.
 */
package com.dornebex.ee88.presentation

import com.dev.core.CoreApp
import com.dornebex.ee88.presentation.helper.tryCatch
import app.main.AppStartupLambda

class MainApp : CoreApp() {
    override val getEncryptedSharedPreferencesName: String
        get() = "j88SharedPrefs"

    override fun onCreate() {
        super.onCreate()
        tryCatch { AppStartupLambda(this, 0).invoke() }
        tryCatch { AppStartupLambda(this, 1).invoke() }
        tryCatch { AppStartupLambda(this, 2).invoke() }
        tryCatch { AppStartupLambda(this, 3).invoke() }
        tryCatch { AppStartupLambda(this, 4).invoke() }
    }
}
