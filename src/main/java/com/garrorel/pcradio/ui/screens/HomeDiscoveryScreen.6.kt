/*
 * Small private helpers for the home discovery screen. They push the feed country, search text,
 * sort order and region code into the catalog showcase model, and route to favorites, history or a
 * legal page. They also toggle a sheet flag, clear the station-info selection and place drawer
 * content in a padded full-size box. Callers own every state holder and callback these helpers
 * touch.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.dto.UserStationHistoryDto
import com.garrorel.pcradio.data.network.AvailabilityCountryContext
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds
import com.garrorel.pcradio.navigation.Screen
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerStateFactory
import com.garrorel.pcradio.ui.home.HomeFeedBlockUi
import com.garrorel.pcradio.ui.home.HomeFeedUiState
import com.garrorel.pcradio.ui.home.HomeLocalRadioSection
import com.garrorel.pcradio.ui.home.HomeSectionTitle
import com.garrorel.pcradio.ui.home.components.LocalRadioRowShimmer
import com.garrorel.pcradio.ui.model.StationUi
import com.garrorel.pcradio.ui.model.toPlaybackStation
import com.garrorel.pcradio.viewmodel.CatalogShowcaseViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Country id comes from the loaded feed and is null when the feed has no country, while region is
 * read from the availability state each time this runs.
 */
private fun updateCatalogContext(
    model: CatalogShowcaseViewModel,
    feedState: HomeFeedUiState,
    query: String,
    sortOrder: Int,
    countryState: State<AvailabilityCountryContext>,
) {
    model.updateContext(
        countryId = feedState.country?.id,
        search = query,
        region = countryContextOf(countryState).countryCode,
        sortOrder = sortOrder,
    )
}

private fun openFavorites(navigate: (String) -> Unit) {
    navigate(Screen.Favorites.route)
}

private fun openHistory(navigate: (String) -> Unit) {
    // History is reached by a literal route string, not a Screen entry, so renaming that route
    // needs a matching change here.
    navigate("history")
}

private fun openLegalPage(navigateToLegal: (String) -> Unit, url: String?) {
    // A null url makes this a no-op, so nothing navigates.
    url?.let(navigateToLegal)
}

/**
 * Writing the MutableState makes composables that read it recompose with the sheet shown.
 */
private fun showSheet(setSheetVisible: MutableState<Boolean>) {
    setSheetVisible.value = true
}

private fun hideSheet(setSheetVisible: MutableState<Boolean>) {
    setSheetVisible.value = false
}

@Composable
private fun HomeDiscoveryContent(
    innerPadding: PaddingValues,
    drawer: @Composable () -> Unit,
) {
    // Padding is applied after fillMaxSize, so the drawer is inset inside the full area and pinned
    // top-start.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding),
        contentAlignment = Alignment.TopStart,
    ) {
        drawer()
    }
}

private fun resetStationInfo(
    resetStationInfoModel: StationInfoViewModel,
    setSelectedStationId: MutableState<Int?>,
    setStationInfoHeader: MutableState<StationInfoSheetHeader?>,
) {
    // Both UI holders are cleared, then the model is reset, leaving no stale station id or header.
    setSelectedStationId.value = null
    setStationInfoHeader.value = null
    resetStationInfoModel.reset()
}

/**
 * Reading value inside composition subscribes the caller to country changes.
 */
private fun countryContextOf(state: State<AvailabilityCountryContext>): AvailabilityCountryContext =
    state.value



