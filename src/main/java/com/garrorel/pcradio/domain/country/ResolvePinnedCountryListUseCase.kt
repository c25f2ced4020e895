/*
 * Splits a country list into one pinned country and the rest, preferring the current country over
 * a stored pin id.
 */
package com.garrorel.pcradio.domain.country

import com.garrorel.pcradio.data.dto.CountryDto

class ResolvePinnedCountryListUseCase {

    fun resolve(
        countries: List<CountryDto>,
        currentCountry: CountryDto?,
        pinnedCountryId: Int?
    ): PinnedCountryList {
        // A stored id of zero or below counts as no pin; currentCountry always wins when present.
        val effectivePinnedCountryId = currentCountry?.id ?: pinnedCountryId?.takeIf { it > 0 }
        val pinnedCountry =
            currentCountry ?: effectivePinnedCountryId?.let { selectedId ->
                countries.firstOrNull { it.id == selectedId }
            }
        val remainingCountries =
            if (effectivePinnedCountryId != null) {
                // Example: ids [1,2,3] with pin 2 gives pinned 2, remaining [1,3]; an unmatched id
                // leaves pinned null and the list unchanged.
                countries.filterNot { it.id == effectivePinnedCountryId }
            } else {
                countries
            }

        return PinnedCountryList(
            pinnedCountry = pinnedCountry,
            countries = remainingCountries
        )
    }
}
