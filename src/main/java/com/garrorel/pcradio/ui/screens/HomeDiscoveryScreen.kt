package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.NetworkErrorBanner
import com.garrorel.pcradio.ui.components.resolveNetworkErrorUiModel
import com.garrorel.pcradio.ui.home.HomeSectionLoadState
import com.garrorel.pcradio.ui.home.HomeSectionTitle
import com.garrorel.pcradio.ui.home.resolveHomeSectionActionChipBorderColor
import com.garrorel.pcradio.ui.home.resolveHomeSectionActionChipContainerColor
import com.garrorel.pcradio.ui.theme.appDiscoveryTypography

@Composable
fun HomeCatalogCtaCard(
    title: String,
    onClick: () -> Unit,
    iconRes: Int? = null,
    iconContentDescription: String? = null,
) {
    val colorScheme = MaterialTheme.colorScheme
    val container = resolveHomeSectionActionChipContainerColor(colorScheme)
    val border = resolveHomeSectionActionChipBorderColor(colorScheme)

    // The padding sits in the modifier passed to Surface, so it acts as an outer margin that is
    // neither filled nor clickable; the zero bottom lets the card sit directly on the next item.
    Surface(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .testTag("home_catalog_cta")
            .padding(
                start = HomeDiscoveryTokens.screenHorizontalPadding,
                top = HomeDiscoveryTokens.ctaCardTopPadding,
                end = HomeDiscoveryTokens.screenHorizontalPadding,
                bottom = 0.dp,
            ),
        shape = CircleShape,
        color = container,
        contentColor = colorScheme.primary,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(1.dp, border),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(HomeDiscoveryTokens.ctaCardPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon and its spacer appear together, so without an icon the title starts at the
            // padding edge.
            if (iconRes != null) {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = iconContentDescription,
                    tint = colorScheme.primary.copy(alpha = 0.9f),
                )
                Spacer(Modifier.width(12.dp))
            }
            // Weight 1 gives the title all leftover width, keeping the chevron pinned to the end;
            // long titles ellipsize after two lines.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.appDiscoveryTypography.compactCardTitle,
                color = colorScheme.onSurfaceVariant,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.width(12.dp))

            // The chevron is decorative, so a null description keeps screen readers from
            // announcing it.
            Icon(
                painter = painterResource(R.drawable.ui_icon_chevron_right_24),
                contentDescription = null,
                tint = colorScheme.primary.copy(alpha = 0.9f),
            )
        }
    }
}

// Shows an error banner on failure, nothing once loaded, and a loading section otherwise.
@Composable
fun HomeDeferredSectionPlaceholder(state: HomeSectionLoadState?, title: String, onRetry: () -> Unit) {
    when {
        // Error is checked before loaded, so a failure shows even if loaded is also true; a null
        // state falls through to the loading section.
        state?.error != null -> {
            // The title stays above the banner so the user can tell which section failed.
            HomeSectionTitle(title)
            NetworkErrorBanner(
                uiModel = resolveNetworkErrorUiModel(state.error),
                onRetry = onRetry,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = HomeDiscoveryTokens.screenHorizontalPadding,
                    ),
            )
            Spacer(modifier = Modifier.height(HomeDiscoveryTokens.sectionSpacing))
        }
        // Once loaded, this placeholder draws nothing.
        state?.loaded == true -> Unit
        else -> HomeDiscoveryStationsLoadingSection(title)
    }
}
