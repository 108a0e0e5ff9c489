/*
 * Holds one Retrofit ApiService over one OkHttp client, whose interceptor reads baseUrl and
 * authToken on every request. Because the host is rewritten for each request, the base given to
 * Retrofit only serves to resolve the relative paths.
 */
package com.zenlatix.bp20tok.data.network

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {
    /**
     * Where the backend runs: this machine by default (see README). Read on every request, so it
     * can be changed while the app runs.
     */
    @Volatile
    var baseUrl: String = System.getProperty("bp20tok.baseUrl") ?: "http://127.0.0.1:8080/"

    /** The signed-in session's token, kept by SessionManager; sent as a Bearer token when set. */
    @Volatile
    var authToken: String? = null

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val base = baseUrl.toHttpUrl()
            val request = chain.request()
            val url = request.url.newBuilder()
                .scheme(base.scheme).host(base.host).port(base.port)
                .encodedPath(base.encodedPath.trimEnd('/') + request.url.encodedPath)
                .build()
            val builder = request.newBuilder().url(url)
            // While signed out, no Authorization header is added at all.
            authToken?.let { builder.header("Authorization", "Bearer $it") }
            chain.proceed(builder.build())
        }
        .build()

    val apiService: ApiService = Retrofit.Builder()
        .baseUrl("http://localhost/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
