/*
 * Maps the current Material color scheme onto car-mode color roles through composable getters, so
 * each read follows the active theme. Raised surfaces come from carModeRaisedSurface, which blends
 * the card surface toward onSurface: 0.05 for plain buttons and 0.08 for elevated buttons and
 * image backdrops. Icons, secondary text and secondary card content all resolve to the theme's
 * chrome icon color. resolveCarModeButtonChromeColors takes a plain scheme and is not composable,
 * so it can be called outside composition.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import com.garrorel.pcradio.ui.theme.appChromeIconColor
import com.garrorel.pcradio.ui.theme.appContentCardSurface
import com.garrorel.pcradio.ui.theme.appFavoriteIconColor

// Blends the card surface toward onSurface by the given fraction.
internal fun carModeRaisedSurface(
    scheme: ColorScheme,
    fraction: Float
): Color =
    lerp(
        start = scheme.appContentCardSurface,
        stop = scheme.onSurface,
        fraction = fraction
    )

internal val carModeBackgroundColor: Color
    @Composable get() = MaterialTheme.colorScheme.background

internal val carModeIconColor: Color
    @Composable get() = resolveCarModeReadableContentColor(MaterialTheme.colorScheme)

internal val carModeSecondaryTextColor: Color
    @Composable get() = resolveCarModeReadableContentColor(MaterialTheme.colorScheme)

internal val carModePrimaryTextColor: Color
    @Composable get() = MaterialTheme.colorScheme.onSurface

internal val carModeButtonBackgroundColor: Color
    @Composable get() = carModeRaisedSurface(MaterialTheme.colorScheme, 0.05f)

internal val carModeSliderFillStartColor: Color
    @Composable get() = MaterialTheme.colorScheme.primaryContainer

internal val carModeSliderFillEndColor: Color
    @Composable get() = MaterialTheme.colorScheme.primary

internal val carModeStationCardBackgroundColor: Color
    @Composable get() = MaterialTheme.colorScheme.appContentCardSurface

internal val carModeStationCardContentColor: Color
    @Composable get() = MaterialTheme.colorScheme.onSurface

internal val carModeStationCardSecondaryContentColor: Color
    @Composable get() = resolveCarModeReadableContentColor(MaterialTheme.colorScheme)

internal val carModeSelectedContentColor: Color
    @Composable get() = MaterialTheme.colorScheme.onPrimaryContainer

internal val carModeStationCardFavoriteColor: Color
    @Composable get() = MaterialTheme.colorScheme.appFavoriteIconColor

/**
 * Reuses the elevated button color, so image backdrops and elevated buttons stay identical; the
 * getter is read at call time, so declaration order does not matter.
 */
internal val carModeStationCardImageBackgroundColor: Color
    @Composable get() = carModeButtonElevatedBackgroundColor

internal val carModeButtonElevatedBackgroundColor: Color
    @Composable get() = carModeRaisedSurface(MaterialTheme.colorScheme, 0.08f)

internal fun resolveCarModeReadableContentColor(
    colorScheme: ColorScheme
): Color {
    // Single mapping point shared by icons, secondary text and secondary card content, so changing
    // it changes all three.
    return colorScheme.appChromeIconColor
}

internal fun resolveCarModeButtonChromeColors(
    colorScheme: ColorScheme,
    useContainerFill: Boolean = false,
): CarModeButtonChromeColors =
    CarModeButtonChromeColors(
        fill = if (useContainerFill) {
            // With useContainerFill the fill is primaryContainer; otherwise it matches
            // carModeButtonBackgroundColor's 0.05 blend, and the glow is primary at 0.08 alpha
            // either way.
            colorScheme.primaryContainer
        } else {
            carModeRaisedSurface(colorScheme, 0.05f)
        },
        glow = colorScheme.primary.copy(alpha = 0.08f)
    )
