/*
 * Renders one station as a full-width, fixed-height clickable card for car mode. The card shows a
 * logo or placeholder at the start, the name in the middle and a favorite button at the end. The
 * caller can hold back logo loading. Once loading starts for a URL, a latch keeps the image shown
 * even if deferral is requested again. Card taps and favorite taps go to separate callbacks.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppRemoteIconButton
import com.garrorel.pcradio.ui.components.FastStationLogoImage
import com.garrorel.pcradio.ui.components.StationLogoPlaceholder
import com.garrorel.pcradio.ui.components.hasLoadedStationLogo
import com.garrorel.pcradio.ui.components.resolveFavoriteIconRes
import com.garrorel.pcradio.ui.theme.StationTypographyTokens

/**
 * deferLogoLoading holds back the image only while this URL's logo is not already loaded and
 * loading has not yet started for it.
 */
@Composable
fun CarStationCard(
    name: String,
    logoUrl: String?,
    isFavorite: Boolean,
    onFavoriteClick: () -> Unit,
    onClick: () -> Unit,
    deferLogoLoading: Boolean = false
) {
    val tokens = CarStationCardTokens
    val logoShape = RoundedCornerShape(tokens.logoCornerRadius)
    val titleLargeStyle = MaterialTheme.typography.titleLarge
    // Keyed on logoUrl, so the loaded-logo check runs once per URL rather than on every
    // recomposition; a logo that is already available is never deferred.
    val hasSavedStationLogo = remember(logoUrl) { hasLoadedStationLogo(logoUrl) }
    // The latch resets whenever logoUrl changes. It starts true for a null or blank URL, so such a
    // card never counts as pending.
    var isLogoLoadStarted by remember(logoUrl) {
        mutableStateOf(logoUrl.isNullOrBlank())
    }
    // Example: with deferLogoLoading true, no loaded logo and the latch false, this is true and
    // the placeholder shows. When the caller passes false, this becomes false and the image
    // appears.
    val shouldDeferLogoLoading = deferLogoLoading && !hasSavedStationLogo && !isLogoLoadStarted
    // Sets the latch after the first composition in which loading is allowed. If deferLogoLoading
    // later goes back to true, the image is not swapped back to the placeholder.
    LaunchedEffect(logoUrl, shouldDeferLogoLoading) {
        if (!shouldDeferLogoLoading && !logoUrl.isNullOrBlank()) {
            isLogoLoadStarted = true
        }
    }

    // Padding comes before height and clickable. The card itself is cardHeight tall, it takes
    // cardHeight plus twice verticalSpacing in the layout, and the outer spacing does not respond
    // to taps.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = tokens.horizontalInset,
                vertical = tokens.verticalSpacing
            )
            .height(tokens.cardHeight)
            .clickable(onClick = onClick)
            .testTag("car_station_card"),
        shape = RoundedCornerShape(tokens.cornerRadius),
        colors = CardDefaults.cardColors(containerColor = carModeStationCardBackgroundColor)
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null or blank URL always falls through to the placeholder, even though it never
            // counts as deferred.
            if (!logoUrl.isNullOrBlank() && !shouldDeferLogoLoading) {
                FastStationLogoImage(
                    logoUrl = logoUrl,
                    contentDescription = name,
                    modifier = Modifier
                        .padding(start = tokens.contentInset)
                        .size(tokens.logoSize)
                        .clip(logoShape),
                    shape = logoShape,
                    placeholderColor = carModeStationCardImageBackgroundColor,
                    contentScale = ContentScale.Fit,
                    alignment = Alignment.Center,
                    imageSize = tokens.logoSize
                )
            } else {
                StationLogoPlaceholder(
                    contentDescription = name,
                    modifier = Modifier
                        .padding(start = tokens.contentInset)
                        .size(tokens.logoSize)
                        .clip(logoShape),
                    shape = logoShape,
                    size = 36.dp
                )
            }

            Spacer(modifier = Modifier.width(16.dp))

            // Takes the width left between the logo and the button. Font size and line height
            // shrink by the same factor, so a 22sp titleLarge becomes about 20sp. Long names wrap
            // to at most two lines.
            Text(
                text = name,
                modifier = Modifier.weight(1f),
                color = carModeStationCardContentColor,
                style = titleLargeStyle.copy(
                    fontSize = titleLargeStyle.fontSize * 0.91f,
                    fontWeight = FontWeight.Bold,
                    lineHeight = titleLargeStyle.lineHeight * 0.91f
                ),
                letterSpacing = StationTypographyTokens.nameLetterSpacing,
                maxLines = 2
            )

            AppRemoteIconButton(
                onClick = onFavoriteClick,
                modifier = Modifier.padding(end = tokens.contentInset)
            ) {
                // The icon, description and tint all switch together on isFavorite; the
                // description names the action a tap will perform.
                Icon(
                    painter = painterResource(id = resolveFavoriteIconRes(isFavorite)),
                    contentDescription = stringResource(
                        if (isFavorite) R.string.remove_from_favorites_cd else R.string.add_to_favorites_cd
                    ),
                    modifier = Modifier.size(tokens.favoriteIconSize),
                    tint = if (isFavorite) {
                        carModeStationCardFavoriteColor
                    } else {
                        carModeStationCardSecondaryContentColor
                    }
                )
            }
        }
    }
}
