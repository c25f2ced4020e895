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

private fun updateCatalogContext(
    model: CatalogShowcaseViewModel,
    feedState: HomeFeedUiState,
    query: String,
    sortOrder: Int,
    countryState: State<AvailabilityCountryContext>,
) {
    // The region code is read from the country context at call time, so a later change to the
    // context needs another call.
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
    navigate("history")
}

private fun openLegalPage(navigateToLegal: (String) -> Unit, url: String?) {
    // A null url leaves navigation untouched.
    url?.let(navigateToLegal)
}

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
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding),
        contentAlignment = Alignment.TopStart,
    ) {
        drawer()
    }
}

/**
 * The local selection and header are cleared before the view model is reset.
 */
private fun resetStationInfo(
    resetStationInfoModel: StationInfoViewModel,
    setSelectedStationId: MutableState<Int?>,
    setStationInfoHeader: MutableState<StationInfoSheetHeader?>,
) {
    setSelectedStationId.value = null
    setStationInfoHeader.value = null
    resetStationInfoModel.reset()
}

private fun countryContextOf(state: State<AvailabilityCountryContext>): AvailabilityCountryContext =
    state.value

private fun playStation(
    playerViewModel: RadioPlayerViewModel,
    feedState: HomeFeedUiState,
    scope: CoroutineScope,
    app: PCRadioApp,
    station: StationUi,
    stationsContext: List<StationUi>,
) {
    // A non-numeric id ends the call here, so the station is neither played nor recorded in
    // history.
    val stationId = station.id.toIntOrNull() ?: return
    if (station.isUserStation) {
        // Record the play in the user-station history and keep that history bounded.
        UserStationPlaybackIds.localIdFromPlayerId(stationId)?.let { localId ->
            scope.launch {
                // The row is added before the trim, so the newest play is counted and the table
                // holds at most 1,000 rows once this coroutine finishes.
                app.database.userStationHistoryDao().add(UserStationHistoryDto(stationId = localId))
                app.database.userStationHistoryDao().trimToLimit(1_000)
            }
        }
        // User stations pass only their primary stream, with no mirrors, bitrates or country. If
        // the factory returns null, nothing is played.
        val playerState = StationPlayerStateFactory.create(
            id = stationId,
            name = station.name,
            logoUrl = station.logoUrl.orEmpty(),
            streamUrl = station.streamUrl,
            streamUrl2 = null,
            streamUrl3 = null,
            url = "",
            countryId = null,
        ) ?: return
        // Both branches report COUNTRY as the source. The queue comes from stationsContext, and
        // entries that toPlaybackStation cannot convert are dropped.
        playerViewModel.playStationFromContext(
            station = playerState,
            navigation = PlaybackNavigationContext(
                source = StationNavigationSource.COUNTRY,
                stations = stationsContext.mapNotNull(StationUi::toPlaybackStation),
            ),
        )
    } else {
        // Catalog stations carry all three streams and their bitrates, and take their country from
        // the current feed, which may be null.
        val playerState = StationPlayerStateFactory.create(
            id = stationId,
            name = station.name,
            logoUrl = station.logoUrl.orEmpty(),
            streamUrl = station.streamUrl,
            streamUrl2 = station.streamUrl2,
            streamUrl3 = station.streamUrl3,
            streamBitrate1Kbps = station.streamBitrate1Kbps,
            streamBitrate2Kbps = station.streamBitrate2Kbps,
            streamBitrate3Kbps = station.streamBitrate3Kbps,
            url = "",
            countryId = feedState.country?.id,
        ) ?: return
        playerViewModel.playStationFromContext(
            station = playerState,
            navigation = PlaybackNavigationContext(
                source = StationNavigationSource.COUNTRY,
                stations = stationsContext.mapNotNull(StationUi::toPlaybackStation),
            ),
        )
    }
}

@Composable
fun HomeDiscoveryStationsLoadingSection(title: String = "") {
    HomeSectionTitle(title = title)
    LocalRadioRowShimmer()
    Spacer(modifier = Modifier.height(HomeDiscoveryTokens.sectionSpacing))
}

@Composable
fun HomeFeedStationsSection(
    block: HomeFeedBlockUi,
    title: String,
    onStationClick: (StationUi) -> Unit,
    isStationFavorite: (StationUi) -> Boolean,
    onAddToFavorite: (StationUi) -> Unit,
    onRemoveFromFavorite: (StationUi) -> Unit,
    onAddToFolder: (StationUi) -> Unit,
    onAddToAlarm: (StationUi) -> Unit,
    onOpenStationInfo: (StationUi) -> Unit,
    onShowAll: (() -> Unit)? = null,
    onReorder: ((StationUi, Int) -> Unit)? = null,
) {
    // An empty block renders nothing, not even the trailing spacer, so it takes no vertical space.
    if (block.stations.isEmpty()) return

    HomeLocalRadioSection(
        stations = block.stations,
        sectionTitle = title,
        onShowAll = onShowAll,
        onStationClick = onStationClick,
        onAddToFavorite = onAddToFavorite,
        isStationFavorite = isStationFavorite,
        onRemoveFromFavorite = onRemoveFromFavorite,
        onAddToFolder = onAddToFolder,
        showEditDelete = true,
        onAddToAlarm = onAddToAlarm,
        showInfoAction = true,
        onInfo = onOpenStationInfo,
        showExpandHint = false,
        onReorder = onReorder,
    )
    Spacer(modifier = Modifier.height(HomeDiscoveryTokens.feedSectionSpacing))
}
