package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.appDiscoveryTypography
import com.garrorel.pcradio.ui.theme.premiumPositiveColor

/**
 * Fills the card width so the title wraps within the card instead of sizing to its text.
 */
val PremiumPromoTitle: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.premium_promo_title),
        modifier = Modifier.fillMaxWidth(),
        style = MaterialTheme.appDiscoveryTypography.primaryCardTitle
    )
}

/**
 * Benefits are listed in the order of the resource list below, each with a check mark.
 */
val PremiumBenefitsList: @Composable () -> Unit = {
    Column(
        verticalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
        horizontalAlignment = Alignment.Start
    ) {
        // Adding a string resource here adds one more benefit row; no other change is needed.
        listOf(
            R.string.premium_benefit_no_ads,
            R.string.premium_promo_extra_settings,
            R.string.premium_promo_eq_fx
        ).forEach { textRes ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
                verticalAlignment = Alignment.Top
            ) {
                // Top alignment keeps the check beside the first line when a benefit wraps. A null
                // description makes screen readers skip the icon and read only the text.
                Icon(
                    imageVector = AppIcons.check,
                    contentDescription = null,
                    modifier = Modifier.size(PremiumPromoTokens.checkSize),
                    tint = MaterialTheme.colorScheme.premiumPositiveColor
                )
                Text(
                    text = stringResource(textRes),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

/**
 * Fit scales the drawable to lie fully inside the fixed width and height box, keeping its aspect
 * ratio, so part of the box may stay empty.
 */
val PremiumPromoRocket: @Composable () -> Unit = {
    Image(
        painter = painterResource(R.drawable.premium_promo_rocket),
        contentDescription = null,
        modifier = Modifier
            .width(PremiumPromoTokens.illustrationWidth)
            .height(PremiumPromoTokens.illustrationHeight),
        contentScale = ContentScale.Fit
    )
}
