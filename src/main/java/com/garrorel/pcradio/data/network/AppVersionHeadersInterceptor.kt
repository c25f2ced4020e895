/*
 * OkHttp interceptor that adds app version and build headers to each outgoing request before
 * passing it on down the chain.
 */
package com.garrorel.pcradio.data.network

import okhttp3.Interceptor
import okhttp3.Response

class AppVersionHeadersInterceptor(
    private val appVersion: String,
    private val appBuild: String
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        // A blank value adds no header. header() replaces any existing header of the same name
        // instead of adding a second one.
        appVersion.takeIf { it.isNotBlank() }?.let { request.header(APP_VERSION_HEADER, it) }
        appBuild.takeIf { it.isNotBlank() }?.let { request.header(APP_BUILD_HEADER, it) }
        return chain.proceed(request.build())
    }

    companion object {
        private const val APP_VERSION_HEADER = "X-PCRadio-App-Version"
        private const val APP_BUILD_HEADER = "X-PCRadio-App-Build"
    }
}
