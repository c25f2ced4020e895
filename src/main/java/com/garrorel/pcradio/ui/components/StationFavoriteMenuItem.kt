/*
 * Builds the favorite toggle row of a station's action sheet: isFavorite picks the label, icon,
 * tint and callback, and these go to the shared sheet item. The click lambda is remembered per
 * chosen callback, so it keeps its identity across recompositions until that callback changes. The
 * row is enabled only when the chosen callback is non-null.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.theme.appFavoriteIconColor

/**
 * The add/remove-favorite entry of a station's action sheet. Shows "remove" when isFavorite is
 * true and "add" otherwise. If both callbacks are null, nothing is drawn.
 */
@Composable
fun StationFavoriteMenuItem(
    isFavorite: Boolean,
    onAdd: (() -> Unit)?,
    onRemove: (() -> Unit)?,
) {
    // The tap goes to onRemove for a favorite and to onAdd otherwise.
    val onClick = if (isFavorite) onRemove else onAdd
    // This return comes before any composable call, so with both callbacks null the item composes
    // nothing; onClick is computed above but goes unused in that case.
    if (onAdd == null && onRemove == null) return
    // The item can show yet stay disabled when only the other callback is given, for example a
    // favorite with onRemove null.
    AppActionBottomSheetItem(
        text = stringResource(if (isFavorite) R.string.station_menu_remove_favorite else R.string.station_menu_add_favorite),
        onClick = remember(onClick) { { onClick?.invoke() } },
        enabled = onClick != null,
        icon = { iconColor, iconSize ->
            // A favorite ignores the supplied tint and uses the theme's favorite color. No content
            // description: the item label already names the action.
            Icon(
                painter = painterResource(resolveFavoriteIconRes(isFavorite)),
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                tint = if (isFavorite) MaterialTheme.colorScheme.appFavoriteIconColor else iconColor,
            )
        },
    )
}
