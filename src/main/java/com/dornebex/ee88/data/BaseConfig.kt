/*
 * Loads config.properties from the app's assets into one shared Properties object. It also exposes
 * three lazily computed strings whose initializers come from ConfigPropertyGetter.
 */
package com.dornebex.ee88.data

import android.content.Context
import di.ConfigPropertyGetter
import java.io.IOException
import java.util.Properties

object BaseConfig {

    val properties = Properties()

    /**
     * A missing or unreadable asset only prints a stack trace, so properties stays empty instead
     * of the call failing.
     */
    fun init(context: Context) {
        try {
            context.assets.open("config.properties").use { inputStream ->
                properties.load(inputStream)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    val aesKey: String by lazy(ConfigPropertyGetter.KEY)

    val aesIv: String by lazy(ConfigPropertyGetter.IV)

    val aesUrl: String by lazy(ConfigPropertyGetter.URL)
}
