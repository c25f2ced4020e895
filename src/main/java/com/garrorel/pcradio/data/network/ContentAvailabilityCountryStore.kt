/*
 * Stores the availability country in default shared preferences and reads it back. A normalized
 * user-set code is preferred over the code saved under the ads IP key. Setting a code also records
 * a check timestamp and an optional IP fingerprint, and shouldRefresh uses that timestamp to
 * decide when to look the country up again.
 */
package com.garrorel.pcradio.data.network

import android.content.Context
import androidx.preference.PreferenceManager

class ContentAvailabilityCountryStore(context: Context) {
    /**
     * Using the application context keeps the store from holding on to a shorter-lived context.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    fun getAvailabilityCountryCode(): String? =
        normalizeCountryCode(prefs.getString("user_country_abbr", null))
            ?: normalizeCountryCode(prefs.getString("ads_ip_country_abbr", null))

    fun getAvailabilityCountryContext(): AvailabilityCountryContext =
        AvailabilityCountryContext(
            countryCode = getAvailabilityCountryCode(),
            ipFingerprint = getAvailabilityIpFingerprint()
        )

    fun getAvailabilityIpFingerprint(): String? =
        prefs.getString("user_country_ip_fingerprint", null)
            ?.trim()
            ?.ifEmpty { null }

    fun setAvailabilityCountryCode(
        countryCode: String?,
        ipFingerprint: String?
    ) {
        // An invalid code such as "USA" returns early and changes nothing, so the check timestamp
        // is not advanced either.
        val normalized = normalizeCountryCode(countryCode) ?: return
        val normalizedFingerprint = ipFingerprint?.trim()?.takeIf { it.isNotEmpty() }
        prefs.edit()
            .putString("user_country_abbr", normalized)
            .putLong("user_country_last_ip_check", System.currentTimeMillis())
            .apply {
                // A blank or null fingerprint leaves any previously stored fingerprint in place
                // instead of clearing it. This inner apply is Kotlin's scope function; the outer
                // apply() is the editor's asynchronous write.
                normalizedFingerprint?.let {
                    putString("user_country_ip_fingerprint", it)
                }
            }
            .apply()
    }

    fun shouldRefresh(maxAgeMillis: Long): Boolean {
        // With no usable code, a refresh is needed whatever the timestamp says.
        if (getAvailabilityCountryCode() == null) return true
        val lastCheck = prefs.getLong("user_country_last_ip_check", 0L)
        // A zero or missing timestamp, or an age at or over the limit, means refresh. For example,
        // a check 5 minutes ago with a 10-minute maxAge returns false.
        return lastCheck <= 0L || System.currentTimeMillis() - lastCheck >= maxAgeMillis
    }
}
