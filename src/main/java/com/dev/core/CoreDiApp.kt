package com.dev.core

import android.app.Application

import com.dev.core.data.local.AppCache
import com.dev.core.data.local.EncryptedSharedPreferences

/**
 * CoreDiApp
 * Example of overriding CoreDiApp:
 *
 * class AppController : CoreDiApp() {
 *     override fun getGetEncryptedSharedPreferencesName() : String {
 *         return BuildConfig.SHARE_PREF_NAME
 *     }
 * }
 */
abstract class CoreDiApp : Application() {
    companion object {
        var ipv4Address = ""
        var netWorkType = ""
        var isChangeIp = false
    }
    abstract fun getGetEncryptedSharedPreferencesName(): String
    /**
     * Reassigned in onCreate, so it measures from application start rather than from construction
     * of the object.
     */
    var startTime = System.currentTimeMillis()

    override fun onCreate() {
        super.onCreate()
        // The file name is set before init so that init runs with the subclass's name.
        EncryptedSharedPreferences.apply {
            setSharedPrefsFileName(getGetEncryptedSharedPreferencesName())
            init(this@CoreDiApp)
        }
        startTime = System.currentTimeMillis()
        if (AppCache.getTimeLoginOld() == -1L) {
            // no previous login time recorded: clear the app cache
            AppCache.clearCache()
        }
    }
}
