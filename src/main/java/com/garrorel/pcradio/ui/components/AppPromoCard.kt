/*
 * Draws a promotional card with artwork on the left and, to its right, a column holding the title,
 * an optional short text, an optional description and an outlined action button aligned to the
 * end. The whole row and the button both call the same onClick. The expanded flag switches the
 * texts from unlimited lines to fixed caps, so expanded cards keep a steady height.
 * rememberShouldUseTvRemoteFocusVisuals decides whether the button can take focus apart from the
 * row.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.promo.PromoArtwork
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.PromoPreviewTokens

@Composable
fun AppPromoCard(
    title: String,
    description: String?,
    shortText: String?,
    artwork: String?,
    actionText: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    expanded: Boolean = false,
    verticalPadding: Dp = AppSpacingTokens.content,
) {
    // When true, the action button below is made unfocusable, leaving the row as the only focus
    // stop.
    val shouldUseTvRemoteFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()

    // The press modifier comes before padding, so its pressed area and medium shape span the
    // padded row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .appSelectionListItemPress(
                onClick = onClick,
                shape = MaterialTheme.shapes.medium,
            )
            .padding(
                horizontal = AppSpacingTokens.content,
                vertical = verticalPadding,
            )
            .testTag("app_promo_card"),
        horizontalArrangement = Arrangement.spacedBy(AppSpacingTokens.content + AppSpacingTokens.element),
        verticalAlignment = Alignment.Top,
    ) {
        // Clipped to the same medium shape used for the row's press shape.
        PromoArtwork(
            artwork,
            PromoPreviewTokens.cardIconSize,
            modifier = Modifier
                .clip(MaterialTheme.shapes.medium)
                .testTag("app_promo_card_icon"),
        )
        // weight(1f) gives the text column all the width left after the artwork and the gap beside
        // it.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(AppSpacingTokens.element),
        ) {
            // When expanded, the title is capped at two lines with an ellipsis; otherwise it wraps
            // without limit.
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                maxLines = if (expanded) 2 else Int.MAX_VALUE,
                modifier = Modifier.testTag("app_promo_card_title"),
            )
            // Null, empty or whitespace-only short text is skipped entirely, so it adds no slot to
            // the column spacing.
            if (!shortText.isNullOrBlank()) {
                Text(
                    text = shortText,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                    maxLines = if (expanded) 1 else Int.MAX_VALUE,
                    modifier = Modifier.testTag("app_promo_card_short_text"),
                )
            }
            // An expanded card with a null description still renders an empty text whose minLines
            // of 2 reserves two lines. A non-null but empty description on a collapsed card
            // renders a one-line blank.
            if (description != null || expanded) {
                Text(
                    text = description.orEmpty(),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                    maxLines = if (expanded) 2 else Int.MAX_VALUE,
                    minLines = if (expanded) 2 else 1,
                    modifier = Modifier.testTag("app_promo_card_description"),
                )
            }
            // Uses the same onClick as the row, so both routes lead to one action.
            OutlinedButton(
                modifier = Modifier
                    .align(Alignment.End)
                    .focusProperties {
                        // Under TV remote focus visuals the button is skipped, so D-pad focus
                        // lands only on the row, which already triggers onClick.
                        canFocus = !shouldUseTvRemoteFocusVisuals
                    }
                    .testTag("app_promo_card_action"),
                onClick = onClick,
                contentPadding = PaddingValues(horizontal = AppSpacingTokens.section),
            ) {
                // Unspecified tint keeps the drawable's own colours; the null contentDescription
                // leaves the label to the text beside it.
                Icon(
                    painter = painterResource(R.drawable.promo_google_play_24),
                    contentDescription = null,
                    modifier = Modifier.size(PromoPreviewTokens.actionIconSize),
                    tint = Color.Unspecified,
                )

                // Fixed gap between the store icon and the label.
                Spacer(Modifier.width(AppSpacingTokens.element))

                Text(
                    actionText,
                    style = MaterialTheme.typography.labelMedium,
                )
            }

        }
    }
}
