package com.garrorel.pcradio.ui.screens

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.PlayerArtworkCard
import com.garrorel.pcradio.ui.theme.LocalAppDialogSurfaceColor

@Composable
fun FullScreenPlayerFolderDialogTheme(
    palette: FullScreenPlayerPalette,
    content: @Composable () -> Unit
) {
    val containerColor = resolveFullScreenPlayerDialogContainerColor(palette)
    // MaterialTheme.colorScheme.primary is read here, before the nested MaterialTheme is entered,
    // so the outer theme's accent is kept.
    val colorScheme = darkColorScheme(
        primary = MaterialTheme.colorScheme.primary,
        background = containerColor,
        surface = containerColor
    )
    // Dialogs reading LocalAppDialogSurfaceColor get the same container color as the scheme's
    // background and surface, so their surfaces match the dialog theme.
    CompositionLocalProvider(LocalAppDialogSurfaceColor provides containerColor) {
        MaterialTheme(
            colorScheme = colorScheme,
            content = content
        )
    }
}

@Composable
fun FullScreenPlayerHeroArtwork(
    @DrawableRes placeholderRes: Int?,
    title: String?,
    glyph: String?,
    showEffects: Boolean,
    imageContentDescription: String,
    imageUrl: String?,
    accentColor: Color,
    surfaceColor: Color,
    cornerRadius: Dp,
    artworkSize: Dp = FullScreenPlayerTokens.artworkExpandedHeight,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // Box stacks children in order, so this glow is drawn behind the card. It is 32dp larger
        // than the artwork, 16dp past each edge; a 240dp artwork gets a 272dp glow.
        Box(
            modifier = Modifier
                .size(artworkSize + 32.dp)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            accentColor.copy(alpha = 0.34f),
                            Color.Transparent
                        )
                    ),
                    shape = CircleShape
                )
                .blur(22.dp)
        )
        // ambientColor is transparent because the shadow comes from the modifier below, which uses
        // the same corner radius as the card.
        PlayerArtworkCard(
            placeholderRes = placeholderRes,
            title = title,
            glyph = glyph,
            showEffects = showEffects,
            imageContentDescription = imageContentDescription,
            imageUrl = imageUrl,
            blurRatio = 1f,
            width = artworkSize,
            height = artworkSize,
            surfaceColor = surfaceColor,
            cornerRadiusValue = cornerRadius,
            ambientColor = Color.Transparent,
            modifier = Modifier.shadow(
                elevation = FullScreenPlayerTokens.artworkShadowElevation,
                shape = RoundedCornerShape(cornerRadius)
            )
        )
    }
}
@Composable
private fun FullScreenPlayerLandscapeRelatedPaneDivider(
    surfaceColor: Color,
    collapseIconTint: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The outer box sets the touch width, and the thin line inside sets the visual width, so the
    // hit area can be wider than what is drawn.
    Box(
        modifier = modifier
            .fillMaxHeight()
            .width(FullScreenPlayerLandscapeRelatedPaneDividerTouchWidth)
            .testTag("fullscreen_player_landscape_related_divider"),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(FullScreenPlayerLandscapeRelatedPaneDividerWidth)
                .clip(RoundedCornerShape(percent = 50))
                .background(surfaceColor.copy(alpha = 0.28f))
                .align(Alignment.Center)
        )
        // The divider is the expanded-state control, so the button is always built with collapsed
        // = false here.
        FullScreenPlayerLandscapeRelatedPaneToggleButton(
            collapsed = false,
            surfaceColor = surfaceColor,
            collapseIconTint = collapseIconTint,
            onClick = onClick,
            modifier = Modifier.testTag("fullscreen_player_landscape_related_collapse")
        )
    }
}

@Composable
private fun FullScreenPlayerLandscapeRelatedPaneToggleButton(
    collapsed: Boolean,
    surfaceColor: Color,
    collapseIconTint: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // When collapsed, the left arrow offers to reopen the pane; otherwise the right chevron hides
    // it.
    val collapseIconRes = if (collapsed) {
        R.drawable.ui_icon_arrow_left_24
    } else {
        R.drawable.ui_icon_chevron_right_24
    }
    val collapseContentDescription = if (collapsed) {
        "Show related stations"
    } else {
        "Hide related stations"
    }
    Surface(
        onClick = onClick,
        modifier = modifier.size(FullScreenPlayerLandscapeRelatedPaneHandleSize),
        shape = CircleShape,
        color = surfaceColor.copy(alpha = 0.94f),
        contentColor = collapseIconTint,
        shadowElevation = 4.dp
    ) {
        Icon(
            painter = painterResource(collapseIconRes),
            contentDescription = collapseContentDescription
        )
    }
}
