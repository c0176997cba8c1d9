/*
 * Holds one shared OkHttp client and builds the Retrofit ApiInterface from it on first use, with
 * Gson converting request and response bodies. The client's connection specs and interceptor apply
 * to every call made through apiInterface.
 */
package com.fenrivel.base.requests.api

import api.ApiInterface
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.TlsVersion
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    var baseUrl = ""

    /**
     * Starts from the MODERN_TLS spec and limits it to TLS 1.2, keeping that spec's cipher suites.
     */
    private val tlsSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
        .tlsVersions(TlsVersion.TLS_1_2)
        .build()

    private val connectionSpecs = listOf(tlsSpec, ConnectionSpec.CLEARTEXT)

    private val httpClient = OkHttpClient.Builder()
        .connectionSpecs(connectionSpecs)
        .addInterceptor(
            object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val original = chain.request()
                    val builder = original.newBuilder()
                        .method(original.method, original.body)
                    return chain.proceed(builder.build())
                }
            }
        )
        .build()

    /**
     * Set baseUrl before the first read of apiInterface, because the lazy block reads it only once
     * and later changes to baseUrl do not reach the built interface.
     */
    private val apiInterfaceLazy: Lazy<ApiInterface> = lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build().create(ApiInterface::class.java)
    }

    val apiInterface: ApiInterface get() = apiInterfaceLazy.value
}
