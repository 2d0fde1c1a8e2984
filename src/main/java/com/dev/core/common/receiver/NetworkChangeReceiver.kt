/*
 * Turns a connectivity broadcast into an app-internal one. When the internet is reachable, it
 * refreshes the shared IPv4 address in CoreApp and AppCache and the network type. It then sends
 * the "service.to.activity.transfer" action, limited to this package, with isOnline true and the
 * type. Otherwise it sends the same action with isOnline false and an empty type.
 */
package com.dev.core.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.dev.core.CoreApp
import com.dev.core.data.local.AppCache
import com.dev.core.utils.Ipv4All
import com.dev.core.utils.NetworkUtils

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NetworkChangeReceiver : BroadcastReceiver(), KoinComponent {
    private val networkUtils: NetworkUtils by inject()
    private val ipv4All: Ipv4All by inject()
    override fun onReceive(context: Context?, intent: Intent?) {
        val serviceIntent = Intent()
        serviceIntent.action = "service.to.activity.transfer"
        serviceIntent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        if (context != null && networkUtils.isInternetAvailable(context)) {
            val ip = ipv4All.getIPAddress(context).orEmpty()
            CoreApp.ipv4Address = ip
            AppCache.setIp(ip)
            val type = networkUtils.getNetworkType(context).orEmpty()
            CoreApp.netWorkType = type
            serviceIntent.putExtra("isOnline", true)
            serviceIntent.putExtra("type", type)
            serviceIntent.setPackage(context.packageName)
            context.sendBroadcast(serviceIntent)
            Log.d(TAG, "true ${intent?.action}")
        } else {
            serviceIntent.putExtra("isOnline", false)
            serviceIntent.putExtra("type", "")
            // With a null context this branch also runs, but the safe calls skip the send, so
            // nothing is broadcast.
            serviceIntent.setPackage(context?.packageName)
            context?.sendBroadcast(serviceIntent)
            Log.d(TAG, "false ${intent?.action}")
        }
    }

    companion object {
        private const val TAG = "NetworkChangeReceiver"
    }
}
