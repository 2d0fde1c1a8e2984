/*
 * Base Application that, on create, points EncryptedSharedPreferences at a file name chosen by the
 * subclass, initializes it, resets the start time, and then consults AppCache. checkInternet
 * resolves its helpers from Koin on first use and publishes the network type, the IPv4 address and
 * an IP-change flag in companion fields shared across the process.
 */
package com.dev.core

import android.app.Application
import android.util.Log
import com.dev.core.data.local.AppCache
import com.dev.core.data.local.EncryptedSharedPreferences
import com.dev.core.utils.Ipv4All
import com.dev.core.utils.NetworkUtils
import org.koin.android.ext.android.getKoinScope

abstract class CoreApp : Application()  {

    var startTime: Long = System.currentTimeMillis()

    /**
     * Resolved from Koin only when checkInternet first reads it, and only once even if several
     * threads race.
     */
    private val networkUtilsLazy: Lazy<NetworkUtils> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get<NetworkUtils>()
    }
    private val ipv4AllLazy: Lazy<Ipv4All> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get<Ipv4All>()
    }

    override fun onCreate() {
        super.onCreate()
        EncryptedSharedPreferences.apply {
            setSharedPrefsFileName(getEncryptedSharedPreferencesName)
            init(this@CoreApp)

        }
        startTime = System.currentTimeMillis()
        AppCache.apply {
            // A stored login time of -1 is treated as having no earlier session, so the cache is
            // wiped.
            if (getTimeLoginOld() == -1L) {
                Log.d("onCreate", "getEncryptedSharedPreferencesName new")
                clearCache()
            }
        }
    }

    abstract val getEncryptedSharedPreferencesName: String
    open fun checkInternet() {
        // Without a connection nothing is assigned, so the companion fields keep their previous
        // values.
        if (networkUtilsLazy.value.isInternetAvailable(this)) {
            netWorkType = networkUtilsLazy.value.getNetworkType(this)
            ipv4Address = ipv4AllLazy.value.getIPAddress(this)
            isChangeIp = AppCache.isIpChange(ipv4Address)
            Log.d("CoreApp", "onCreate: ip$ipv4Address")
        }
    }


    companion object {
        var isChangeIp = false
        var netWorkType = ""
        var ipv4Address = ""
    }
}
