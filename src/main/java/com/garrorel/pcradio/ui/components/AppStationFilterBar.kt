/*
 * Lays out a full-width row with caller-supplied filter selectors first and a circular button last
 * that triggers onAdditionalClick. A numeric badge and the icon tint on that button both come from
 * count. The selectors run inside the row's scope, so they share its token spacing and bottom
 * alignment with the button.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.RowScope
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.icons.AppIcons

@Composable
fun AppStationFilterBar(
    count: Int,
    onAdditionalClick: () -> Unit,
    modifier: Modifier = Modifier,
    buttonModifier: Modifier = Modifier,
    selectors: @Composable RowScope.() -> Unit,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppDropdownFilterChipTokens.spacing),
        verticalAlignment = Alignment.Bottom,
    ) {
        // Selectors are placed before the button, so the button always ends the row whatever the
        // selectors emit.
        selectors()
        AppIconActionButton(
            onClick = onAdditionalClick,
            modifier = buttonModifier.background(
                resolveAppDropdownFilterChipColors(MaterialTheme.colorScheme, false).container,
                CircleShape,
            ),
            size = AppDropdownFilterChipTokens.rowHeight,
            shape = CircleShape,
        ) {
            BadgedBox(
                badge = {
                    if (count > 0) {
                        // One token is used for both axes and negated on y, so a token of d shifts
                        // the badge by (d, -d), that is, right and up toward the corner.
                        Badge(
                            modifier = Modifier.offset(
                                x = AppStationFilterBarTokens.countBadgeOffset,
                                y = -AppStationFilterBarTokens.countBadgeOffset,
                            ),
                        ) { Text(count.toString()) }
                    }
                },
            ) {
                Icon(
                    imageVector = AppIcons.chevronRight,
                    contentDescription = stringResource(R.string.catalog_additional_parameters),
                    modifier = Modifier.size(AppStationFilterBarTokens.iconSize),
                    tint = if (count > 0) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                )
            }
        }
    }
}
