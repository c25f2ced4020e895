/*
 * Four consent states saved as their enum names. fromValue matches names exactly, so a difference
 * in case also gives UNKNOWN.
 */
package com.garrorel.pcradio.domain.ads

enum class AdConsentStatus {
    UNKNOWN,
    REQUIRED,
    NOT_REQUIRED,
    OBTAINED;

    companion object {
        /** Reads the stored name back; null or unknown names are UNKNOWN. */
        fun fromValue(value: String?): AdConsentStatus =
            entries.firstOrNull { it.name == value } ?: UNKNOWN
    }
}
