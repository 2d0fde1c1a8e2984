/*
 * Declares one suspending Retrofit GET whose full URL the caller supplies.
 */
package com.dev.core.data.remote

import com.dev.core.domain.models.ApiResponse
import retrofit2.http.GET
import retrofit2.http.Url

interface Api {
    @GET
    suspend fun fetchData(
        @Url url: String
    ): ApiResponse
}
