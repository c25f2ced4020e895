package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.ui.components.AppDropdownFilterChip
import com.garrorel.pcradio.ui.components.AppFilterClearButton

private val StationTopicHeaderImageSize = 72.dp
private val StationTopicDescriptionLineHeight = 20.sp
/**
 * A run of whitespace, hyphens, parentheses, slashes, colons or commas counts as one delimiter, so
 * "São Paulo - SP" splits into "São", "Paulo", "SP".
 */
private val LOCATION_OPTION_SEARCH_DELIMITERS = Regex("[\\s\\-()/:,]+")

// Keys of the supported station list orderings.
private val StationListOrderingValues = setOf(
    "for_you",
    "rating",
    "new",
    "name"
)


@Composable
private fun FilterBar(
    showCountry: Boolean,
    showRegion: Boolean,
    showCity: Boolean,
    countryLabel: String,
    regionLabel: String,
    cityLabel: String,
    sortLabel: String,
    countryActive: Boolean = false,
    regionActive: Boolean = false,
    cityActive: Boolean = false,
    sortActive: Boolean = false,
    showClear: Boolean,
    onCountryClick: () -> Unit,
    onRegionClick: () -> Unit,
    onCityClick: () -> Unit,
    onSortClick: () -> Unit,
    onClearClick: () -> Unit,
    regionModifier: Modifier = Modifier,
    cityModifier: Modifier = Modifier,
    countryModifier: Modifier = Modifier,
    sortModifier: Modifier = Modifier,
    rowModifier: Modifier = Modifier,
    rowMinHeight: Dp = FilteredStationsLocationTokens.rowMinHeight
) {
    // The minimum height keeps the row from shrinking below rowMinHeight whichever chips are
    // hidden.
    LazyRow(
        modifier = rowModifier
            .fillMaxWidth()
            .heightIn(min = rowMinHeight),
        horizontalArrangement = Arrangement.spacedBy(FilteredStationsLocationTokens.chipSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Fixed string keys let each chip keep its item state when an earlier item, such as this
        // clear button, appears or disappears. The clear button always comes first.
        if (showClear) {
            item(key = "clear_filter") {
                AppFilterClearButton(onClearClick)
            }
        }
        // Location chips follow in country, region, city order. Each is shown only when its flag
        // is set.
        if (showCountry) {
            item(key = "country_filter") {
                AppDropdownFilterChip(
                    label = countryLabel,
                    selected = countryActive,
                    onClick = onCountryClick,
                    modifier = countryModifier
                )
            }
        }
        if (showRegion) {
            item(key = "region_filter") {
                AppDropdownFilterChip(
                    label = regionLabel,
                    selected = regionActive,
                    onClick = onRegionClick,
                    modifier = regionModifier
                )
            }
        }
        if (showCity) {
            item(key = "city_filter") {
                AppDropdownFilterChip(
                    label = cityLabel,
                    selected = cityActive,
                    onClick = onCityClick,
                    modifier = cityModifier
                )
            }
        }
        // The sort chip is unconditional and always last, so the row is never empty.
        item(key = "sort_filter") {
            AppDropdownFilterChip(
                label = sortLabel,
                selected = sortActive,
                onClick = onSortClick,
                modifier = sortModifier
            )
        }
    }
}
