/*
 * Supplies an access token for an anonymous session: it reuses the stored token while it is still
 * valid, otherwise refreshes it with the stored refresh token, and as a last resort issues a new
 * session for the device ID. Every public method runs under one lock, so each caller's store
 * reads, blocking network calls and store writes happen as one sequence. Device IDs are kept in
 * canonical lowercase UUID form. A rejected issue call may be retried once with a fresh device ID.
 * Failures that cannot be recovered surface as AnonymousAuthUnavailableException.
 */
package com.garrorel.pcradio.data.network

import com.google.gson.JsonParser
import com.garrorel.pcradio.data.api.AnonymousAuthApi
import com.garrorel.pcradio.data.api.AnonymousAuthRequest
import com.garrorel.pcradio.data.api.AnonymousAuthResponse
import com.garrorel.pcradio.data.api.AnonymousRefreshRequest
import com.garrorel.pcradio.util.AppLog
import kotlinx.coroutines.runBlocking
import retrofit2.HttpException
import java.io.IOException
import java.util.UUID

/**
 * The clock and device ID generator are constructor parameters, so tests can pin the time and the
 * IDs.
 */
class AnonymousAuthTokenProvider(
    private val authApi: AnonymousAuthApi,
    private val sessionStore: AnonymousAuthSessionStore,
    private val nowEpochSecondsProvider: () -> Long = { System.currentTimeMillis() / 1000L },
    private val deviceIdGenerator: () -> String = { UUID.randomUUID().toString() }
) {
    private companion object {
        /**
         * A token counts as expired 30 seconds before its recorded expiry. For example, a token
         * expiring at 1000 is valid at 969 but not at 970.
         */
        private const val ACCESS_TOKEN_EXPIRATION_SKEW_SECONDS = 30L
        /**
         * Keeps the stored expiry at least one second after issuedAt even when the server sends
         * zero or a negative value. Because of the 30 second skew, such a token is still invalid
         * on the next check.
         */
        private const val MIN_ACCESS_TOKEN_TTL_SECONDS = 1L
        private const val LOG_TAG = "AnonymousAuth"
        private const val HTTP_BAD_REQUEST = 400
        private const val HTTP_UNAUTHORIZED = 401
        private const val HTTP_FORBIDDEN = 403
        private const val HTTP_TOO_MANY_REQUESTS = 429
        private const val AUTH_ERROR_MISSING_DEVICE_ID = "missing_device_id"
        private const val AUTH_ERROR_BLANK_DEVICE_ID = "blank_device_id"
        private const val AUTH_ERROR_INVALID_JSON = "invalid_json"
        private const val AUTH_ERROR_INVALID_DEVICE_ID = "invalid_device_id"
        private const val AUTH_ERROR_UNSUPPORTED_MEDIA_TYPE = "unsupported_media_type"
        private const val MAX_DEVICE_ID_LENGTH = 128
        /**
         * These detail markers are consulted only when a 400 body has no recognised code.
         */
        private val LEGACY_RECOVERABLE_AUTH_ERROR_DETAILS = listOf(
            "This field is required",
            "This field may not be blank",
            "device_id must be a valid UUID"
        )
        private const val ERROR_CODE_FIELD = "code"
        /**
         * The pattern accepts mixed case. The canonical lowercase form comes from UUID.fromString
         * in normalizeDeviceIdOrNull.
         */
        private val DEVICE_ID_UUID_REGEX = Regex(
            "^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$"
        )
    }

    private data class AnonymousIssueError(
        val retryWithFreshDeviceId: Boolean,
        val code: String?
    )

    // A single monitor serialises every public method, so two callers cannot refresh or issue at
    // the same time.
    private val lock = Any()

    // Order of sources: a valid cached token first, then a refresh, and only if the refresh yields
    // nothing, a new anonymous session.
    fun getValidAccessToken(): String = synchronized(lock) {
        val nowEpochSeconds = nowEpochSecondsProvider()
        val cachedTokens = sessionStore.readTokens()
        if (cachedTokens != null && isAccessTokenValid(cachedTokens, nowEpochSeconds)) {
            logAuthDiagnostic("auth token_source=cached")
            return@synchronized cachedTokens.accessToken
        }

        refreshIfPossible(cachedTokens)?.let { refreshedTokens ->
            return@synchronized refreshedTokens.accessToken
        }

        issueAnonymousSession().accessToken
    }

    // Follows the same flow as getValidAccessToken, with only a different log tag. A still-valid
    // cached token is returned without refreshing.
    fun refreshAccessTokenOrIssue(): String = synchronized(lock) {
        val nowEpochSeconds = nowEpochSecondsProvider()
        val cachedTokens = sessionStore.readTokens()
        if (cachedTokens != null && isAccessTokenValid(cachedTokens, nowEpochSeconds)) {
            logAuthDiagnostic("auth token_source=cached_before_refresh")
            return@synchronized cachedTokens.accessToken
        }

        refreshIfPossible(cachedTokens)?.let { refreshedTokens ->
            return@synchronized refreshedTokens.accessToken
        }

        issueAnonymousSession().accessToken
    }

    // The cached token is reused only if it differs from the one that just failed, which means
    // another caller has already replaced it. Otherwise the method refreshes, even when the failed
    // token's expiry still looks in the future.
    fun recoverAccessTokenAfterUnauthorized(failedAccessToken: String): String = synchronized(lock) {
        val nowEpochSeconds = nowEpochSecondsProvider()
        val cachedTokens = sessionStore.readTokens()
        if (
            cachedTokens != null &&
            cachedTokens.accessToken != failedAccessToken &&
            isAccessTokenValid(cachedTokens, nowEpochSeconds)
        ) {
            logAuthDiagnostic("auth recovery token_source=already_refreshed")
            return@synchronized cachedTokens.accessToken
        }

        refreshIfPossible(cachedTokens)?.let { refreshedTokens ->
            return@synchronized refreshedTokens.accessToken
        }

        logAuthDiagnostic("auth recovery anonymous_reissue_attempted=true")
        issueAnonymousSession().accessToken
    }

    fun clearTokens() = synchronized(lock) {
        sessionStore.clearTokens()
    }

    fun getOrCreateDeviceId(): String = synchronized(lock) {
        resolveDeviceId()
    }

    private fun refreshIfPossible(tokens: AnonymousAuthTokens?): AnonymousAuthTokens? {
        // A missing or blank refresh token returns null, and the caller then issues a new session.
        val refreshToken = tokens?.refreshToken?.takeIf { it.isNotBlank() } ?: run {
            logAuthDiagnostic("auth refresh result=missing_refresh_token")
            return null
        }

        return try {
            val refreshedTokens = toStoredTokens(
                response = runBlocking {
                    authApi.refreshAnonymousSession(
                        AnonymousRefreshRequest(refreshToken)
                    )
                },
                issuedAt = nowEpochSecondsProvider()
            )
            sessionStore.saveTokens(refreshedTokens)
            logAuthDiagnostic("auth refresh result=success")
            refreshedTokens
        } catch (e: HttpException) {
            when (e.code()) {
                // The refresh token is treated as dead and the stored tokens are cleared, so later
                // calls do not resend it.
                HTTP_UNAUTHORIZED, HTTP_BAD_REQUEST -> {
                    logAuthDiagnostic("auth refresh result=permanent_${e.code()}")
                    sessionStore.clearTokens()
                    null
                }
                // The stored tokens are kept and null is returned. The caller then issues a new
                // session, whose tokens overwrite them.
                HTTP_FORBIDDEN, HTTP_TOO_MANY_REQUESTS -> {
                    logAuthDiagnostic("auth refresh result=temporary_${e.code()}")
                    null
                }
                else -> {
                    // Any other status, for example 500, aborts instead of falling back to
                    // issuing.
                    throw AnonymousAuthUnavailableException(
                        "Anonymous auth refresh failed with HTTP ${e.code()}",
                        e
                    )
                }
            }
        } catch (e: IOException) {
            logAuthDiagnostic("auth refresh result=network_error")
            throw AnonymousAuthUnavailableException(
                "Anonymous auth refresh unavailable",
                e
            )
        }
    }

    private fun issueAnonymousSession(): AnonymousAuthTokens {
        // The first attempt uses the stored or newly generated device ID. Only a rejection
        // classified as recoverable reaches the retry below.
        val initialDeviceId = resolveDeviceId()
        val initialTokens = issueAnonymousSessionOrNull(initialDeviceId)
        if (initialTokens != null) {
            return initialTokens
        }

        // Transparently recover stale/corrupted local device IDs that backend marks as invalid.
        sessionStore.clearTokens()
        // The device ID is replaced before the single retry. A second recoverable rejection throws
        // instead of looping.
        val regeneratedDeviceId = saveGeneratedDeviceId()
        return issueAnonymousSessionOrNull(regeneratedDeviceId)
            ?: throw AnonymousAuthUnavailableException(
                "Anonymous auth issue was rejected with HTTP 400"
            )
    }

    // Returns null only when the error says a fresh device ID might succeed. Every other failure
    // throws.
    private fun issueAnonymousSessionOrNull(deviceId: String): AnonymousAuthTokens? {
        val response = try {
            runBlocking { authApi.issueAnonymousSession(AnonymousAuthRequest(deviceId)) }
        } catch (e: HttpException) {
            val issueError = classifyAnonymousIssueError(e)
            if (issueError.retryWithFreshDeviceId) {
                return null
            }
            throw AnonymousAuthUnavailableException(
                buildAnonymousIssueFailureMessage(e.code(), issueError.code),
                e
            )
        } catch (e: IOException) {
            throw AnonymousAuthUnavailableException(
                "Anonymous auth issue unavailable",
                e
            )
        }
        val createdTokens = toStoredTokens(
            response = response,
            issuedAt = nowEpochSecondsProvider()
        )
        sessionStore.saveTokens(createdTokens)
        logAuthDiagnostic("auth anonymous_issue result=success")
        return createdTokens
    }

    private fun resolveDeviceId(): String {
        val storedDeviceId = sessionStore.readDeviceId()
        // A stored value that fails normalization is discarded, and a new ID is generated and
        // saved.
        val normalizedStoredDeviceId = storedDeviceId?.let(::normalizeDeviceIdOrNull)
        if (normalizedStoredDeviceId != null) {
            // The store is rewritten when normalization changed the value. For example, an
            // uppercase stored UUID with padding is saved back trimmed and lowercase.
            if (storedDeviceId != normalizedStoredDeviceId) {
                sessionStore.saveDeviceId(normalizedStoredDeviceId)
            }
            return normalizedStoredDeviceId
        }
        return saveGeneratedDeviceId()
    }

    private fun generateDeviceId(): String {
        // If the injected generator returns something that is not a UUID, a random UUID is used
        // instead.
        return normalizeDeviceIdOrNull(deviceIdGenerator()) ?: UUID.randomUUID().toString()
    }

    private fun saveGeneratedDeviceId(): String {
        val newDeviceId = generateDeviceId()
        sessionStore.saveDeviceId(newDeviceId)
        return newDeviceId
    }

    private fun normalizeDeviceIdOrNull(rawValue: String): String? {
        val candidate = rawValue.trim()
        // A canonical UUID is 36 characters long, so this check rejects empty or oversized input
        // before the regex runs.
        if (candidate.isEmpty() || candidate.length > MAX_DEVICE_ID_LENGTH) {
            return null
        }
        if (!DEVICE_ID_UUID_REGEX.matches(candidate)) {
            return null
        }
        // UUID.fromString is wrapped so a parse failure yields null. Its toString gives the
        // lowercase hyphenated form.
        return runCatching { UUID.fromString(candidate).toString() }.getOrNull()
    }

    // A 401 always allows a retry, any status other than 400 never does, and a 400 is decided by
    // its body.
    private fun classifyAnonymousIssueError(e: HttpException): AnonymousIssueError {
        if (e.code() == HTTP_UNAUTHORIZED) {
            return AnonymousIssueError(retryWithFreshDeviceId = true, code = null)
        }
        if (e.code() != HTTP_BAD_REQUEST) {
            return AnonymousIssueError(retryWithFreshDeviceId = false, code = null)
        }

        // Any failure while reading the error body becomes an empty payload, which produces no
        // code.
        val errorPayload = runCatching { e.response()?.errorBody()?.string().orEmpty() }.getOrDefault("")
        val errorCode = parseAnonymousAuthErrorCode(errorPayload)
        val recoverableByCode = when (errorCode) {
            AUTH_ERROR_INVALID_DEVICE_ID,
            AUTH_ERROR_BLANK_DEVICE_ID,
            AUTH_ERROR_MISSING_DEVICE_ID -> true
            AUTH_ERROR_INVALID_JSON,
            AUTH_ERROR_UNSUPPORTED_MEDIA_TYPE -> false
            else -> null
        }
        // A known code decides the outcome. An absent or unknown code falls back to text markers:
        // a body like {"device_id":["This field is required"]} has no code but matches a marker,
        // so it is retried.
        val retry = recoverableByCode ?: isLegacyRecoverableAnonymousAuthError(errorPayload)
        return AnonymousIssueError(retryWithFreshDeviceId = retry, code = errorCode)
    }

    private fun buildAnonymousIssueFailureMessage(httpCode: Int, errorCode: String?): String {
        // The suffix is empty when the body had no code, for example "...HTTP 500".
        val suffix = errorCode?.let { " code=$it" }.orEmpty()
        return "Anonymous auth issue failed with HTTP $httpCode$suffix"
    }

    private fun parseAnonymousAuthErrorCode(errorPayload: String): String? {
        if (errorPayload.isBlank()) {
            return null
        }
        // Invalid JSON or a non-object root makes runCatching return null. A primitive code such
        // as the number 42 becomes the string "42".
        return runCatching {
            val root = JsonParser.parseString(errorPayload).asJsonObject
            val codeElement = root.get(ERROR_CODE_FIELD)
            if (codeElement == null || !codeElement.isJsonPrimitive) {
                null
            } else {
                codeElement.asString
            }
        }.getOrNull()
    }

    private fun isLegacyRecoverableAnonymousAuthError(errorPayload: String): Boolean {
        return LEGACY_RECOVERABLE_AUTH_ERROR_DETAILS.any { marker ->
            errorPayload.contains(marker, ignoreCase = true)
        }
    }

    private fun isAccessTokenValid(tokens: AnonymousAuthTokens, nowEpochSeconds: Long): Boolean {
        // The comparison is strict. For expiry 4600 and now 4570, 4570 > 4570 is false, so the
        // token is treated as expired.
        return tokens.accessTokenExpiresAtEpochSeconds - ACCESS_TOKEN_EXPIRATION_SKEW_SECONDS > nowEpochSeconds
    }

    private fun toStoredTokens(response: AnonymousAuthResponse, issuedAt: Long): AnonymousAuthTokens {
        // For example, expires_in_seconds 3600 issued at 1000 gives an expiry of 4600, and 0 gives
        // 1001.
        val ttlSeconds = response.expires_in_seconds.coerceAtLeast(MIN_ACCESS_TOKEN_TTL_SECONDS)
        return AnonymousAuthTokens(
            accessToken = response.access_token,
            refreshToken = response.refresh_token,
            accessTokenExpiresAtEpochSeconds = issuedAt + ttlSeconds
        )
    }

    private fun logAuthDiagnostic(message: String) {
        // Any exception from logging is swallowed, so diagnostics never change the auth result.
        runCatching { AppLog.d(LOG_TAG, message) }
    }
}
