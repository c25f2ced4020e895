/*
 * Resends a request to an alternate host when its own host cannot be resolved. Only requests aimed
 * at baseHost are rewritten, and any other request rethrows its first failure. Each retry round
 * tries the original request and then a copy with the host swapped.
 */
package com.garrorel.pcradio.data

import java.net.UnknownHostException

import okhttp3.Interceptor
import okhttp3.Response

class RetryOnUnknownHostInterceptor(
    private val baseHost: String = NetworkModule.apiHost(),
    private val altHost: String = NetworkModule.mediaHost(),
    private val retries: Int = 1
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var attempt = 0
        var lastException: UnknownHostException? = null

        // With retries = 1, the order is original, alternate, then the original again, and after
        // that the last UnknownHostException is thrown.
        while (attempt <= retries) {
            try {
                return chain.proceed(request)
            } catch (e: UnknownHostException) {
                lastException = e
                if (attempt >= retries) break
                val url = request.url
                if (url.host != baseHost) break

                // Retry the same request against the alternate host
                val newUrl = url.newBuilder()
                    .host(altHost)
                    .build()

                val altRequest = request.newBuilder()
                    .url(newUrl)
                    .build()

                attempt++
                try {
                    return chain.proceed(altRequest)
                } catch (altError: UnknownHostException) {
                    lastException = altError
                }
            }
        }

        // The fallback exception is only reached when retries is negative, because the loop then
        // never runs.
        throw lastException ?: UnknownHostException("Host resolution failed")
    }
}
