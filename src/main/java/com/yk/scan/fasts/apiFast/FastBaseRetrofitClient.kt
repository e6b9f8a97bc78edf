/*
 * getService builds a new OkHttp client and Retrofit instance on every call. The interceptor is
 * added first, then the subclass's handleBuilder additions, and then Gson conversion and the base
 * URL from getHost(hostType).
 */
package com.yk.scan.fasts.apiFast

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import u42bu42cu42bu42b.u42au42du42cu42du42au42eu42bu42d

/**
 * Builds the Retrofit services: subclasses add to the OkHttp builder in handleBuilder. Every
 * request goes through outsideUrl, so the host setting also covers the routes written with a full
 * URL.
 */
abstract class FastBaseRetrofitClient {

    abstract fun handleBuilder(builder: u42au42du42cu42du42au42eu42bu42d.u42cu42eu42bu42eu42cu42a)

    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        // Added before handleBuilder runs, so it comes ahead of any interceptor the subclass adds.
        val builder = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            // Rewrites the URL after Retrofit has resolved it; with fasts.host unset, outsideUrl
            // gives the same string back.
            chain.proceed(request.newBuilder().url(outsideUrl(request.url.toString())).build())
        }
        // The subclass gets the same builder that build() uses below, wrapped in
        // u42au42du42cu42du42au42eu42bu42d.u42cu42eu42bu42eu42cu42a.
        handleBuilder(u42au42du42cu42du42au42eu42bu42d.u42cu42eu42bu42eu42cu42a(builder))
        return Retrofit.Builder()
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(getHost(hostType))
            .build()
            .create(serviceClass)
    }
}

/**
 * The service, for the callers that ask for it as getService().
 */
fun FastRetrofitClient.getService(): FastApiService = service
