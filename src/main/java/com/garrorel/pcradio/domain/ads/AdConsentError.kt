/*
 * Describes how ad consent handling failed. Request and form failures carry a code and an optional
 * message. A missing activity carries nothing.
 */
package com.garrorel.pcradio.domain.ads

sealed class AdConsentError {
    data class RequestFailed(
        val code: Int,
        val message: String?,
    ) : AdConsentError()

    data class FormFailed(
        val code: Int,
        val message: String?,
    ) : AdConsentError()

    data object ActivityNotAvailable : AdConsentError()
    data class Unexpected(val message: String?) : AdConsentError()
}
