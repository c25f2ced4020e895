/*
 * Builds the app's Material 3 theme. It picks a dark or light brand scheme from the theme mode and
 * overlays the user's per-mode colour choices from AppThemeColorSettings. It also supplies
 * typography, chrome icon colour, dialog surface colour and ripple settings through composition
 * locals. applyAppThemeColorSettings maps each user colour key onto several ColorScheme slots,
 * deriving contrasting content colours, muted containers and stepped surface tones. In light mode,
 * user surface colours below a luminance floor are lightened. System bar icon darkness follows the
 * luminance of the final scheme's appChromeBackground.
 */
package com.garrorel.pcradio.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RippleConfiguration
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalConfiguration

import com.garrorel.pcradio.domain.settings.AppThemeColorKey
import com.garrorel.pcradio.domain.settings.AppThemeColorMode
import com.garrorel.pcradio.domain.settings.AppThemeColorSettings
import com.garrorel.pcradio.domain.theme.ThemeMode

val DarkThemeBackground = BrandNavy950
private val DarkThemeSurface = BrandNavy900
private val DarkThemeOnSurface = DarkTextPrimary
private val DarkThemePrimary = BrandBlue500
private val DarkThemeSecondary = Color(0xFF7CC9FF)
val TopBarGradientStartDark = Color(0xFF146AD6)
val TopBarGradientEndDark = Color(0xFF2459C8)
val TopBarGradientStartLight = Color(0xFFDDEEFF)
val TopBarGradientEndLight = Color(0xFFEAF2FF)

/**
 * Both brand schemes are built once, when the file is initialised, and shared by every
 * composition. Customisation works on copies made with ColorScheme.copy, so these base values stay
 * unchanged.
 */
private val LightColorScheme = createLightColorScheme()

private val DarkColorScheme = createDarkColorScheme()

/**
 * The user colour settings always reach the colour scheme. useAppColors only decides whether the
 * chrome icon and dialog surface colours also come from the settings or stay at the brand
 * defaults.
 */
@Composable
fun PCRadioTheme(
    mode: ThemeMode = ThemeMode.AUTO,
    settings: AppThemeColorSettings = AppThemeColorSettings(),
    useAppColors: Boolean = false,
    content: @Composable () -> Unit
) {
    // AUTO defers to the system dark-mode flag. The other two modes ignore it.
    val isDark = when (mode) {
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
        ThemeMode.AUTO -> isSystemInDarkTheme()
    }

    val baseColorScheme = if (isDark) DarkColorScheme else LightColorScheme
    val colorScheme = applyAppThemeColorSettings(
        base = baseColorScheme,
        isDark = isDark,
        settings = settings
    )
    // Both resolvers receive the unmodified base scheme, so their fallbacks are brand values even
    // when other user colours have been applied to colorScheme.
    val appChromeIconColor = if (useAppColors) {
        resolveAppThemeChromeIconColor(baseColorScheme, isDark, settings)
    } else {
        baseColorScheme.appChromeIconColor
    }
    val appDialogSurfaceColor = if (useAppColors) {
        resolveAppThemeDialogSurfaceColor(baseColorScheme, isDark, settings)
    } else {
        baseColorScheme.appDialogSurface
    }

    // Both bars are judged against the same background colour, so the two flags are always equal.
    // For example, a background with luminance 0.8 gives dark icons on both bars.
    val statusBarUsesDarkIcons = shouldUseDarkSystemBarIcons(colorScheme.appChromeBackground)
    val navigationBarUsesDarkIcons = shouldUseDarkSystemBarIcons(colorScheme.appChromeBackground)

    val systemBarsBackgroundColor = colorScheme.appChromeBackground

    SystemBarAppearanceEffect(
        darkStatusIcons = statusBarUsesDarkIcons,
        darkNavigationIcons = navigationBarUsesDarkIcons,
        navigationBarColor = systemBarsBackgroundColor
    )
    
    // Resolve typography scale based on current screen width
    val configuration = LocalConfiguration.current
    val typographyScale = resolveAppTypographyScale(configuration.screenWidthDp)
    // Scaled type scales are recreated only when the scale changes.
    val scaledTypography = remember(typographyScale) { Typography.scaledForWindow(typographyScale) }
    val scaledDiscoveryTypography = remember(typographyScale) { DefaultAppDiscoveryTypography.scaledForWindow(typographyScale) }

    // The outer locals wrap MaterialTheme, so themed content can read both. The ripple provider
    // sits inside so it can use the finished colorScheme for its colour and alpha.
    CompositionLocalProvider(
        LocalAppTypographyScale provides typographyScale,
        LocalAppChromeIconColor provides appChromeIconColor,
        LocalAppDialogSurfaceColor provides appDialogSurfaceColor,
        LocalAppDiscoveryTypography provides scaledDiscoveryTypography
    ) {
        MaterialTheme(
            colorScheme = colorScheme,
            shapes = AppShapes,
            typography = scaledTypography
        ) {
            CompositionLocalProvider(
                LocalRippleConfiguration provides RippleConfiguration(
                    color = colorScheme.onSurface,
                    rippleAlpha = resolveAppRippleAlpha(colorScheme)
                ),
                content = content
            )
        }
    }
}

