/*
 * Composable lambda that draws a CountryFlag for one picker item from its flag URL and name.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.Composable

import com.garrorel.pcradio.ui.components.CountryFlag

private class CountryFlagContent(
    private val country: FavoriteFilterPickerListItem,
    private val shouldDeferUncachedFlagLoading: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Uncached-flag deferral is passed through unchanged as deferImageLoading.
        CountryFlag(
            flagUrl = country.flagUrl,
            countryName = country.name,
            deferImageLoading = shouldDeferUncachedFlagLoading,
        )
    }
}
