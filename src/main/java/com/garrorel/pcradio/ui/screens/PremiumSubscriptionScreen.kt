package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.PremiumEntryTokens
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens
import com.garrorel.pcradio.ui.theme.resolvePremiumEntryColors

/**
 * Card shown for an active premium subscription, with an optional second line for the expiration
 * text.
 */
@Composable
fun PremiumActiveCard(expirationText: String?) {
    val colorScheme = MaterialTheme.colorScheme
    // Always passes subscriptionActive = true, so this card uses the active palette regardless of
    // any other state.
    val premiumColors = resolvePremiumEntryColors(colorScheme, subscriptionActive = true)

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(AppCornerRadiusTokens.card),
        colors = CardDefaults.cardColors(
            containerColor = premiumColors.container,
            contentColor = colorScheme.onSurface,
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = PremiumEntryTokens.minHeight)
                .padding(
                    horizontal = PremiumEntryTokens.horizontalPadding,
                    vertical = PremiumEntryTokens.verticalPadding,
                ),
            horizontalArrangement = Arrangement.spacedBy(PremiumEntryTokens.leadingTextSpacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(PremiumEntryTokens.iconBackdropSize)
                    .background(premiumColors.iconContainer, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ui_icon_premium_24),
                    contentDescription = null,
                    modifier = Modifier.size(PremiumEntryTokens.iconSize),
                    tint = premiumColors.icon,
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(PremiumEntryTokens.subtitleSpacing),
            ) {
                Text(
                    text = stringResource(R.string.premium_active_label),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.SemiBold,
                )
                // A null or blank expiration string hides the subtitle row entirely, so no empty
                // gap is left. The check also smart-casts the value to non-null String for the
                // Text below.
                if (!expirationText.isNullOrBlank()) {
                    Text(
                        text = expirationText,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}
