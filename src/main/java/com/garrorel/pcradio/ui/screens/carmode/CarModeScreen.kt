package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.PlayerArtworkCard
import com.garrorel.pcradio.ui.components.StationLogoImage
import com.garrorel.pcradio.ui.theme.StationTypographyTokens

@Composable
fun CarCarouselSeeAllTile(
    contentDescription: String,
    onClick: () -> Unit
) {
    val logoShape = RoundedCornerShape(CarModeTokens.carouselLogoCornerRadius)

    // The whole column is the click target, so the logo and the label react together. The shape
    // passed is the logo's rounded shape.
    Column(
        modifier = Modifier
            .width(CarModeTokens.carouselCardSize)
            .carModeTvRemoteClick(
                shape = logoShape,
                onClick = onClick
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The fill is transparent, so only the look from carModeButtonChrome shows behind the
        // chevron.
        Surface(
            shape = logoShape,
            color = Color.Transparent,
            modifier = Modifier
                .requiredSize(CarModeTokens.carouselLogoSize)
                .carModeButtonChrome(logoShape, true)
        ) {
            Box(contentAlignment = Alignment.Center) {
                 // The caller's contentDescription sits on the icon, while the visible label below
                 // is always the fixed "all" string.
                 Icon(
                     painter = painterResource(R.drawable.ui_icon_chevron_right_24),
                     contentDescription = contentDescription,
                     modifier = Modifier.size(CarModeTokens.carouselSeeAllIconSize),
                     tint = carModeSelectedContentColor.copy(alpha = 0.95f)
                 )
             }
        }

        // Same 8dp gap and text style as the station tile, so the see-all label lines up with the
        // station names.
        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = stringResource(R.string.action_all),
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.bodyMedium,
            color = carModePrimaryTextColor.copy(alpha = 0.92f),
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
fun CarCarouselStationTile(
    item: CarStationListItem,
    onClick: () -> Unit
) {
    val logoShape = RoundedCornerShape(CarModeTokens.carouselLogoCornerRadius)

    Column(
        modifier = Modifier
            .width(CarModeTokens.carouselCardSize)
            .carModeTvRemoteClick(
                shape = logoShape,
                onClick = onClick
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Surface(
            shape = logoShape,
            color = carModeStationCardBackgroundColor,
            modifier = Modifier.requiredSize(CarModeTokens.carouselLogoSize)
        ) {
            // Fit scales the whole logo inside the square without cropping, and any leftover space
            // shows the image background color.
            StationLogoImage(
                logoUrl = item.logoUrl,
                contentDescription = item.name,
                modifier = Modifier.fillMaxSize(),
                shape = logoShape,
                backgroundColor = carModeStationCardImageBackgroundColor,
                contentScale = ContentScale.Fit
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        // One line with an ellipsis keeps every tile the same height, however long the station
        // name is.
        Text(
            text = item.name,
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.bodyMedium,
            color = carModePrimaryTextColor.copy(alpha = 0.92f),
            letterSpacing = StationTypographyTokens.nameLetterSpacing,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
fun CarCenterLogo(
    logoUrl: String,
    title: String,
    subtitle: String,
    placeholderIcon: Int?,
    placeholderIconDescription: String?,
    isCarouselActive: Boolean,
    logoSize: Dp,
    elevation: Dp,
    modifier: Modifier = Modifier
) {
    // A blank subtitle falls back to the title
    val artworkTitle = subtitle.ifBlank { title }
    // Width and height both get logoSize, and the modifier is sized to logoSize as well, so the
    // artwork stays square. The title and the derived artworkTitle go in as separate arguments.
    PlayerArtworkCard(
        placeholderIcon,
        logoUrl,
        placeholderIconDescription,
        isCarouselActive,
        title,
        artworkTitle,
        1f,
        logoSize,
        logoSize,
        carModeButtonElevatedBackgroundColor,
        elevation,
        0L,
        modifier.size(logoSize)
    )
}
