/*
 * Adds a bearer token from accessTokenProvider to each request outside the auth path prefix and
 * recovers once from an HTTP 401. On a 401 it closes the response and gets a new token from
 * tokenRecoveryProvider, passing in the rejected token. It then resends the request with that new
 * token and a retry marker header. A second 401, or either provider throwing
 * AnonymousAuthUnavailableException, ends in that exception. The logs record only a path category
 * and the outcome.
 */
package com.garrorel.pcradio.data.network

import com.garrorel.pcradio.util.AppLog
import okhttp3.Interceptor
import okhttp3.Response

internal class AnonymousAuthInterceptor(
    private val accessTokenProvider: () -> String,
    private val tokenRecoveryProvider: (rejectedAccessToken: String) -> String,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Requests to auth endpoints pass through unchanged, with no Authorization header.
        if (isAuthRequest(request.url.encodedPath)) {
            return chain.proceed(request)
        }

        val accessToken = try {
            accessTokenProvider()
        } catch (error: AnonymousAuthUnavailableException) {
            logAuthDiagnostic(
                "auth request path_category=${pathCategory(request.url.encodedPath)} token_source=unavailable",
            )
            throw error
        }
        logAuthDiagnostic(
            "auth request path_category=${pathCategory(request.url.encodedPath)} token_source=available",
        )
        val authenticatedRequest = request.newBuilder()
            .header(AUTHORIZATION_HEADER, "$AUTHORIZATION_SCHEME_BEARER $accessToken")
            .build()
        val response = chain.proceed(authenticatedRequest)
        // A non-401 response is returned directly. A request that already carries the retry marker
        // also gets its 401 back with no second recovery attempt.
        if (response.code != HTTP_UNAUTHORIZED || request.header(RETRY_HEADER) != null) {
            return response
        }

        val refreshedToken = try {
            tokenRecoveryProvider(accessToken)
        } catch (error: AnonymousAuthUnavailableException) {
            response.close()
            logAuthDiagnostic(
                "auth recovery path_category=${pathCategory(request.url.encodedPath)} result=unavailable",
            )
            throw error
        }
        // The rejected response is closed before the retry so that its body and connection are
        // released.
        response.close()
        logAuthDiagnostic(
            "auth recovery path_category=${pathCategory(request.url.encodedPath)} result=retry_once",
        )
        val retryResponse = chain.proceed(
            request.newBuilder()
                .header(AUTHORIZATION_HEADER, "$AUTHORIZATION_SCHEME_BEARER $refreshedToken")
                .header(RETRY_HEADER, RETRY_HEADER_VALUE)
                .build()
        )
        // Only one retry is made. A second 401 closes the response and becomes an exception rather
        // than a returned 401.
        if (retryResponse.code == HTTP_UNAUTHORIZED) {
            retryResponse.close()
            throw AnonymousAuthUnavailableException(
                "Anonymous auth retry rejected with HTTP $HTTP_UNAUTHORIZED",
            )
        }
        return retryResponse
    }

    private fun isAuthRequest(path: String): Boolean {
        return path.startsWith(AUTH_PATH_PREFIX)
    }

    private fun logAuthDiagnostic(message: String) {
        // runCatching keeps a logging failure from breaking the request.
        runCatching { AppLog.d(LOG_TAG, message) }
    }

    /**
     * Returns the third segment of an api/app path. For example, "/api/app/stations/42" gives
     * "stations", and shorter or other paths give "unknown".
     */
    private fun pathCategory(path: String): String {
        val parts = path.trim('/').split('/')
        return if (parts.size >= 3 && parts[0] == "api" && parts[1] == "app") {
            parts[2].ifBlank { "unknown" }
        } else {
            "unknown"
        }
    }

    private companion object {
        private const val AUTHORIZATION_HEADER = "Authorization"
        private const val AUTHORIZATION_SCHEME_BEARER = "Bearer"
        private const val AUTH_PATH_PREFIX = "/api/app/auth/"
        private const val LOG_TAG = "AnonymousAuth"
        private const val HTTP_UNAUTHORIZED = 401
        private const val RETRY_HEADER = "X-RS-Auth-Retry"
        private const val RETRY_HEADER_VALUE = "1"
    }
}
