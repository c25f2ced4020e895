package com.garrorel.pcradio.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.home.components.LocalRadioRow
import com.garrorel.pcradio.ui.model.StationUi

/**
 * Section with a title header above a LocalRadioRow. The title's trailing-label click handler also
 * serves as the row's retry action.
 */
@Composable
fun HomeLocalRadioSection(
    stations: List<StationUi>,
    onStationClick: (StationUi) -> Unit,
    onTitleClick: (() -> Unit)? = null,
    leadingLabel: String? = null,
    trailingLabel: String? = null,
    countryId: Int? = null,
    modifier: Modifier = Modifier,
    title: String? = null,
    style: HomeSectionCountryLabelStyle = HomeSectionCountryLabelStyle.TRAILING_LABEL,
    titleTrailing: (@Composable () -> Unit)? = null,
    isStationSelected: (StationUi) -> Boolean = { false },
    onStationFavoriteClick: ((StationUi) -> Unit)? = null,
    onStationLongClick: ((StationUi) -> Unit)? = null,
    onStationMenuClick: ((StationUi) -> Unit)? = null,
    showBadge: Boolean = false,
    onStationBadgeClick: ((StationUi) -> Unit)? = null,
    showPlayCount: Boolean = false,
    onStationPlayCountClick: ((StationUi) -> Unit)? = null,
    showRating: Boolean = false,
    onStationRatingClick: ((StationUi) -> Unit)? = null,
    showDivider: Boolean = true,
    titleAction: (@Composable () -> Unit)? = null
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Read inside the composable so a configuration change, such as a screen resize,
        // recomposes with the new width.
        val configuration = LocalConfiguration.current
        // A smallest width of 600dp is the usual Android tablet threshold. It does not change on
        // rotation, so a phone in landscape never counts as a tablet.
        val isTablet = configuration.smallestScreenWidthDp >= 600
        // Only null falls back to the default string. An empty title is shown as given.
        val resolvedTitle = title ?: stringResource(R.string.home_local_radio_title)
        HomeSectionTitle(
            title = resolvedTitle,
            contentPadding = PaddingValues(
                start = HomeSectionTitleTokens.horizontalPadding,
                top = 0.dp,
                end = if (titleAction != null) HomeSectionTitleTokens.trailingActionEndPadding else HomeSectionTitleTokens.endPadding,
                bottom = HomeSectionTitleTokens.titleToContentSpacing
            ),
            leadingLabel = leadingLabel,
            trailingLabel = trailingLabel,
            countryId = countryId,
            trailingLabelStyle = style,
            action = titleAction,
            onTrailingLabelClick = onTitleClick,
            applyDub = isTablet
        )

        // Sits between the title and the row, so it takes the column's full width.
        titleTrailing?.invoke()

        LocalRadioRow(
            stations = stations,
            onStationClick = onStationClick,
            onRetry = onTitleClick,
            isStationSelected = isStationSelected,
            onStationFavoriteClick = onStationFavoriteClick,
            onStationLongClick = onStationLongClick,
            onStationMenuClick = onStationMenuClick,
            showBadge = showBadge,
            onStationBadgeClick = onStationBadgeClick,
            showPlayCount = showPlayCount,
            onStationPlayCountClick = onStationPlayCountClick,
            showRating = showRating,
            onStationRatingClick = onStationRatingClick,
            showDivider = showDivider
        )
    }
}
