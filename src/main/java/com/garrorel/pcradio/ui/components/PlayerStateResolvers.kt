/*
 * Stateless helpers that turn player inputs into display choices for the bottom player bar:
 * container height for each UI state, the mini player's end corner radius, which palette to show,
 * icon and string resources, and derived button and spectrum colours. Each function reads only its
 * arguments and shared tokens, so callers can recompute them on every recomposition. The
 * file-level annotations compile these functions into the BottomPlayerBarKt facade class.
 */
@file:JvmMultifileClass
@file:JvmName("BottomPlayerBarKt")

package com.garrorel.pcradio.ui.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.theme.StationTypographyTokens
import kotlin.comparisons.maxOf

fun resolvePlayerContainerHeight(
    state: PlayerUiState,
    viewportWidthDp: Int,
    viewportHeightDp: Int,
    fontScale: Float = 1f,
    isCompactDevice: Boolean = false,
    hasSleepTimerBadge: Boolean = false
): Float {
    // The when has no else branch, so it must cover every PlayerUiState. Each branch returns a
    // height in dp as a raw Float.
    return when (state) {
        PlayerUiState.MINI -> {
            resolveBottomPlayerBarMetrics(
                viewportWidthDp,
                viewportHeightDp,
                fontScale,
                hasSleepTimerBadge
            ).height.value
        }
        PlayerUiState.MICRO -> {
            // For example, a width scale of 1 and a fontScale of 1.5 give 24, so the height
            // becomes the larger of microHeight and 36 dp.
            val lineSpacing = StationTypographyTokens.compactWidthScale(viewportWidthDp) * 16f * fontScale
            maxOf(
                BottomPlayerBarTokens.microHeight,
                lineSpacing.dp + 12.dp
            ).value
        }
    }
}

// Consumes DirectionDown key events and moves focus to the given target on key down.
fun Modifier.tvMoveDownTo(targetFocusRequester: FocusRequester?): Modifier {
    // With no target the modifier is returned unchanged, so Down key events pass on as usual.
    if (targetFocusRequester == null) return this
    return onPreviewKeyEvent { event ->
        if (event.key == Key.DirectionDown) {
            if (event.type == KeyEventType.KeyDown) {
                targetFocusRequester.requestFocus()
            }
            // Returning true for both the press and the release consumes the whole key action, so
            // no other handler also acts on it.
            true
        } else {
            false
        }
    }
}

fun resolveFavoriteMenuTitleRes(isFavorite: Boolean): Int {
    return if (isFavorite) {
        R.string.station_menu_remove_favorite
    } else {
        R.string.station_menu_add_favorite
    }
}

fun resolveMiniPlayerEndCornerRadius(
    viewportWidthDp: Int,
    viewportHeightDp: Int
): Dp {
    // Only a landscape viewport at least 840 dp wide qualifies: 900x500 does, while 800x400 and
    // 840x900 do not.
    return if (viewportWidthDp > viewportHeightDp && viewportWidthDp >= 840) {
        BottomPlayerBarTokens.wideLandscapeRightCornerRadius
    } else {
        BottomPlayerBarTokens.containerRightCornerRadius
    }
}

fun resolveMiniPlayerPalette(
    shouldUseContrastCorrections: Boolean,
    logoPalette: MiniPlayerPalette,
    themePalette: MiniPlayerPalette
): MiniPlayerPalette {
    return if (shouldUseContrastCorrections) logoPalette else themePalette
}

fun resolveMiniPlayerPaletteAfterLogoLoad(
    currentPalette: MiniPlayerPalette,
    loadedLogoPalette: MiniPlayerPalette?,
    fallbackPalette: MiniPlayerPalette,
    shouldUseLogoPalette: Boolean
): MiniPlayerPalette {
    if (!shouldUseLogoPalette) return fallbackPalette
    // A null logo palette keeps the current palette instead of switching to the fallback.
    return loadedLogoPalette ?: currentPalette
}

fun resolveMiniPlayerPlayButtonColor(accentColor: Color): Color {
    // Accents lighter than 0.68 luminance are moved 20% toward black; darker accents are used as
    // given.
    return if (accentColor.luminance() > 0.68f) {
        androidx.compose.ui.graphics.lerp(accentColor, Color.Black, fraction = 0.2f)
    } else {
        accentColor
    }
}

fun resolvePlayPauseIconRes(isPlaying: Boolean): Int {
    return if (isPlaying) R.drawable.ui_icon_pause_filled_24 else R.drawable.ui_icon_play_filled_24
}

fun resolvePlayerIsPlaying(
    useLocalPlaybackForUi: Boolean,
    localIsPlaying: Boolean,
    remoteIsPlaying: Boolean
): Boolean {
    return if (useLocalPlaybackForUi) localIsPlaying else remoteIsPlaying
}

fun resolvePlayerSpectrumColor(
    dominantColor: Color,
    primaryColor: Color
): Color {
    // Alpha is forced to 1 so that translucent inputs do not affect the blend or the luminance
    // test.
    val accentSurface = primaryColor.copy(alpha = 1f)
    val dominantSurface = dominantColor.copy(alpha = 1f)
    // The background is 70% dominant colour and 30% accent.
    val mixedBackground = lerp(dominantSurface, accentSurface, fraction = 0.3f)
    val bestContrastColor = if (accentSurface.luminance() > 0.5f) Color.Black else Color.White
    // Over a light accent the mix moves 22% toward black, otherwise 18% toward white. For example,
    // an accent luminance of 0.6 gets the black blend.
    return lerp(mixedBackground, bestContrastColor, fraction = if (accentSurface.luminance() > 0.5f) 0.22f else 0.18f)
        .copy(alpha = 1f)
}
