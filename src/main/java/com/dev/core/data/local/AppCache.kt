/*
 * Keeps settings and cached data under fixed keys in EncryptedSharedPreferences, plus an in-memory
 * FetchModel in dataCache. Setters launch the write on the IO dispatcher and return at once, while
 * getters read synchronously. A read made right after a set may therefore still return the earlier
 * value.
 */
package com.dev.core.data.local

import com.dev.core.domain.models.FetchModel
import com.google.gson.Gson
import java.util.Calendar
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object AppCache {

    private val FETCH_DATA_CACHE = "APP_FETCH_DATA_CACHE"
    private val LINK_SUCCESS_OLD = "LINK_SUCCESS_OLD"
    private val LINK_DATA_CHECK_CACHE = "APP_LINK_DATA_CHECK_CACHE"
    private val IP_START_ALL = "IP_START_ALL"
    private val APP_LOGIN_OLD = "APP_LOGIN_OLD"
    private val VPN_START_ALL = "VPN_START_ALL"
    private val DNS_START_ALL = "DNS_START_ALL"
    private val UPDATE_APP_ALL = "UPDATE_APP_ALL"
    private val NOTIFICATION_START_ALL = "NOTIFICATION_START_ALL"

    /**
     * Wipes the stored values only: the coroutine Job and dataCache are left as they are.
     */
    fun clearCache() {
        EncryptedSharedPreferences.clear()
    }

    /**
     * Parent of both scopes. Once cancelled it stays cancelled, so every later launch on ioScope
     * is cancelled before its body runs.
     */
    private val job = Job()

    private val ioContext: CoroutineContext = job + Dispatchers.IO

    private val mainContext: CoroutineContext = job + Dispatchers.Main

    private val ioScope = CoroutineScope(ioContext)

    private val mainScope = CoroutineScope(mainContext)

    /**
     * Held only in memory; saveDataFetchCache and dataFetchCache work on the stored copy instead.
     */
    var dataCache: FetchModel? = null

    /**
     * After this call the setters below no longer store anything for the rest of the process.
     */
    fun clear() {
        job.cancel()
    }

    /**
     * Gson returns null for a null string, so a missing entry reads as null. Saving null stores
     * the JSON text null, which also reads back as null.
     */
    fun dataFetchCache(): FetchModel? {
        val data = EncryptedSharedPreferences.getString(FETCH_DATA_CACHE, null)
        return Gson().fromJson(data, FetchModel::class.java)
    }

    fun saveDataFetchCache(data: FetchModel?) {
        ioScope.launch {
            EncryptedSharedPreferences.putString(FETCH_DATA_CACHE, Gson().toJson(data))
        }
    }

    /**
     * Stored as a string set, so duplicates are dropped and order is lost: [a, b, a] reads back as
     * two items.
     */
    fun saveArrayList(list: ArrayList<String>) {
        ioScope.launch {
            val set = list.toSet()
            EncryptedSharedPreferences.putStringSet(LINK_DATA_CHECK_CACHE, set)
        }
    }

    fun getArrayList(): ArrayList<String>? {
        val set=EncryptedSharedPreferences.getStringSet(LINK_DATA_CHECK_CACHE)
        return set?.let {
            ArrayList(it)//it convert set to list
        }
    }

    fun saveTimeLogin() {
        ioScope.launch {
            val current = Calendar.getInstance()
            EncryptedSharedPreferences.putLong(APP_LOGIN_OLD, current.timeInMillis)
        }
    }

    /**
     * -1 is the fallback for a login time that was never saved.
     */
    fun getTimeLoginOld():Long{
        return EncryptedSharedPreferences.getLong(APP_LOGIN_OLD, -1)
    }

    fun saveLinkOld(data:String?) {
        ioScope.launch {
            EncryptedSharedPreferences.putString(LINK_SUCCESS_OLD, data)
        }
    }

    fun getLinkOld(): String? {
        return EncryptedSharedPreferences.getString(LINK_SUCCESS_OLD, null)
    }

    fun setIp(ip: String) {
        ioScope.launch {
            EncryptedSharedPreferences.putString(IP_START_ALL, ip)
        }
    }

    /**
     * The fallback here is an empty string, not null; isIpChange relies on it to detect a first
     * run.
     */
    fun getIp(): String? {
        return EncryptedSharedPreferences.getString(IP_START_ALL, "")
    }

    fun isStartVPN(): Boolean {
        return EncryptedSharedPreferences.getBoolean(VPN_START_ALL, false)
    }

    fun setVPN(set: Boolean) {
        ioScope.launch {
            EncryptedSharedPreferences.putBoolean(VPN_START_ALL, set)
        }
    }

    fun isStartNotification(): Boolean {
        return EncryptedSharedPreferences.getBoolean(NOTIFICATION_START_ALL, false)
    }

    fun setNotificationMain(set: Boolean) {
        ioScope.launch {
            EncryptedSharedPreferences.putBoolean(NOTIFICATION_START_ALL, set)
        }
    }


    fun isStartDns(): Boolean {
        return EncryptedSharedPreferences.getBoolean(DNS_START_ALL, false)
    }

    fun setDns(set: Boolean) {
        ioScope.launch {
            EncryptedSharedPreferences.putBoolean(DNS_START_ALL, set)
        }
    }

    fun isCancelUpdate(): Boolean {
        return EncryptedSharedPreferences.getBoolean(UPDATE_APP_ALL, false)
    }

    fun setCancelUpdate(set: Boolean) {
        ioScope.launch {
            EncryptedSharedPreferences.putBoolean(UPDATE_APP_ALL, set)
        }
    }

    /**
     * Stored "" and ip A stores A and returns false. Stored A and ip B stores B and returns true.
     * Stored A and ip A returns false.
     */
    fun isIpChange(ip: String): Boolean {
        val ipOld = getIp()
        if (ipOld == "") {
            setIp(ip)
            return false
        }
        if (ip != ipOld) {
            setIp(ip)
            return true
        }
        return false
    }
}
