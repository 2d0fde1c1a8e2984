/*
 * Picks a reachable link from a list the server supplies, and reports the links that fail.
 * fetchUrl gets a FetchModel from AppCache, or from api.fetchData(url) once the 120-second login
 * window has run out. It decrypts every link, probes all of them at once with plain GET requests,
 * and saves the first reachable one in list order as the old link. Each unreachable link is passed
 * to updateLinksSuccess, which writes it to Firebase under data/list_error only when enableLog is
 * false. The init block stamps a login time if none is stored, so the expiry clock starts with the
 * first repository built.
 */
package com.dev.core.domain.repository

import android.util.Log
import app.links.CheckUserLinkLambda
import com.dev.core.CoreApp
import com.dev.core.data.local.AppCache
import com.dev.core.data.remote.Api
import com.dev.core.domain.models.FetchModel
import com.dev.core.utils.AESEncryption
import com.dev.core.utils.d
import com.dev.core.utils.e
import com.dev.core.utils.enableLog
import com.google.firebase.database.DatabaseException
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.JsonParseException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeoutException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

/**
 * When dataBase is null, failure reporting logs an error and stops, and URL checks still work.
 */
class MainRepository(
    private val api: Api,
    private val url: String = "",
    private val decode: AESEncryption,
    private val dataBase: FirebaseDatabase? = null
) {

    /**
     * checkInternet probes this address, so a non-null result means the device can reach the
     * public internet.
     */
    private val dnsUrl = "https://dns.google/"
    /**
     * connectTimeoutMs and readTimeoutMs apply to each connection separately, so one probe may
     * take up to about ten seconds before it fails.
     */
    private val connectTimeoutMs = 5000
    private val readTimeoutMs = 5000
    private val retryCount = 3

    companion object {
        // Reset cache và lưu lại thời điểm đăng nhập
        fun resetCache() {
            // Clearing the cached FetchModel and restamping the login time makes the next fetch go
            // to the server and starts a new 120-second window.
            AppCache.saveLinkOld(null)
            AppCache.saveTimeLogin()
            AppCache.saveDataFetchCache(null)
        }

        // Check login hết hạn (quá 120 giây)
        fun isLoginExpired(): Boolean {
            val timeLoginOld = AppCache.getTimeLoginOld()
            // A value of -1 means no login time was ever saved, and it never counts as expired.
            // For example, a time saved 121000 ms ago is past 120000, so it is expired.
            return timeLoginOld != -1L && (Date().time - timeLoginOld) > 120000L
        }
    }

    fun logError(message: String, ex: Exception) {
        // The exception's text is appended straight after the message, with no separator.
        e("WebRepository", "$message$ex")
    }

    init {
        if (AppCache.getTimeLoginOld() == -1L) {
            AppCache.saveTimeLogin()
        }
    }

    // Check internet
    suspend fun checkInternet(): String? = checkUrl(dnsUrl)

    // Fetch URL
    suspend fun fetchUrl(): String? = withContext(Dispatchers.IO) {
        // When no model can be obtained, the method returns null without probing any link.
        val model = fetchDataAndCache() ?: return@withContext null
        // decrypted returns "" on any failure, so this filter drops links that cannot be decrypted
        // and keeps the server's order.
        val links = model.links.map { decrypted(it) }.filter { it.isNotEmpty() }
        val link = checkUrlsInBatches(links)
        // When no link is reachable, the previously saved old link stays as it is.
        if (link != null) {
            AppCache.saveLinkOld(link)
        }
        link
    }

    // Trả về cache nếu còn hạn, nếu không thì tải lại từ server và lưu cache
    suspend fun fetchDataAndCache(): FetchModel? {
        try {
            // After expiry, the cache is cleared and then refetched. Otherwise a cached model is
            // returned without any network call.
            if (isLoginExpired()) {
                resetCache()
            } else {
                val cached = AppCache.dataFetchCache()
                if (cached != null) return cached
            }
            val model = api.fetchData(url).data
            AppCache.saveDataFetchCache(model)
            return model
        } catch (ex: IOException) {
            logError("Network error while fetching data: ${ex.message}", ex)
        } catch (ex: HttpException) {
            logError("HTTP error while fetching data: ${ex.code()} - ${ex.message()}", ex)
        } catch (ex: TimeoutException) {
            logError("Timeout while fetching data: ${ex.message}", ex)
        } catch (ex: JsonParseException) {
            logError("JSON parsing error while handling data: ${ex.message}", ex)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            logError("General error fetching data: ${ex.message}", ex)
        }
        return null
    }

    suspend fun checkUrl(link: String): String? = withContext(Dispatchers.IO) {
        try {
            // A scheme that is not HTTP fails this cast, and the catch below turns that into a
            // null result.
            val connection = URL(link).openConnection() as HttpURLConnection
            if (connection is HttpsURLConnection) {
                // SSL setup errors are only logged, so the request still goes ahead with the
                // connection's existing socket factory.
                configureSSLConnection(connection)
            }
            configureConnection(connection)
            // Reading responseCode sends the request. Any 2xx or 3xx status counts as available,
            // so a 301 redirect passes.
            val isAvailable = connection.responseCode in 200..399
            connection.disconnect()
            logUrlCheck(link, isAvailable)
            if (isAvailable) link else null
        } catch (ex: Exception) {
            logUrlCheck(link, false)
            null
        }
    }

    // Kiểm tra song song các link, trả về link đầu tiên truy cập được
    suspend fun checkUrlsInBatches(links: List<String>): String? = withContext(Dispatchers.IO) {
        // Each check runs in its own async child, so all links are probed at the same time.
        // awaitAll returns the results in the order of the input links.
        val results = links.map { link -> async { link to checkUrl(link) } }.awaitAll()
        // Every unreachable link is reported, even when another link in the same batch succeeded.
        results.filter { it.second == null }.forEach { updateLinksSuccess(it.first) }
        // The winner is the first reachable link in list order, not the fastest to answer. For
        // example, with [a, b, c] where b and c respond, the result is b.
        results.firstNotNullOfOrNull { it.second }
    }

    private fun configureConnection(connection: HttpURLConnection) {
        // The method and both timeouts must be set before connect(), because they cannot be
        // changed once the connection is open.
        connection.requestMethod = "GET"
        connection.connectTimeout = connectTimeoutMs
        connection.readTimeout = readTimeoutMs
        connection.connect()
    }

    private fun configureSSLConnection(connection: HttpsURLConnection) {
        try {
            val sslContext = SSLContext.getInstance("TLS")
            // Passing null key and trust managers makes JSSE use its default ones.
            sslContext.init(null, null, SecureRandom())
            connection.sslSocketFactory = sslContext.socketFactory
        } catch (ex: NoSuchAlgorithmException) {
            logError("SSL Algorithm not found: ${ex.message}", ex)
        } catch (ex: KeyManagementException) {
            logError("Key management error while configuring SSL: ${ex.message}", ex)
        } catch (ex: Exception) {
            logError("Failed to configure SSL connection: ${ex.message}", ex)
        }
    }

    /**
     * Every failure is logged and turned into "", which callers treat as "no link".
     */
    fun decrypted(value: String): String {
        try {
            return decode.decrypt(value)
        } catch (ex: IllegalArgumentException) {
            logError("Invalid argument provided for decryption: ${ex.message}", ex)
        } catch (ex: UnsupportedEncodingException) {
            logError("Unsupported encoding used in decryption: ${ex.message}", ex)
        } catch (ex: IllegalBlockSizeException) {
            logError("Illegal block size during decryption: ${ex.message}", ex)
        } catch (ex: BadPaddingException) {
            logError("Bad padding in decryption: ${ex.message}", ex)
        } catch (ex: InvalidKeyException) {
            logError("Invalid key for decryption: ${ex.message}", ex)
        } catch (ex: InvalidAlgorithmParameterException) {
            logError("Invalid algorithm parameter for decryption: ${ex.message}", ex)
        } catch (ex: GeneralSecurityException) {
            logError("General security exception during decryption: ${ex.message}", ex)
        } catch (ex: Exception) {
            logError("Unexpected error during decryption: ${ex.message}", ex)
        }
        return ""
    }

    private fun logUrlCheck(link: String, isAvailable: Boolean) {
        d("WebRepository", "$link: $isAvailable")
    }

    // Ghi host lỗi lên Firebase (chỉ khi log bị tắt)
    private fun updateLinksSuccess(link: String) {
        // Reporting happens only when logging is turned off.
        if (enableLog) return
        try {
            val reference = dataBase?.reference
            if (reference == null) {
                Log.e("UpdateLinksSuccess", "Database reference is null")
                return
            }
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().time)
            // There is one key per address, network type and day, so repeat failures on the same
            // day overwrite a single entry. The address's dots become '_', as keys cannot hold '.'.
            val userKey = "ip_" + CoreApp.ipv4Address.replace(".", "_") + "_type_" + CoreApp.netWorkType + "_time_" + date
            val dataRef = reference.child("data")
            val listErrorRef = dataRef.child("list_error")
            // The host becomes a key with its dots replaced, for example "a.b.com" becomes
            // "a_b_com". A malformed link throws MalformedURLException, an IOException that is
            // caught below.
            val hostKey = URL(link).host.replace(".", "_")
            // The listeners run after this method has returned, so errors inside
            // CheckUserLinkLambda are not caught by this try block.
            dataRef.get()
                .addOnSuccessListener(CheckUserLinkLambda(dataRef, this, listErrorRef, hostKey, userKey)::invoke)
                .addOnFailureListener { ex ->
                    e("Failed to read data: ${ex.message}", ex)
                }
        } catch (ex: IllegalArgumentException) {
            e("Invalid argument: ${ex.message}", ex)
        } catch (ex: SecurityException) {
            e("Security exception occurred: ${ex.message}", ex)
        } catch (ex: NullPointerException) {
            e("Null pointer exception: ${ex.message}", ex)
        } catch (ex: IllegalStateException) {
            e("Illegal state exception: ${ex.message}", ex)
        } catch (ex: ClassCastException) {
            e("Class cast exception: ${ex.message}", ex)
        } catch (ex: IOException) {
            e("I/O exception occurred: ${ex.message}", ex)
        } catch (ex: DatabaseException) {
            e("Database exception occurred: ${ex.message}", ex)
        } catch (ex: OutOfMemoryError) {
            e("Database exception occurred: ${ex.message}", ex)
        } catch (ex: Exception) {
            e("General exception in updateLinksSuccess: ${ex.message}", ex)
        }
    }

    /**
     * Reads the reference first, and only on success sets reference/hostKey/userKey to true.
     * Writing the same pair again rewrites the same true value and adds no new entry.
     */
    fun addUserToLink(reference: DatabaseReference, hostKey: String, userKey: String) {
        reference.get()
            .addOnSuccessListener {
                reference.child(hostKey).child(userKey).setValue(true)
            }
            .addOnFailureListener { ex ->
                e("Failed to add user to link: ${ex.message}", ex)
            }
    }
}
