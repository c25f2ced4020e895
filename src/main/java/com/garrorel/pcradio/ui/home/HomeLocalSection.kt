/*
 * Renders the home screen's local radio block as a full-width column with a title header above a
 * LocalRadioRow of stations. The caller supplies the station list and per-station callbacks, which
 * are forwarded to the row. Some menus in the row are switched on by flags, and others by whether
 * a callback was supplied at all.
 */
package com.garrorel.pcradio.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.home.components.LocalRadioRow
import com.garrorel.pcradio.ui.model.StationUi

/**
 * Section with a title header above a LocalRadioRow. The title's click handler also opens the
 * row's "More" card.
 */
@Composable
fun HomeLocalRadioSection(
    stations: List<StationUi>,
    sectionTitle: String? = null,
    onShowAll: (() -> Unit)? = null,
    onStationClick: (StationUi) -> Unit,
    onAddToFavorite: ((StationUi) -> Unit)? = null,
    isStationFavorite: (StationUi) -> Boolean = { false },
    onRemoveFromFavorite: ((StationUi) -> Unit)? = null,
    onAddToFolder: ((StationUi) -> Unit)? = null,
    showEditDelete: Boolean = false,
    onAddToAlarm: ((StationUi) -> Unit)? = null,
    showInfoAction: Boolean = false,
    onInfo: ((StationUi) -> Unit)? = null,
    showExpandHint: Boolean = false,
    onReorder: ((StationUi, Int) -> Unit)? = null,
    modifier: Modifier = Modifier,
    titleAction: (@Composable () -> Unit)? = null,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Falls back to the localized default title only when sectionTitle is null, so an empty
        // string is used exactly as given.
        val resolvedTitle = sectionTitle ?: stringResource(R.string.home_local_radio_title)
        // No country flag is shown here. The end padding switches to the trailing-action token
        // when a titleAction is supplied, and the bottom padding spaces the title from the row.
        HomeSectionTitle(
            title = resolvedTitle,
            countryCode = null,
            contentPadding = PaddingValues(
                start = HomeSectionTitleTokens.horizontalPadding,
                top = 0.dp,
                end = if (titleAction != null) HomeSectionTitleTokens.trailingActionEndPadding else HomeSectionTitleTokens.endPadding,
                bottom = HomeSectionTitleTokens.titleToContentSpacing
            ),
            onTitleClick = onShowAll,
            trailingContent = titleAction,
        )

        // The folder menu follows showEditDelete, and the alarm menu appears whenever onAddToAlarm
        // is non-null. onInfo is passed only when showInfoAction is true, so a callback alone does
        // not enable the info action.
        LocalRadioRow(
            stations = stations,
            onStationClick = onStationClick,
            onMoreClick = onShowAll,
            isFavorite = isStationFavorite,
            onAddToFavorite = onAddToFavorite,
            onRemoveFromFavorite = onRemoveFromFavorite,
            onAddToFolder = onAddToFolder,
            showAddToFolderMenu = showEditDelete,
            onAddToAlarm = onAddToAlarm,
            showAddToAlarmMenu = onAddToAlarm != null,
            onOpenStationInfo = if (showInfoAction) onInfo else null,
        )
    }
}
