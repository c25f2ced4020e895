package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.appFavoriteIconColor

/**
 * Moves focus between the row, the favorite button and the more button on horizontal D-pad keys.
 * The favorite button is skipped when it has no action.
 */
private fun handleStationRowDpad(
    showFavorite: Boolean,
    onFavoriteClick: (() -> Unit)?,
    favoriteRequester: FocusRequester,
    moreRequester: FocusRequester,
    rowRequester: FocusRequester,
    rowFocused: MutableState<Boolean>,
    favoriteFocused: MutableState<Boolean>,
    moreFocused: MutableState<Boolean>,
    event: KeyEvent
): Boolean {
    // Only key-down is handled; key-up events go unconsumed, so each press moves focus once.
    if (event.type != KeyEventType.KeyDown) return false
    // A favorite button shown without a click action is skipped, so right goes from the row
    // straight to the more button.
    val hasFavoriteAction = showFavorite && onFavoriteClick != null
    return when (event.key) {
        Key.DirectionRight -> when {
            rowFocused.value && hasFavoriteAction -> {
                favoriteRequester.requestFocus()
                true
            }
            rowFocused.value -> {
                moreRequester.requestFocus()
                true
            }
            // The more button is the last stop; right from it returns false.
            favoriteFocused.value -> {
                moreRequester.requestFocus()
                true
            }
            else -> false
        }
        Key.DirectionLeft -> when {
            moreFocused.value && hasFavoriteAction -> {
                favoriteRequester.requestFocus()
                true
            }
            // With the row itself focused, left is not consumed, so the event reaches outer
            // handlers and focus can leave the row.
            !moreFocused.value && !favoriteFocused.value -> false
            else -> {
                rowRequester.requestFocus()
                true
            }
        }
        else -> false
    }
}

private fun row(
        rowFocused: MutableState<Boolean>,
        isFocused: Boolean
    ) {
        rowFocused.value = isFocused
 }
private fun favorite(
        favoriteFocused: MutableState<Boolean>,
        isFocused: Boolean
    ) {
        favoriteFocused.value = isFocused
}
private fun action(
        actionFocused: MutableState<Boolean>,
        isFocused: Boolean
    ) {
        actionFocused.value = isFocused
 }
private fun more(moreFocused: MutableState<Boolean>, isFocused: Boolean) {
        moreFocused.value = isFocused
}
private fun onRowFocusChanged(rowFocused: MutableState<Boolean>, focusState: FocusState) {
        row(rowFocused, focusState.isFocused)
}
private fun onFavoriteFocusChanged(favoriteFocused: MutableState<Boolean>, focusState: FocusState) {
        favorite(favoriteFocused, focusState.isFocused)
}
private fun onMoreFocusChanged(moreFocused: MutableState<Boolean>, focusState: FocusState) {
        more(moreFocused, focusState.isFocused)
}
@Composable
private fun BoxScope.favoriteIconContent(
    isFavorite: Boolean,
    colors: StationListItemColors
) {
    // The content description names what a click will do, so it flips with isFavorite along with
    // the icon and tint.
    Icon(
        painter = painterResource(resolveFavoriteIconRes(isFavorite)),
        contentDescription = stringResource(
            if (isFavorite) R.string.remove_from_favorites_cd else R.string.add_to_favorites_cd
        ),
        modifier = Modifier
            .size(StationListItemTokens.favoriteActionIconSize)
            .offset(x = StationListItemTokens.actionIconVisualEndOffset),
        tint = if (isFavorite) MaterialTheme.colorScheme.appFavoriteIconColor else colors.favoriteInactive
    )
}

@Composable
private fun BoxScope.moreIconContent(
    colors: StationListItemColors
) {
    // Uses the same end offset as the favorite icon so both action icons line up.
    Icon(
        imageVector = AppIcons.moreVertical,
        contentDescription = stringResource(R.string.station_menu_more_cd),
        modifier = Modifier
            .size(StationListItemTokens.moreActionIconSize)
            .offset(x = StationListItemTokens.actionIconVisualEndOffset),
        tint = colors.moreAction
    )
}

/**
 * Square station logo tile; shows the placeholder when there is no logo URL or [placeholderOnly] is set.
 */
@Composable
fun StationListLogoTile(
    name: String,
    logoUrl: String?,
    size: Dp = StationListItemTokens.squareLogoSize,
    modifier: Modifier = Modifier,
    placeholderOnly: Boolean = false
) {
    Box(
        modifier = modifier.size(size),
        contentAlignment = Alignment.Center
    ) {
        // A blank URL gets the placeholder too, and the null check lets logoUrl be passed as a
        // non-null String.
        if (!logoUrl.isNullOrBlank() && !placeholderOnly) {
            StationLogoImage(
                logoUrl = logoUrl,
                name = name,
                modifier = Modifier.matchParentSize(),
                shape = StationListItemTokens.logoShape,
                crossfade = false,
                contentScale = ContentScale.Fit,
                placeholderSize = size
            )
        } else {
            // The icon is 54% of the tile, e.g. a 40.dp tile gets a 21.6.dp icon.
            StationLogoPlaceholder(
                name = name,
                modifier = Modifier.matchParentSize(),
                shape = StationListItemTokens.logoShape,
                iconSize = size * 0.54f
            )
        }
    }
}
