/*
 * Creates the shared HTTP client, with logging controlled by enableLog and a ten-second limit on
 * calls, connects, reads and writes.
 */
package app.di

import com.dev.core.utils.enableLog
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import java.util.concurrent.TimeUnit

/**
 * Used to provide a [OkHttpClient] object to [Api]
 */
object OkHttpDefinition {
    operator fun invoke(scope: Scope, param: ParametersHolder): OkHttpClient {
        // With enableLog false, NONE keeps the interceptor in the chain but logs nothing.
        // callTimeout caps the whole call at 10 seconds, so connect plus read cannot each use
        // their full limit.
        return OkHttpClient.Builder()
            .addInterceptor(
                HttpLoggingInterceptor().setLevel(
                    if (enableLog) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE,
                ),
            )
            .callTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()
    }
}
