/*
 * Click action that flips a country's favorite state based on the checked value captured at
 * construction: checked launches a delete by id, unchecked an upsert of id and name.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.dto.FavoriteCountryDao
import com.garrorel.pcradio.data.dto.FavoriteCountryDto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ToggleFavoriteCountryAction(
    private val scope: CoroutineScope,
    private val checked: Boolean,
    private val countryDao: FavoriteCountryDao,
    private val country: FavoriteFilterPickerListItem,
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once; the DAO call runs later in scope.
        scope.launch {
            if (checked) {
                countryDao.delete(country.id)
            } else {
                countryDao.upsert(FavoriteCountryDto(country.id, country.name))
            }
        }
    }
}
