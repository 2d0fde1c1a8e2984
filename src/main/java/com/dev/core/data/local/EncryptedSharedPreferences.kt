package com.dev.core.data.local

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's preferences file; its name must be set before [init].
 */
object EncryptedSharedPreferences {

    private var fileName = "app_prefs"
    private lateinit var prefs: SharedPreferences

    fun setSharedPrefsFileName(name: String) {
        fileName = name
    }

    fun init(context: Context) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    fun clear() = prefs.edit().clear().apply()

    fun getString(key: String, default: String?): String? = prefs.getString(key, default)

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun getStringSet(key: String): Set<String>? = prefs.getStringSet(key, null)

    fun putStringSet(key: String, value: Set<String>) = prefs.edit().putStringSet(key, value).apply()

    fun getLong(key: String, default: Long): Long = prefs.getLong(key, default)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}
