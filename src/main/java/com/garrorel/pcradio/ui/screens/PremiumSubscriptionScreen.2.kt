package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppDiscoveryScreenHeaderLayout
import com.garrorel.pcradio.ui.components.resolveAppPopupSurfaceContainerColor
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.appDiscoveryTypography
import com.garrorel.pcradio.ui.theme.premiumPositiveColor
import com.garrorel.pcradio.ui.theme.resolvePremiumEntryColors

@Composable
fun PremiumBenefits(active: Boolean = false) {
    val premiumEntryColors = resolvePremiumEntryColors(MaterialTheme.colorScheme, active = active)
    // The active layout uses the larger content spacing between rows, and the inactive layout uses
    // the tighter element spacing.
    Column(
        verticalArrangement = Arrangement.spacedBy(
            if (active) AppSpacingTokens.content else AppSpacingTokens.element,
        ),
        modifier = Modifier.fillMaxWidth(),
    ) {
        // Benefits are shown in this fixed order.
        listOf(
            R.string.premium_benefit_no_ads,
            R.string.premium_benefit_extra_settings,
            R.string.premium_benefit_sound_processing,
        ).forEach { benefitRes ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The Box is always present so both states share one row structure. Only the
                // active state gives it a fixed size and a circular backdrop. The inactive state
                // adds nothing, so the Box just wraps the icon.
                Box(
                    modifier = Modifier
                        .then(
                            if (active) {
                                Modifier
                                    .size(PremiumSubscriptionTokens.activeBenefitIconBackdropSize)
                                    .background(
                                        color = premiumEntryColors.container,
                                        shape = CircleShape,
                                    )
                            } else {
                                Modifier
                            },
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // The icon is decorative because the text beside it carries the meaning, so
                    // accessibility services skip it.
                    Icon(
                        AppIcons.check,
                        contentDescription = null,
                        modifier = Modifier.size(PremiumSubscriptionTokens.benefitIconSize),
                        tint = MaterialTheme.colorScheme.premiumPositiveColor,
                    )
                }
                // weight(1f) gives the text the width left after the icon and spacing, so long
                // strings wrap instead of pushing the icon out of the row.
                Text(
                    text = stringResource(benefitRes),
                    color = if (active) {
                        MaterialTheme.colorScheme.onSurface
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                    style = MaterialTheme.appDiscoveryTypography.screenSubtitle,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

@Composable
private fun PremiumFeedbackSnackbar(message: String) {
    Surface(
        color = resolveAppPopupSurfaceContainerColor(MaterialTheme.colorScheme),
        contentColor = MaterialTheme.colorScheme.onSurface,
        shape = RoundedCornerShape(AppCornerRadiusTokens.surface),
        tonalElevation = 0.dp,
        shadowElevation = 2.dp,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text(
            text = message,
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 18.dp),
        )
    }
}

@Composable
private fun PremiumHero() {
    AppDiscoveryScreenHeaderLayout(
        {
            Text(
                text = stringResource(R.string.home_title),
                style = MaterialTheme.appDiscoveryTypography.screenTitle,
                color = MaterialTheme.colorScheme.onSurface,
            )
        },
        {
            // The second header slot gets a 1 dp spacer and no visible content.
            Spacer(modifier = Modifier.size(1.dp))
        },
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 2.dp),
        AppSpacingTokens.content,
    )
}
