/*
 * Keeps the anonymous session's access token, refresh token, expiry and device id in their own
 * private SharedPreferences file, and runs every read and write through one lock object.
 * readTokens returns a session only when all three token fields are usable. clearTokens leaves the
 * device id in place, so the id outlives cleared tokens.
 */
package com.garrorel.pcradio.data.network

import android.content.Context
import android.content.SharedPreferences

/**
 * Хранит токены и устойчивый `device_id` отдельно от прочих настроек приложения.
 *
 * Запись идёт синхронно через [SharedPreferences.Editor.commit].
 */
class SharedPreferencesAnonymousAuthSessionStore(
    context: Context,
    preferencesName: String = "anonymous_auth_session"
) : AnonymousAuthSessionStore {
    /**
     * Taking the application context means the store does not hold on to the context that was
     * passed in.
     */
    private val preferences = context.applicationContext
        .getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
    /**
     * All five methods of this instance share this lock, but other store instances opened on the
     * same file have their own.
     */
    private val lock = Any()

    /**
     * Returns null unless both tokens are non-blank and the expiry is positive, and returns the
     * tokens trimmed, so a stored " abc " comes back as "abc".
     */
    override fun readTokens(): AnonymousAuthTokens? = synchronized(lock) {
        val access = preferences.getString(KeyAccessToken, null)
            ?.trim()?.takeIf { it.isNotEmpty() }
            ?: return null
        val refresh = preferences.getString(KeyRefreshToken, null)
            ?.trim()?.takeIf { it.isNotEmpty() }
            ?: return null
        // Значение по умолчанию 0 невозможно отличить от отсутствия, поэтому такой набор
        // не считается полным.
        val expiresAt = preferences.getLong(KeyAccessTokenExpiresAt, 0L)
            .takeIf { it > 0 }
            ?: return null
        AnonymousAuthTokens(
            accessToken = access,
            refreshToken = refresh,
            accessTokenExpiresAtEpochSeconds = expiresAt
        )
    }

    /**
     * Values are written exactly as given, without trimming, and the Boolean returned by commit is
     * discarded. A save with expiry 0 is later read back as no session.
     */
    override fun saveTokens(tokens: AnonymousAuthTokens) {
        synchronized(lock) {
            preferences.edit()
                .putString(KeyAccessToken, tokens.accessToken)
                .putString(KeyRefreshToken, tokens.refreshToken)
                .putLong(KeyAccessTokenExpiresAt, tokens.accessTokenExpiresAtEpochSeconds)
                .commit()
        }
    }

    override fun clearTokens() {
        synchronized(lock) {
            // Идентификатор устройства не трогаем.
            preferences.edit()
                .remove(KeyAccessToken)
                .remove(KeyRefreshToken)
                .remove(KeyAccessTokenExpiresAt)
                .commit()
        }
    }

    /**
     * A stored id that is blank or only whitespace reads as null, the same as no id.
     */
    override fun readDeviceId(): String? = synchronized(lock) {
        preferences.getString(KeyDeviceId, null)?.trim()?.takeIf { it.isNotEmpty() }
    }

    override fun saveDeviceId(deviceId: String) {
        synchronized(lock) {
            preferences.edit()
                .putString(KeyDeviceId, deviceId)
                .commit()
        }
    }

    private companion object {
        const val KeyAccessToken = "access_token"
        const val KeyRefreshToken = "refresh_token"
        const val KeyAccessTokenExpiresAt = "access_token_expires_at"
        const val KeyDeviceId = "device_id"
    }
}
