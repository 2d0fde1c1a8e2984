/*
 * Builds the Retrofit implementation of Api for Koin against a fixed HTTPS base URL, parsing JSON
 * with Gson and adapting calls for coroutines.
 */
package app.di

import com.dev.core.data.remote.Api
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiDefinition {
    /**
     * The OkHttpClient is resolved from the calling Koin scope, so Api cannot be built unless that
     * client is registered there too.
     */
    operator fun invoke(scope: Scope, param: ParametersHolder): Api {
        return Retrofit.Builder()
            .baseUrl("https://dns.google/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .client(scope.get<OkHttpClient>())
            .build()
            .create(Api::class.java)
    }
}