/**
 * Only the colours saved for the current mode are read, and an empty map returns the base scheme
 * untouched. Any key left unset keeps its slots at the base values. Saved values are turned into
 * colours with the Color constructor.
 */
fun applyAppThemeColorSettings(
    base: ColorScheme,
    isDark: Boolean,
    settings: AppThemeColorSettings
): ColorScheme {
    val modeSettings = settings.colorsFor(if (isDark) AppThemeColorMode.DARK else AppThemeColorMode.LIGHT)
    if (modeSettings.isEmpty()) return base

    fun modeColor(colorKey: AppThemeColorKey): Color? = modeSettings[colorKey]?.let(::Color)

    // In dark mode a surface colour is used as chosen. In light mode it passes through
    // ensureLightThemeSurfaceColor, so dark picks cannot become light-mode backgrounds.
    fun safeSurfaceColor(colorKey: AppThemeColorKey): Color? = modeColor(colorKey)?.let { color ->
        if (isDark) color else ensureLightThemeSurfaceColor(color)
    }

    val backgroundColor = safeSurfaceColor(AppThemeColorKey.APP_BACKGROUND)
    val activeElementsColor = modeColor(AppThemeColorKey.ACTIVE_ELEMENTS)
    val surfaceColor = safeSurfaceColor(AppThemeColorKey.MENU_SURFACES)
    val topBarColor = safeSurfaceColor(AppThemeColorKey.TOP_BAR)
    val textColor = modeColor(AppThemeColorKey.TEXT)
    val favoriteIconColor = modeColor(AppThemeColorKey.FAVORITE_ICON)
    // Secondary text is never chosen directly; it is derived from the primary text colour only
    // when TEXT is set.
    val secondaryTextColor = textColor?.let { primaryText -> primaryText.resolveAppSecondaryTextColor(isDark) }
    // Dark containers blend toward the user background if one is set, otherwise toward the base
    // background. Light containers always blend toward white.
    val darkTonalBase = backgroundColor ?: base.background
    val lightTonalBase = Color.White
    // The accent colour is pushed 72% of the way to the background in dark mode and 82% of the way
    // to white in light mode. This gives a muted tint used for both primary and secondary
    // containers.
    val emphasizedActiveTonalBase = activeElementsColor?.let { color ->
        if (isDark) {
            androidx.compose.ui.graphics.lerp(
                start = color,
                stop = darkTonalBase,
                fraction = 0.72f
            )
        } else {
            androidx.compose.ui.graphics.lerp(
                start = color,
                stop = lightTonalBase,
                fraction = 0.82f
            )
        }
    }
    // Tonal surface steps exist only when MENU_SURFACES is set; otherwise the three
    // surfaceContainer slots keep their base values.
    val surfaceTones = surfaceColor?.let { primarySurface ->
        createSurfaceTonalGroup(primarySurface, isDark)
    }

    // ACTIVE_ELEMENTS drives both the primary and the secondary families plus surfaceTint.
    // APP_BACKGROUND fills background, surface, surfaceDim and surfaceContainerLowest. TOP_BAR
    // maps to surfaceContainerLow, and FAVORITE_ICON is carried in inversePrimary. surfaceBright
    // always stays at the base value.
    return base.copy(
        primary = activeElementsColor ?: base.primary,
        onPrimary = activeElementsColor?.let(::contentColorFor) ?: base.onPrimary,
        primaryContainer = emphasizedActiveTonalBase ?: base.primaryContainer,
        onPrimaryContainer = emphasizedActiveTonalBase?.let(::contentColorFor) ?: base.onPrimaryContainer,
        inversePrimary = favoriteIconColor ?: base.inversePrimary,
        secondary = activeElementsColor ?: base.secondary,
        onSecondary = activeElementsColor?.let(::contentColorFor) ?: base.onSecondary,
        secondaryContainer = emphasizedActiveTonalBase ?: base.secondaryContainer,
        onSecondaryContainer = emphasizedActiveTonalBase?.let(::contentColorFor) ?: base.onSecondaryContainer,
        background = backgroundColor ?: base.background,
        onBackground = textColor ?: base.onBackground,
        surface = backgroundColor ?: base.surface,
        onSurface = textColor ?: base.onSurface,
        onSurfaceVariant = secondaryTextColor ?: base.onSurfaceVariant,
        surfaceTint = activeElementsColor ?: base.surfaceTint,
        surfaceBright = base.surfaceBright,
        surfaceDim = backgroundColor ?: base.surfaceDim,
        surfaceContainerLowest = backgroundColor ?: base.surfaceContainerLowest,
        surfaceContainerLow = topBarColor ?: base.surfaceContainerLow,
        surfaceContainer = surfaceTones?.base ?: base.surfaceContainer,
        surfaceContainerHigh = surfaceTones?.raised ?: base.surfaceContainerHigh,
        surfaceContainerHighest = surfaceTones?.highest ?: base.surfaceContainerHighest
    )
}

