/*
 * Renders a dismissible prompt as a rounded translucent surface holding one row: a location icon
 * in a tinted circle, a message of up to two lines, then two text buttons. The caller supplies all
 * text and both click callbacks, so the card keeps no state of its own. Sizes, spacing and the
 * corner radius come from HomeCountryPromptTokens. Colors follow the system dark-mode setting as
 * well as the theme's color scheme.
 */
package com.garrorel.pcradio.ui.home.components

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppTextButton

@Composable
fun HomeCountryPromptCard(
    message: String,
    actionLabel: String,
    dismissLabel: String,
    onActionClick: () -> Unit,
    onDismissClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colorScheme = MaterialTheme.colorScheme
    val isDarkTheme = isSystemInDarkTheme()
    // The fill is chosen from the system dark-mode setting, not from colorScheme, so a light app
    // theme on a dark-mode device still gets the dark translucent fill.
    val containerColor = if (isDarkTheme) {
        Color(0xFF162033).copy(alpha = 0.58f)
    } else {
        Color.White.copy(alpha = 0.90f)
    }
    // Primary at 12% alpha on dark and 8% on light gives the icon a faint backdrop in its own hue.
    val iconContainerColor = colorScheme.primary.copy(alpha = if (isDarkTheme) 0.12f else 0.08f)
    // Both elevations are zero, so only the translucent fill and the rounded shape set the card
    // apart from what lies behind it.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(HomeCountryPromptTokens.cornerRadius),
        color = containerColor,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(HomeCountryPromptTokens.contentPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The clip also bounds anything drawn inside the box to the circle.
            Box(
                modifier = Modifier
                    .size(HomeCountryPromptTokens.iconContainerSize)
                    .clip(CircleShape)
                    .background(iconContainerColor, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // A null contentDescription marks the icon as decorative, so accessibility
                // services read only the message and the button labels.
                Icon(
                    painter = painterResource(R.drawable.ui_icon_location_24),
                    contentDescription = null,
                    tint = colorScheme.primary,
                    modifier = Modifier.size(HomeCountryPromptTokens.iconSize),
                )
            }

            Spacer(modifier = Modifier.width(HomeCountryPromptTokens.iconSpacing))

            // weight(1f) gives the message whatever width remains after the icon, spacers and
            // buttons are measured. Long text wraps to a second line and then ends in an ellipsis
            // instead of pushing the buttons out of the row.
            Text(
                text = message,
                color = colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )

            Spacer(modifier = Modifier.width(HomeCountryPromptTokens.messageActionsSpacing))

            Row(
                horizontalArrangement = Arrangement.spacedBy(HomeCountryPromptTokens.actionSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AppTextButton(
                    onClick = onActionClick,
                    contentPadding = HomeCountryPromptTokens.actionPadding,
                ) {
                    Text(
                        text = actionLabel,
                        color = colorScheme.primary,
                    )
                }
                // onSurfaceVariant rather than primary makes dismiss read as the secondary choice.
                AppTextButton(
                    onClick = onDismissClick,
                    contentPadding = HomeCountryPromptTokens.actionPadding,
                ) {
                    Text(
                        text = dismissLabel,
                        color = colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}
