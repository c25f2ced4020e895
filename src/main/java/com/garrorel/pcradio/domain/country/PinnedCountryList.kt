/*
 * Pairs an optional pinned country with the remaining country list.
 */
package com.garrorel.pcradio.domain.country

import com.garrorel.pcradio.data.dto.CountryDto

data class PinnedCountryList(
    val pinnedCountry: CountryDto?,
    val countries: List<CountryDto>
)
