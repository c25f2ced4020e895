/*
 * Returns true only with a non-blank client id and a trimmed, present country other than RU in any
 * case.
 */
package com.garrorel.pcradio.domain.account

fun canOfferGoogleSignIn(
    countryIso: String?,
    webClientId: String,
): Boolean {
    val country = countryIso?.trim()?.uppercase()
    return webClientId.isNotBlank() &&
        !country.isNullOrBlank() &&
        country != "RU"
}
