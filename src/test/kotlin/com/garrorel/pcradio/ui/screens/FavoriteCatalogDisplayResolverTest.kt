/*
 * Checks resolveFavoriteCountryDisplayItems, which turns stored favourite countries into display
 * rows. Rows follow the favourites' stored order, and a repeated id appears once. A row from the
 * resolved list wins over the loaded one, and an id found in neither becomes a placeholder with
 * count 0.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.data.dto.FavoriteCountryDto
import org.junit.Assert.assertEquals
import org.junit.Test

class FavoriteCatalogDisplayResolverTest {

    @Test
    fun favouriteCountriesFollowTheirStoredOrderWithResolvedRowsFirstAndPlaceholdersForTheRest() {
        val loaded = listOf(CountryDto(1, "Austria", 5), CountryDto(2, "Brazil", 7))
        val resolved = listOf(CountryDto(2, "Brasil", 9))
        val favourites = listOf(FavoriteCountryDto(3, "Chile"), FavoriteCountryDto(2, "Brazil"), FavoriteCountryDto(3, "Chile"), FavoriteCountryDto(1, "Austria"))

        // Trace: Chile (3) is in neither list, so it becomes CountryDto(3, "Chile", 0). Brazil (2)
        // takes the resolved "Brasil", 9 over the loaded row. The second Chile is dropped, and
        // Austria comes from the loaded list.
        assertEquals(
            listOf(CountryDto(3, "Chile", 0), CountryDto(2, "Brasil", 9), CountryDto(1, "Austria", 5)),
            resolveFavoriteCountryDisplayItems(favourites, resolved, loaded),
        )
        // With no favourites the resolved list comes back as it is.
        assertEquals(resolved, resolveFavoriteCountryDisplayItems(emptyList(), resolved, loaded))
    }
}
