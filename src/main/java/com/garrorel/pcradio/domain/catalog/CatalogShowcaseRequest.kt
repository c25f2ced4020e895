package com.garrorel.pcradio.domain.catalog

/** Showcase request parameters. */
data class CatalogShowcaseRequest(
    val countryContextId: Int?,
    val languageTag: String,
    /** Country code for availability, if known. */
    val availabilityCountryCode: String?
)
