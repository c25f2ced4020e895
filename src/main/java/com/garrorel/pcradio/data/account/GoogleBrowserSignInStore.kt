/*
 * Keeps one pending browser sign-in on the device. prepareUrl creates a random verifier and state,
 * stores them with a timestamp in private preferences, and returns the start URL carrying the
 * verifier's hash. takeVerifier must come after it, called with the state from the callback; it
 * hands back the verifier once and wipes the record.
 */
package com.garrorel.pcradio.data.account

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

class GoogleBrowserSignInStore(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences("google_browser_sign_in", Context.MODE_PRIVATE)
    private val random = SecureRandom()

    fun clear() {
        preferences.edit().clear().commit()
    }

    fun prepareUrl(linkTicket: String? = null): String {
        val verifier = randomToken()
        val state = randomToken()
        // PKCE: the server receives the SHA-256 of the verifier, the verifier itself stays on the device
        val digest = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray())
        val challenge = digest.urlSafe()
        // commit is synchronous, and check throws if the write failed, so no URL is returned
        // without a stored verifier. A second call overwrites any earlier pending sign-in.
        check(preferences.edit()
            .putString(KEY_VERIFIER, verifier)
            .putString(KEY_STATE, state)
            .putLong(KEY_CREATED_AT, System.currentTimeMillis())
            .commit())
        return Uri.parse(GOOGLE_START_URL).buildUpon()
            .appendQueryParameter("mobile", "1")
            .appendQueryParameter("challenge", challenge)
            .appendQueryParameter("mobile_state", state)
            .apply {
                if (linkTicket != null) appendQueryParameter("link_ticket", linkTicket)
            }
            .build()
            .toString()
    }

    fun takeVerifier(callbackState: String): String? {
        val expected = preferences.getString(KEY_STATE, null) ?: return null
        val verifier = preferences.getString(KEY_VERIFIER, null)
        val age = System.currentTimeMillis() - preferences.getLong(KEY_CREATED_AT, 0L)
        // A blank callback state never matches.
        val matches = callbackState.isNotBlank() &&
            MessageDigest.isEqual(
                callbackState.toByteArray(),
                expected.toByteArray()
            )
        // Negative ages and ages over ten minutes wipe the record. A state stored 12 minutes ago
        // gives 720000 ms, which is above 600000, so null is returned and sign-in must start
        // again.
        if (age !in 0..MAX_AGE_MS) {
            preferences.edit().clear().commit()
            return null
        }
        // A mismatching state leaves the pending sign-in in place
        if (!matches) return null
        preferences.edit().clear().commit()
        return verifier
    }

    /**
     * 32 random bytes encode to a 43-character URL-safe string with no padding.
     */
    fun randomToken() = ByteArray(32).also(random::nextBytes).urlSafe()
    fun ByteArray.urlSafe() = Base64.encodeToString(
        this,
        Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
    )

    private companion object {
        const val GOOGLE_START_URL = "https://api.example/api/site/v2/account/social/google/start/"
        const val KEY_VERIFIER = "verifier"
        const val KEY_STATE = "state"
        const val KEY_CREATED_AT = "created_at"
        const val MAX_AGE_MS = 10 * 60 * 1000L
    }
}
