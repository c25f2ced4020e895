package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.garrorel.pcradio.ui.ads.NativeAdCard
import com.garrorel.pcradio.ui.ads.NativeAdPayload
import com.garrorel.pcradio.ui.ads.StationItemsWithNativeAdsList
import com.garrorel.pcradio.ui.ads.buildStationListItemKey
import com.garrorel.pcradio.ui.components.FastStationCard
import com.garrorel.pcradio.ui.components.rememberDeferUncachedStationLogoLoading
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor

/**
 * Click callbacks receive the station id; the menu and long-click callbacks receive the whole row.
 */
@Composable
fun FilteredStationResultRow(
    ui: FilteredStationRowUi,
    index: Int,
    isSelected: Boolean,
    isPlaying: Boolean,
    addFirstStationAnchorKey: OnboardingAnchorKey,
    playHeroAnchorKey: OnboardingAnchorKey,
    allowUncachedLogoLoad: Boolean,
    onStationClick: (Int) -> Unit,
    onFavoriteClick: (Int) -> Unit,
    onEditClick: (Int) -> Unit,
    onMenuClick: (FilteredStationRowUi) -> Unit,
    onRemoveClick: (Int) -> Unit,
    onLongClick: (FilteredStationRowUi) -> Unit
) {
    // Only the first row carries the onboarding anchors.
    val cardModifier = if (index == 0) {
        Modifier.onOnboardingAnchor(addFirstStationAnchorKey)
    } else {
        Modifier
    }
    // The play anchor goes on the interaction modifier, not the card modifier, so the two
    // onboarding steps point at different targets within the same first row.
    val interactionModifier = if (index == 0) {
        Modifier.onOnboardingAnchor(playHeroAnchorKey)
    } else {
        Modifier
    }
    FastStationCard(
        station = ui.station,
        onContextMenuClick = { onMenuClick(ui) },
        onClick = { onStationClick(ui.id) },
        showFavorite = true,
        isSelected = isSelected,
        onFavoriteClick = { onFavoriteClick(ui.id) },
        onEditClick = { onEditClick(ui.id) },
        onRemoveClick = { onRemoveClick(ui.id) },
        showEdit = true,
        onLongClick = { onLongClick(ui) },
        allowUncachedLogoLoad = allowUncachedLogoLoad,
        modifier = cardModifier,
        interactionModifier = interactionModifier,
        isPlaying = isPlaying,
    )
}

@Composable
fun FilteredStationResultsList(
    paginatedResults: List<FilteredStationRowUi>,
    selectedFavoriteIds: Set<Int>,
    currentPlayingId: Int?,
    stationListLeadingItems: List<StationListLeadingItem>,
    stationListTrailingItems: List<StationListTrailingItem>,
    searchResultNativeAdsByIndex: Map<Int, NativeAdPayload>,
    stationListState: LazyListState,
    onStationListLeadingItem: (StationListLeadingItem, Modifier) -> Unit,
    onStationListTrailingItem: (StationListTrailingItem, Modifier) -> Unit,
    phoneInnerPadding: PaddingValues,
    addFirstStationAnchorKey: OnboardingAnchorKey,
    playHeroAnchorKey: OnboardingAnchorKey,
    showFreeAdBanner: Boolean,
    onStationClick: (Int) -> Unit,
    onFavoriteClick: (Int) -> Unit,
    onEditClick: (Int) -> Unit,
    onMenuClick: (FilteredStationRowUi) -> Unit,
    onRemoveClick: (Int) -> Unit,
    onLongClick: (FilteredStationRowUi) -> Unit,
) {
    // Created once for the whole list and tied to its scroll state, so every row shares one
    // decision on loading uncached logos.
    val allowUncachedLogoLoad = rememberDeferUncachedStationLogoLoading(stationListState)
    StationItemsWithNativeAdsList(
        stationItems = paginatedResults,
        stationKey = { stationRow, index -> buildStationListItemKey(stationRow.id, index) },
        leadingItems = stationListLeadingItems,
        trailingItems = stationListTrailingItems,
        listState = stationListState,
        content = { stationRow, index ->
            FilteredStationResultRow(
                stationRow,
                index,
                selectedFavoriteIds.contains(stationRow.id),
                currentPlayingId != null && currentPlayingId == stationRow.id,
                addFirstStationAnchorKey,
                playHeroAnchorKey,
                allowUncachedLogoLoad,
                onStationClick,
                onFavoriteClick,
                onEditClick,
                onMenuClick,
                onRemoveClick,
                onLongClick,
            )
        },
        nativeAdWide = { index ->
            NativeAdCard(searchResultNativeAdsByIndex[index])
        },
        onLeadingItem = onStationListLeadingItem,
        phoneInnerPadding = phoneInnerPadding,
        showFreeAdBanner = showFreeAdBanner,
        emptyContent = {},
        onTrailingItem = onStationListTrailingItem,
    )
}
