/*
 * Defines the app's fixed palette and the ColorScheme extensions that choose chrome, menu, dialog,
 * badge, indicator and form colors from it. Several of these extensions treat a scheme as light or
 * dark by testing its background luminance against 0.5. A few also replace a scheme color with a
 * fixed one when it equals a given value. The two MaterialTheme properties read a composition
 * local first, so a provider above in the tree overrides the color derived from the scheme.
 */
@file:JvmName("ColorKt")

package com.garrorel.pcradio.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance

val BrandNavy950 = Color(0xFF07162D)
val BrandNavy900 = Color(0xFF0B1C3A)
val BrandNavy800 = Color(0xFF102850)
val BrandNavy700 = Color(0xFF17375F)
val BrandBlue700 = Color(0xFF0F5FC1)
val BrandBlue600 = Color(0xFF1687E8)
val BrandBlue500 = Color(0xFF4AAAF8)
val BrandBlue200 = Color(0xFFCFE9FF)
val BrandBlue100 = Color(0xFFEAF5FF)
val BrandOrange800 = Color(0xFFD66A00)
private val BrandOrange700 = Color(0xFFE18D2C)
private val BrandOrange600 = Color(0xFFF2A03C)
val BrandOrange500 = Color(0xFFFFB45A)
val BrandOrange100 = Color(0xFFFFF1DE)
val AppFavoriteActiveColor = Color(0xFFF28C00)
val AppActiveFeatureColor = Color(0xFF22C55E)

val LightThemeBackground = Color(0xFFFFFFFF)
val LightThemeSurface = Color(0xFFF7F9FB)
val LightTextPrimary = Color(0xFF1B2A41)
val LightTextSecondary = Color(0xFF60758D)
val LightOutline = Color(0xFFC8D7E6)
val LightOutlineVariant = Color(0xFFDCE7F2)
private val LightMenuSurface = LightThemeBackground

val DarkTextPrimary = Color(0xFFDCE9F7)
val DarkTextSecondary = Color(0xFF8FA7C0)
val DarkOutline = Color(0xFF55708C)
val DarkOutlineVariant = Color(0xFF28445F)
private val DarkChromeBackground = Color(0xFF0B203F)
private val DarkChromeIcon = Color(0xFFB6C7DA)
/**
 * Defaults to null, so when nothing is provided MaterialTheme.appChromeIconColor falls back to the
 * scheme.
 */
val LocalAppChromeIconColor = staticCompositionLocalOf<Color?> { null }
val LocalAppDialogSurfaceColor = staticCompositionLocalOf<Color?> { null }

/**
 * A background luminance above 0.5 counts as light, so exactly 0.5 takes the dark branch.
 */
val ColorScheme.appChromeIconColor: Color
    get() = if (background.luminance() > 0.5f) {
        // In light schemes, a variant equal to LightTextSecondary gives way to onSurface; any
        // other variant is kept.
        onSurfaceVariant.takeIf { it != LightTextSecondary } ?: onSurface
    } else {
        // In dark schemes, a variant equal to DarkTextSecondary is replaced by the fixed
        // DarkChromeIcon.
        onSurfaceVariant.takeIf { it != DarkTextSecondary } ?: DarkChromeIcon
    }

// Uses the color provided through LocalAppChromeIconColor, falling back to the scheme-derived one.
val MaterialTheme.appChromeIconColor: Color
    @Composable
    get() = LocalAppChromeIconColor.current ?: colorScheme.appChromeIconColor

/**
 * Dark schemes keep surfaceContainerLow unless it equals the one fixed navy, which is swapped for
 * DarkChromeBackground.
 */
val ColorScheme.appChromeBackground: Color
    get() = when {
        background.luminance() > 0.5f -> surfaceContainerLow
        else -> surfaceContainerLow.takeIf { it != Color(0xFF0D2348) } ?: DarkChromeBackground
    }

val ColorScheme.appMenuSurface: Color
    get() = when {
        background.luminance() > 0.5f -> LightMenuSurface
        else -> surfaceContainer
    }

/**
 * Dialogs share the chrome background, including its dark-scheme swap.
 */
val ColorScheme.appDialogSurface: Color
    get() = appChromeBackground

// Uses the color provided through LocalAppDialogSurfaceColor, falling back to the scheme-derived one.
val MaterialTheme.appDialogSurface: Color
    @Composable
    get() = LocalAppDialogSurfaceColor.current ?: colorScheme.appDialogSurface

val ColorScheme.appBottomSheetSurface: Color
    get() = background

val ColorScheme.appContentCardSurface: Color
    get() = surface

/**
 * Sets alpha rather than multiplying it, so a color already at 0.5 alpha becomes 0.68 in dark or
 * 0.72 in light.
 */
fun Color.resolveAppSecondaryTextColor(isSystemInDarkTheme: Boolean): Color =
    copy(alpha = if (isSystemInDarkTheme) 0.68f else 0.72f)

val ColorScheme.appCountBadgeContainer: Color
    get() = primaryContainer

val ColorScheme.appCountBadgeContent: Color
    get() = onPrimaryContainer

val ColorScheme.appFavoriteIconColor: Color
    get() = inversePrimary

/**
 * Here luminance below 0.5 counts as dark, so exactly 0.5 gets the light green.
 */
val ColorScheme.appActiveIndicatorColor: Color
    get() = if (background.luminance() < 0.5f) Color(0xFF81C784) else Color(0xFF2E7D32)

fun ColorScheme.appFormPlaceholderContent(enabled: Boolean): Color {
    val isDarkForm = background.luminance() < 0.5f
    // Moves the variant toward onSurface by 32% in dark schemes and by 12% in light ones.
    val baseColor = if (isDarkForm) lerp(onSurfaceVariant, onSurface, 0.32f) else lerp(onSurfaceVariant, onSurface, 0.12f)
    // Disabled keeps the blended color and only sets alpha, 0.48 in dark or 0.42 in light.
    return if (enabled) baseColor else baseColor.copy(alpha = if (isDarkForm) 0.48f else 0.42f)
}

/**
 * A disabled action uses the disabled placeholder color, so both fade the same way.
 */
fun ColorScheme.appFormActionContent(enabled: Boolean): Color =
    if (enabled) primary else appFormPlaceholderContent(false)
