/*
 * Shows a row of two actions in a station bottom sheet, like and dislike, and passes each click
 * straight to the matching callback. The caller's modifier styles the whole row.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R

@Composable
fun StationActionBottomSheetReactionRow(
    onLike: () -> Unit,
    onDislike: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each item gets weight(1f), so the two split the row width equally.
    AppActionBottomSheetTwoColumnRow(modifier = modifier) {
        // The icon lambda ignores both of its parameters, so the icon looks the same in every
        // state. It has no content description, leaving the text label as the item's only
        // description.
        AppActionBottomSheetItem(
            text = stringResource(R.string.station_menu_like),
            onClick = onLike,
            modifier = Modifier.weight(1f),
            icon = { _, _ ->
                Icon(
                    imageVector = Icons.Filled.ThumbUp,
                    contentDescription = null,
                )
            },
        )
        // Works like the like item, but uses the dislike label, icon and callback.
        AppActionBottomSheetItem(
            text = stringResource(R.string.station_menu_dislike),
            onClick = onDislike,
            modifier = Modifier.weight(1f),
            icon = { _, _ ->
                Icon(
                    imageVector = Icons.Filled.ThumbDown,
                    contentDescription = null,
                )
            },
        )
    }
}
