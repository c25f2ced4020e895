/*
 * Provides reusable icon slots for station cards, each a composable that takes a tint and a size,
 * so callers choose a slot and supply colour and dimension at draw time. The inline slots all draw
 * one drawable resource through Icon at exactly the given size on both axes, with the given tint
 * and no content description. The slots named with numbers are not inline: each is assigned from a
 * top-level value of the same type in this package and behaves as that value does.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.garrorel.pcradio.R

internal object StationCardIcons {
    /**
     * Holds the same value as StationCardLambda1275590010, so any change there changes this slot
     * too.
     */
    val lambda1275590010: @Composable (Color, Dp) -> Unit = StationCardLambda1275590010

    val lambda681042269: @Composable (Color, Dp) -> Unit = StationCardLambda1
    /**
     * With contentDescription null, accessibility services skip this icon, so whatever control
     * wraps it has to carry its own label; the same holds for every inline slot below.
     */
    val removeFromFolderIconFirst: @Composable (Color, Dp) -> Unit =
        { tint: Color, sz: Dp ->
            Icon(
                painterResource(R.drawable.ui_icon_remove_from_folder_24),
                contentDescription = null,
                modifier = Modifier.size(sz),
                tint = tint
            )
        }

    val alarmIconFirst: @Composable (Color, Dp) -> Unit =
        { tint: Color, sz: Dp ->
            Icon(
                painterResource(R.drawable.ui_icon_alarm_24),
                contentDescription = null,
                modifier = Modifier.size(sz),
                tint = tint
            )
        }

    /**
     * Draws the same drawable with the same size and tint handling as alarmIconFirst, so the two
     * slots render identically.
     */
    val alarmIconSecond: @Composable (Color, Dp) -> Unit =
        { tint: Color, sz: Dp ->
            Icon(
                painterResource(R.drawable.ui_icon_alarm_24),
                contentDescription = null,
                modifier = Modifier.size(sz),
                tint = tint
            )
        }

    val warningIcon: @Composable (Color, Dp) -> Unit =
        { tint: Color, sz: Dp ->
            Icon(
                painterResource(R.drawable.ui_icon_warning_24),
                contentDescription = null,
                modifier = Modifier.size(sz),
                tint = tint
            )
        }

    val addFolderIcon: @Composable (Color, Dp) -> Unit =
        { tint: Color, sz: Dp ->
            Icon(
                painterResource(R.drawable.ui_icon_add_folder_24),
                contentDescription = null,
                modifier = Modifier.size(sz),
                tint = tint
            )
        }

    /**
     * Renders identically to removeFromFolderIconFirst.
     */
    val removeFromFolderIconSecond: @Composable (Color, Dp) -> Unit =
        { tint: Color, sz: Dp ->
            Icon(
                painterResource(R.drawable.ui_icon_remove_from_folder_24),
                contentDescription = null,
                modifier = Modifier.size(sz),
                tint = tint
            )
        }

    val infoIcon: @Composable (Color, Dp) -> Unit =
        { tint: Color, sz: Dp ->
            Icon(
                painterResource(R.drawable.ui_icon_info_24),
                contentDescription = null,
                modifier = Modifier.size(sz),
                tint = tint
            )
        }

    /**
     * Holds the same value as StationCardLambda2.
     */
    val lambda751760974: @Composable (Color, Dp) -> Unit = StationCardLambda2
}
