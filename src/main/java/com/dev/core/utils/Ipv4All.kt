/*
 * Finds a local IP address string for the device's active connection. getIPAddress reads the
 * active network's transport, through NetworkCapabilities on API 23 and up or the legacy
 * NetworkInfo type below that. It then hands off to a companion helper: the Wi-Fi manager's
 * integer address for Wi-Fi, or a scan of network interfaces for the other transports. Interface
 * scans return the first match in enumeration order. Misses and failures come back as an empty
 * string, while getWifiMore gives null when the address bytes are rejected.
 */
package com.dev.core.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import net.elrara.filter.NonLoopbackAddressPredicate
import java.math.BigInteger
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.UnknownHostException
import java.nio.ByteOrder
import java.util.Collections

class Ipv4All {

  companion object {
    fun getWifiIp(context: Context): String {
      var result = ""
      try {
        val wifimanager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        val wifiInfo = wifimanager.connectionInfo
        val ipAddress = wifiInfo.ipAddress

        if (ipAddress != 0) {
          var ip = BigInteger.valueOf(ipAddress.toLong()).toByteArray()

          if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
            ip.reverse()
          }
          result = InetAddress.getByAddress(ip)
            .hostAddress ?: ""

        }
      } catch (ex: Exception) {
        ex.printStackTrace()
      }
      return result
    }

    // Returns the first address on any interface accepted by the predicate
    fun getFilteredIp(predicate: (InetAddress) -> Boolean): String {
      // Interfaces are walked in enumeration order, so with several matches the earliest wins; any
      // exception during the walk yields "".
      try {
        val interfaces: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
        for (intf in interfaces) {
          val addrs: List<InetAddress> = Collections.list(intf.inetAddresses)
          for (addr in addrs) {
            if (predicate(addr)) {
              return addr.hostAddress
            }
          }
        }
      } catch (ignored: Exception) {}
      return ""
    }

    fun getEthernetOrWlanIp(): String {
      try {
        val interfaces: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
        for (ni in interfaces) {
          // Filter by common interface names
          val nameOk = ni.displayName.contains("eth") || ni.displayName.contains("wlan")
          // Matching is by substring of the display name, so "eth0" and "wlan1" pass; the first
          // non-loopback IPv4 address on the first passing interface is returned.
          if (!nameOk) continue

          val addrs: List<InetAddress> = Collections.list(ni.inetAddresses)
          for (addr in addrs) {
            if (!addr.isLoopbackAddress && addr is Inet4Address) {
              return addr.hostAddress
            }
          }
        }
      } catch (e: Exception) { e.printStackTrace() }
      return ""
    }

    fun getBluetoothIp(): String {
      try {
        val interfaces: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
        for (ni in interfaces) {
          // Unlike the Ethernet scan, this tests the interface name rather than the display name,
          // and only as a prefix, so "bt-pan" passes but "pan-bt" doesn't.
          if (ni.name.startsWith("bt")) {
            val addrs: List<InetAddress> = Collections.list(ni.inetAddresses)
            for (addr in addrs) {
              if (!addr.isLoopbackAddress && addr is Inet4Address) {
                return addr.hostAddress
              }
            }
          }
        }
      } catch (e: Exception) { e.printStackTrace() }
      return ""
    }

  }

  fun getWifiMore(context: Context): String? {
    val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val ipAddress = wifiManager.connectionInfo.ipAddress

    // Convert little-endian to big-endian if needed
    val bigEndianIp = if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
      Integer.reverseBytes(ipAddress)
    } else {
      ipAddress
    }

    val ipByteArray = BigInteger.valueOf(bigEndianIp.toLong()).toByteArray()

    var ipAddressString: String? = null
    try {
      // getByAddress throws UnknownHostException for an array that isn't 4 or 16 bytes long, which
      // leaves the result null.
      ipAddressString = InetAddress.getByAddress(ipByteArray).hostAddress
    } catch (ex: UnknownHostException) {
      // return null
    }
    return ipAddressString
  }


  fun getIPAddress(context: Context): String {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // Transports are tested in a fixed order, so a network reporting both Wi-Fi and cellular is
    // handled as Wi-Fi.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Use NetworkCapabilities API
      val network = connectivityManager.activeNetwork
      val capabilities = connectivityManager.getNetworkCapabilities(network)
      // No active network, or no capabilities for it, returns "" without scanning interfaces.
      if (capabilities == null) return ""

      return when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> getWifiIp(context)
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
          getFilteredIp(NonLoopbackAddressPredicate.IPV4_NON_LOOPBACK)
        }
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> getEthernetOrWlanIp()
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> getBluetoothIp()
        else -> getFilteredIp(NonLoopbackAddressPredicate.NON_LOOPBACK)
      }
    } else {
      // Deprecated API for older devices
      val networkInfo = connectivityManager.activeNetworkInfo
      // Below API 23 the legacy type maps each transport to the same helper as the branch above.
      if (networkInfo == null) return ""
      @Suppress("DEPRECATION")
      return when (networkInfo.type) {
        ConnectivityManager.TYPE_WIFI -> getWifiIp(context)
        ConnectivityManager.TYPE_MOBILE -> getFilteredIp(NonLoopbackAddressPredicate.IPV4_NON_LOOPBACK)
        ConnectivityManager.TYPE_ETHERNET -> getEthernetOrWlanIp()
        ConnectivityManager.TYPE_BLUETOOTH -> getBluetoothIp()
        else -> getFilteredIp(NonLoopbackAddressPredicate.NON_LOOPBACK)
      }
    }
  }

}
