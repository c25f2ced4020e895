/*
 * Builds the right-hand action buttons of the station catalog's top bar. The filter and search
 * toggles each appear only when their click callback is non-null, so passing null hides that
 * button. Both buttons end in CatalogPanelToggle, which wraps an icon in AppIconActionButton, tags
 * the button for tests and exposes the selected flag through semantics. A selected toggle gets the
 * theme's primary tint, and an unselected one inherits the surrounding content color.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp

import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppIconActionButton
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.AppStationFilterBarTokens
import com.garrorel.pcradio.ui.components.MainTopAppBarTokens

/**
 * Правые действия верхней панели каталога станций.
 * Набор кнопок задаётся только наличием callback.
 */
@Composable
fun StationCatalogTopBarActions(
    filtersSelected: Boolean,
    onFilterClick: (() -> Unit)?,
    searchSelected: Boolean,
    onSearchClick: (() -> Unit)?
) {
    // The filter toggle is emitted before the search toggle, so it comes first among the actions.
    if (onFilterClick != null) {
        StationFilterPanelToggle(
            isSelected = filtersSelected,
            onClick = onFilterClick,
            tag = "catalog_top_bar_filters"
        )
    }

    if (onSearchClick != null) {
        CatalogPanelToggle(
            isSelected = searchSelected,
            onClick = onSearchClick,
            tag = "catalog_top_bar_search",
            iconRes = R.drawable.ui_icon_search_24,
            description = stringResource(R.string.search_cd)
        )
    }
}

/**
 * Fixes the filter icon and description from tokens and string resources, and replaces
 * CatalogPanelToggle's default icon size with the quick-action size; the caller supplies only
 * state, click handler and test tag.
 */
@Composable
fun StationFilterPanelToggle(
    isSelected: Boolean,
    onClick: () -> Unit,
    tag: String
) {
    CatalogPanelToggle(
        isSelected = isSelected,
        onClick = onClick,
        tag = tag,
        iconRes = AppStationFilterBarTokens.iconRes,
        description = stringResource(R.string.favorites_filter_sheet_title),
        iconSize = MainTopAppBarTokens.quickActionIconSize
    )
}

@Composable
internal fun CatalogPanelToggle(
    isSelected: Boolean,
    onClick: () -> Unit,
    tag: String,
    iconRes: Int,
    description: String,
    iconSize: Dp = MainTopAppBarTokens.fullBleedActionIconSize
) {
    // The tag marks the button, and the same tag with an "_icon" suffix marks the icon; for
    // example, "catalog_top_bar_search" yields "catalog_top_bar_search_icon", so tests can find
    // each node separately.
    AppIconActionButton(
        onClick = onClick,
        modifier = Modifier
            .testTag(tag)
            .semantics { selected = isSelected },
        size = MainTopAppBarTokens.actionButtonSize,
        shape = AppInteractionTokens.topBarActionShape
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = description,
            modifier = Modifier
                .size(iconSize)
                .testTag("${tag}_icon"),
            tint = if (isSelected) {
                // Selection is shown by color alone: the icon gets the primary color while
                // selected.
                MaterialTheme.colorScheme.primary
            } else {
                // When unselected, the icon takes the ambient content color, so it matches the
                // rest of the bar.
                LocalContentColor.current
            }
        )
    }
}