/**
 * Picks readable content for a fill colour by luminance. Pure white (1.0) gets the dark navy,
 * while pure red (about 0.21) gets white. The cut at 0.56 sits above mid-grey, so mid-tones take
 * white content.
 */
private fun contentColorFor(color: Color): Color {
    return if (color.luminance() > 0.56f) Color(0xFF07162D) else Color.White
}

/**
 * inversePrimary holds the favourite-icon colour here; applyAppThemeColorSettings replaces it when
 * FAVORITE_ICON is set. The container slots are filled in through copy after the base builder.
 */
internal fun createDarkColorScheme(): ColorScheme = darkColorScheme(
    primary = DarkThemePrimary,
    onPrimary = BrandNavy950,
    primaryContainer = Color(0xFF103D70),
    onPrimaryContainer = Color(0xFFDDF1FF),
    secondary = DarkThemeSecondary,
    onSecondary = BrandNavy950,
    secondaryContainer = Color(0xFF143A68),
    onSecondaryContainer = Color(0xFFE5F5FF),
    tertiary = BrandOrange500,
    onTertiary = Color(0xFF402000),
    tertiaryContainer = Color(0xFF6C430C),
    onTertiaryContainer = Color(0xFFFFE7C7),
    background = DarkThemeBackground,
    onBackground = DarkThemeOnSurface,
    surface = DarkThemeSurface,
    onSurface = DarkThemeOnSurface,
    surfaceVariant = BrandNavy800,
    onSurfaceVariant = DarkTextSecondary,
    error = Color(0xFFFF7A7A),
    onError = BrandNavy950,
    errorContainer = Color(0xFF7D2A2A),
    onErrorContainer = Color(0xFFFFDAD6),
    outline = DarkOutline,
    outlineVariant = DarkOutlineVariant
).copy(
    inversePrimary = AppFavoriteActiveColor,
    surfaceTint = BrandBlue500,
    inverseSurface = Color(0xFFEAF4FF),
    inverseOnSurface = BrandNavy950,
    surfaceBright = BrandNavy900,
    surfaceDim = Color(0xFF061326),
    surfaceContainer = BrandNavy800,
    surfaceContainerHigh = Color(0xFF153260),
    surfaceContainerHighest = Color(0xFF1A3A6D),
    surfaceContainerLow = Color(0xFF0D2348),
    surfaceContainerLowest = Color(0xFF061326)
)

/**
 * surfaceContainerLow deliberately reuses the light background colour. surfaceContainerLowest is
 * pure white.
 */
private fun createLightColorScheme(): ColorScheme = lightColorScheme(
    primary = BrandBlue600,
    onPrimary = Color.White,
    primaryContainer = BrandBlue100,
    onPrimaryContainer = BrandNavy900,
    secondary = BrandBlue700,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFDCEBFF),
    onSecondaryContainer = BrandNavy900,
    tertiary = BrandOrange500,
    onTertiary = Color(0xFF4A2700),
    tertiaryContainer = BrandOrange100,
    onTertiaryContainer = Color(0xFF6B3D00),
    background = LightThemeBackground,
    onBackground = LightTextPrimary,
    surface = LightThemeSurface,
    onSurface = LightTextPrimary,
    surfaceVariant = Color(0xFFE7EEFA),
    onSurfaceVariant = LightTextSecondary,
    error = Color(0xFFD64545),
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF410002),
    outline = LightOutline,
    outlineVariant = LightOutlineVariant
).copy(
    inversePrimary = AppFavoriteActiveColor,
    surfaceTint = BrandBlue600,
    inverseSurface = BrandNavy900,
    inverseOnSurface = DarkTextPrimary,
    surfaceBright = Color.White,
    surfaceDim = Color(0xFFF1F6FF),
    surfaceContainer = Color(0xFFF3F7FF),
    surfaceContainerHigh = Color(0xFFECF3FF),
    surfaceContainerHighest = Color(0xFFE4EEFC),
    surfaceContainerLow = LightThemeBackground,
    surfaceContainerLowest = Color.White
)

