/*
 * Gathers small top-level helpers for logging, service checks, URL sniffing and JSON array
 * conversion. The JSON conversions swallow every exception and return whatever they collected.
 */
package com.dev.core.utils

import android.app.ActivityManager
import android.content.Context
import org.json.JSONArray
import java.util.ArrayList
import java.util.Locale

val enableLog: Boolean get() {
  return false
}

// Logging is disabled; these are no-ops.
fun d(tag:String, data: Any) {
}

fun i(tag:String, data: Any) {
}

fun e(tag:String, data: Any) {
}

fun isMyServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
  val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

  // Integer.MAX_VALUE requests the whole list so no running service is cut off; the match is on
  // the fully qualified class name.
  for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
    if (serviceClass.name == service.service.className) {
      return true
    }
  }
  return false
}

fun isMobileUrl(url: String?): Boolean {
  if (url.isNullOrEmpty()) return false
  val lower = url.lowercase(Locale.getDefault())
  return lower.contains("://m.") ||
      lower.contains("://mobile.") ||
      lower.contains("/m/") ||
      lower.contains("/mobile/") ||
      lower.contains("?mobile") ||
      lower.contains("&mobile")
}

fun JSONArray.toArrayList(): ArrayList<String> {
  val arr = ArrayList<String>()
  // An exception on any element ends the loop and keeps the strings read before it.
  try {
    for (i in 0 until length())
      arr.add(getString(i))
  } catch (ex: Exception) { }
  return arr
}

fun String.toArrayListUsingJson(): ArrayList<String> {
  val arr = ArrayList<String>()
  // Input that isn't a JSON array yields an empty list instead of throwing.
  try {
    val array = JSONArray(this)
    arr.addAll(array.toArrayList())
  } catch (ex: Exception) { }
  return arr
}