// Base surface plus a raised and a highest tone derived from it.
private fun createSurfaceTonalGroup(surface: Color, isDark: Boolean): AppSurfaceTonalGroup =
    AppSurfaceTonalGroup(
        base = surface,
        raised = shiftSurfaceTone(
            color = surface,
            isDark = isDark,
            isBright = true
        ),
        highest = shiftSurfaceTone(
            color = surface,
            isDark = isDark,
            isBright = false
        )
    )

/**
 * Any colour with luminance of at least 0.72 is kept. A darker colour is moved 90% of the way to
 * white in a single pass, and the result is not checked again. Even black therefore ends up as a
 * very light grey.
 */
private fun ensureLightThemeSurfaceColor(color: Color): Color {
    return if (color.luminance() >= 0.72f) {
        color
    } else {
        androidx.compose.ui.graphics.lerp(
            start = color,
            stop = Color.White,
            fraction = 0.9f
        )
    }
}

/**
 * Reads the ICONS colour for the current mode and falls back to the base scheme's chrome icon
 * colour. Unlike dialog colours, it gets no light-mode lightening.
 */
fun resolveAppThemeChromeIconColor(
    base: ColorScheme,
    isDark: Boolean,
    settings: AppThemeColorSettings
): Color {
    return settings.colorsFor(if (isDark) AppThemeColorMode.DARK else AppThemeColorMode.LIGHT)[AppThemeColorKey.ICONS]
        ?.let(::Color)
        ?: base.appChromeIconColor
}

fun resolveAppThemeDialogSurfaceColor(
    base: ColorScheme,
    isDark: Boolean,
    settings: AppThemeColorSettings
): Color {
    // The elvis return exits early with the base dialog surface when DIALOGS is not set for this
    // mode.
    val dialogSurfaceColor = settings
        .colorsFor(if (isDark) AppThemeColorMode.DARK else AppThemeColorMode.LIGHT)[AppThemeColorKey.DIALOGS]
        ?.let(::Color)
        ?: return base.appDialogSurface
    // The same light-mode floor used for user surfaces applies, so a dark dialog pick is lightened
    // in light mode.
    return if (isDark) dialogSurfaceColor else ensureLightThemeSurfaceColor(dialogSurfaceColor)
}

/**
 * A gentler floor than ensureLightThemeSurfaceColor, used only for derived light tones. Below
 * luminance 0.68 the colour moves just 32% of the way to white, so a tone darkened slightly below
 * the floor is pulled back toward white.
 */
private fun ensureMinimumLightSurfaceLuminance(color: Color): Color {
    return if (color.luminance() >= 0.68f) {
        color
    } else {
        androidx.compose.ui.graphics.lerp(
            start = color,
            stop = Color.White,
            fraction = 0.32f
        )
    }
}

/**
 * In dark mode the tone moves toward white: 9% for the raised step and 15% for the highest. In
 * light mode it moves toward black: 3.5% and 6.5%. Either way the highest step is furthest from
 * the base surface. createSurfaceTonalGroup passes isBright = true for the raised step.
 */
private fun shiftSurfaceTone(
    color: Color,
    isDark: Boolean,
    isBright: Boolean
): Color {
    val brightFactor = when {
        isDark && isBright -> 0.09f
        isDark -> 0.15f
        isBright -> 0.035f
        else -> 0.065f
    }
    val target = androidx.compose.ui.graphics.lerp(
        start = color,
        stop = if (isDark) Color.White else Color.Black,
        fraction = brightFactor
    )
    // Only light results pass the luminance floor, which can undo part of the darkening on already
    // dim surfaces.
    return if (isDark) target else ensureMinimumLightSurfaceLuminance(target)
}

/**
 * Background luminance above 0.5 asks for dark icons. For example, white (1.0) gives true and
 * black (0.0) gives false.
 */
internal fun shouldUseDarkSystemBarIcons(color: Color): Boolean = color.luminance() > 0.5f
