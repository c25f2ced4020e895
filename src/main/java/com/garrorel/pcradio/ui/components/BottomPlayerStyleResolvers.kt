/*
 * Gathers the bottom player's non-layout helpers. Some launch a VIEW or share-chooser intent and
 * log failures. Others are pure resolvers that turn window size, font scale, theme colours and
 * player state into metrics and colours. The mini-player palette keeps a fallback built from the
 * accent and surface colours in Compose state, and a LaunchedEffect keyed on the image URL, the
 * logo-colour switch and that fallback loads the logo on the IO dispatcher. It then extracts
 * colours with AndroidX Palette and writes the result back. Everything here joins the shared
 * BottomPlayerBarKt facade class.
 */
@file:JvmMultifileClass
@file:JvmName("BottomPlayerBarKt")

package com.garrorel.pcradio.ui.components

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import androidx.palette.graphics.Palette
import coil.Coil
import coil.executeBlocking
import coil.request.ImageRequest
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.player.StationStream
import com.garrorel.pcradio.domain.share.BuildStationShareLinkUseCase
import com.garrorel.pcradio.ui.ads.startActivitySuppressingNextAppOpenAd
import com.garrorel.pcradio.ui.theme.StationTypographyTokens
import com.garrorel.pcradio.ui.theme.appBottomSheetSurface
import com.garrorel.pcradio.ui.theme.resolveAppCardBorderColor
import com.garrorel.pcradio.util.AppLog
import kotlin.comparisons.maxOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun openExternalUrl(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // Any exception from starting the activity is logged and not rethrown.
    runCatching {
        context.startActivitySuppressingNextAppOpenAd(intent, "external_url")
    }.onFailure { e ->
        AppLog.w("BottomPlayerBar", "Failed to open url: $url", e)
    }
}

// Offers the station's link (BuildStationShareLinkUseCase) to the apps that share text, through
// the system chooser.
internal fun shareStationLink(context: Context, stationId: Int?) {
    // stationId may be null and is passed to the use case as it is, together with the package
    // name; the resulting link becomes the plain-text extra of a send intent.
    val link = BuildStationShareLinkUseCase().build(stationId, context.packageName)
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
    runCatching {
        // Wrapping the send intent in a chooser shows the app picker, titled with the
        // cd_share_station string, and a failure is logged with the station id.
        context.startActivitySuppressingNextAppOpenAd(
            Intent.createChooser(intent, context.getString(R.string.cd_share_station)),
            "share_station",
        )
    }.onFailure { e ->
        AppLog.w("BottomPlayerBar", "Failed to share station $stationId", e)
    }
}

@Composable
fun rememberDefaultBottomPlayerOverflowSheetColors(): BottomPlayerOverflowSheetColors {
    val colorScheme = MaterialTheme.colorScheme
    // Recomputed only when the colour scheme instance changes.
    return remember(colorScheme) { resolveDefaultBottomPlayerOverflowSheetColors(colorScheme) }
}

@Composable
fun rememberMiniPlayerPalette(
    imageUrl: String,
    useLogoColors: Boolean,
    fallbackSurface: Color,
    accentColor: Color,
): MiniPlayerPalette {
    val context = LocalContext.current
    // The first two fallback colours are the accent moved 56% and 64% of the way toward the
    // surface, at 0.12 and 0.08 alpha. Next come the surface at 0.9 alpha, the accent at 0.12
    // alpha, and a play button colour derived from the accent. extractPalette fills the same five
    // slots from the logo.
    val fallbackPalette = remember(fallbackSurface, accentColor) {
        MiniPlayerPalette(
            lerp(accentColor, fallbackSurface, 0.56f).copy(alpha = 0.12f),
            lerp(accentColor, fallbackSurface, 0.64f).copy(alpha = 0.08f),
            fallbackSurface.copy(alpha = 0.9f),
            accentColor.copy(alpha = 0.12f),
            resolveMiniPlayerPlayButtonColor(accentColor),
        )
    }
    // Keyed on useLogoColors and fallbackPalette, so switching logo colours or changing the
    // fallback colours resets to the fallback palette.
    var resolvedPalette by remember(useLogoColors, fallbackPalette) { mutableStateOf(fallbackPalette) }
    // A change of any key cancels this run, so a load for an older image URL is not written back
    // once withContext returns.
    LaunchedEffect(imageUrl, useLogoColors, fallbackPalette) {
        // With logo colours off the effect returns at once, so resolvedPalette stays at the
        // fallback it was reset to when the key changed.
        if (!useLogoColors) return@LaunchedEffect
        // Snapshot taken before the load suspends, so the resolver gets the palette that was shown
        // when this load started.
        val currentPalette = resolvedPalette
        // A blank URL skips decoding and resolves with no loaded palette and the loaded flag
        // false.
        if (imageUrl.isBlank()) {
            resolvedPalette = resolveMiniPlayerPaletteAfterLogoLoad(currentPalette, null, fallbackPalette, false)
            return@LaunchedEffect
        }
        // Logo decoding and palette extraction run off the main thread.
        val loadedPalette = withContext(Dispatchers.IO) {
            // loadedPalette gives null on any failure, but the true flag below still marks that a
            // load was attempted, unlike the blank-URL branch, which passes false.
            loadedPalette(context, imageUrl, fallbackSurface)
        }
        resolvedPalette = resolveMiniPlayerPaletteAfterLogoLoad(currentPalette, loadedPalette, fallbackPalette, true)
    }
    return resolveMiniPlayerPalette(useLogoColors, resolvedPalette, fallbackPalette)
}

/**
 * Precedence is a positive reported bitrate, then the positive bitrate of the stream whose index
 * equals activeStreamIndex, then the bitrate of the only stream. Example: reported null, active
 * index 2, and streams with index 1 at 128 and index 2 at 0. Stream 2 is rejected, and two streams
 * fail singleOrNull, so the result is null.
 */
fun resolveActiveStreamBitrateKbps(
    reportedBitrateKbps: Int?,
    activeStreamIndex: Int?,
    stationStreams: List<StationStream>,
): Int? {
    // A reported bitrate of zero or below counts as unknown, and the stream list is consulted
    // next.
    reportedBitrateKbps?.takeIf { it > 0 }?.let { return it }
    val activeStreamBitrate = activeStreamIndex?.let { index ->
        stationStreams.firstOrNull { it.index == index }?.bitrateKbps?.takeIf { it > 0 }
    }
    if (activeStreamBitrate != null) return activeStreamBitrate
    // A station with a single stream reports that stream's bitrate.
    return stationStreams.singleOrNull()?.bitrateKbps?.takeIf { it > 0 }
}

/**
 * Chooses base metrics for wide landscape (wider than tall and at least 840dp) or the standard
 * tokens. It then scales text sizes and line heights by the compact width scale and lets larger
 * system text raise the bar height. The base height is never reduced.
 */
fun resolveBottomPlayerBarMetrics(
    widthDp: Int,
    heightDp: Int,
    fontScale: Float,
    hasSleepTimerBadge: Boolean,
): BottomPlayerBarMetrics {
    // Wide landscape layouts get a taller bar with larger controls.
    val metrics = if (widthDp > heightDp && widthDp >= 840) {
        BottomPlayerBarMetrics(
            54.dp,
            40.dp,
            36.dp,
            21.dp,
            42.dp,
            36.dp,
            22.dp,
            30.dp,
            8.dp,
            8.dp,
            10.dp,
            5.dp,
            14.5.sp,
            12.5.sp,
            trackSpacing = BottomPlayerBarTokens.trackSpacing,
        )
    } else {
        BottomPlayerBarMetrics(
            BottomPlayerBarTokens.height,
            BottomPlayerBarTokens.stationLogoSize,
            BottomPlayerBarTokens.favoriteButtonSize,
            BottomPlayerBarTokens.favoriteIconSize,
            BottomPlayerBarTokens.playButtonTouchTargetSize,
            BottomPlayerBarTokens.playButtonSize,
            BottomPlayerBarTokens.playPauseIconSize,
            BottomPlayerBarTokens.playPauseLoadingSize,
            BottomPlayerBarTokens.contentGap,
            BottomPlayerBarTokens.containerInnerStartPadding,
            BottomPlayerBarTokens.containerInnerEndPadding,
            BottomPlayerBarTokens.containerInnerVerticalPadding,
            14.sp,
            12.sp,
            trackSpacing = BottomPlayerBarTokens.trackSpacing,
        )
    }
    // The same compactWidthScale multiplies both text sizes and line heights, so text and its line
    // box shrink together.
    val compactWidthScale = StationTypographyTokens.compactWidthScale(widthDp)
    val stationTitleLineHeight = metrics.stationTitleLineHeight * compactWidthScale
    val metadataLineHeight = metrics.metadataLineHeight * compactWidthScale
    // Line heights are scaled by the font scale by hand, e.g. 16 at fontScale 1.5 gives a 24dp
    // row, so larger system text grows the bar.
    val metadataRowHeight = (metadataLineHeight.value * fontScale).dp
    val metadataHeight = if (hasSleepTimerBadge) {
        // With a sleep timer badge, the metadata row height goes through
        // resolveCompactPlayerTimerBadgeHeight, and its result replaces the plain row height.
        resolveCompactPlayerTimerBadgeHeight(metadataRowHeight)
    } else {
        metadataRowHeight
    }
    val textBlockHeight = (stationTitleLineHeight.value * fontScale).dp + metadataHeight
    val stationTitleTextSize = metrics.stationTitleTextSize * compactWidthScale
    val metadataTextSize = metrics.metadataTextSize * compactWidthScale
    val contentHeight = textBlockHeight + metrics.trackSpacing
    // Example in the wide case: the vertical padding is 5dp, so the height stays 54dp unless
    // contentHeight exceeds 54 - 10 - 2 = 42dp, and past that it grows one dp for each extra dp of
    // content.
    return metrics.copy(
        height = maxOf(metrics.height, contentHeight + metrics.containerInnerVerticalPadding * 2 + 2.dp),
        stationTitleTextSize = stationTitleTextSize,
        metadataTextSize = metadataTextSize,
        stationTitleLineHeight = stationTitleLineHeight,
        metadataLineHeight = metadataLineHeight,
    )
}

/**
 * Example: a white light-theme surface has luminance 1.0, which is above 0.5, so a favourite gets
 * Color.White. A non-favourite gets the highest container at 0.34 alpha whatever the surface.
 */
fun resolveBottomPlayerFavoriteContainerColor(colorScheme: ColorScheme, isFavorite: Boolean): Color {
    if (!isFavorite) {
        return colorScheme.surfaceContainerHighest.copy(alpha = 0.34f)
    }
    // A light surface (luminance above 0.5) gets a white favourite container; a dark one uses the
    // lowest surface container.
    if (colorScheme.surface.luminance() > 0.5f) {
        return Color.White
    }
    return colorScheme.surfaceContainerLowest
}

fun resolveBottomPlayerGapAboveBottomBar(state: PlayerUiState): Dp {
    // Used as an expression, this when must cover every PlayerUiState, so a new state will not
    // compile until it is given a gap here.
    return when (state) {
        PlayerUiState.MINI -> BottomPlayerBarTokens.floatingGapAboveBottomBar
        PlayerUiState.MICRO -> BottomPlayerBarTokens.floatingGapAboveBottomBarMicro
    }
}

/**
 * Example: 800x700 is landscape but under 840 wide and not under 600 tall, so it falls through to
 * 0.92, as any portrait or square window does.
 */
fun resolveBottomPlayerOverflowSheetMetrics(widthDp: Int, heightDp: Int): BottomPlayerOverflowSheetMetrics {
    val isLandscape = widthDp > heightDp
    // The wide case is checked first, so a 900x500 window gets 0.82 rather than 0.72.
    val widthFraction = when {
        isLandscape && widthDp >= 840 -> 0.82f
        isLandscape && heightDp < 600 -> 0.72f
        else -> 0.92f
    }
    return BottomPlayerOverflowSheetMetrics(widthFraction)
}

fun resolveBottomPlayerPlayButtonChromeColors(
    buttonColor: Color,
    isPlayerStateTransition: Boolean,
): BottomPlayerPlayButtonChromeColors {
    // The second colour is the button colour made translucent, 0.22 alpha during a player state
    // transition and 0.16 otherwise, so the chrome is stronger while the state changes.
    return BottomPlayerPlayButtonChromeColors(
        buttonColor,
        buttonColor.copy(alpha = if (isPlayerStateTransition) 0.22f else 0.16f),
    )
}

fun resolveBottomPlayerPlayPauseIconOffsetX(isPlaying: Boolean): Dp {
    // Only the play glyph, shown while not playing, is shifted 1dp left; the pause glyph stays at
    // zero offset.
    return (if (isPlaying) 0 else -1).dp
}

fun resolveDefaultBottomPlayerOverflowSheetColors(colorScheme: ColorScheme): BottomPlayerOverflowSheetColors {
    return BottomPlayerOverflowSheetColors(
        colorScheme.appBottomSheetSurface,
        colorScheme.onSurface,
        colorScheme.onSurfaceVariant,
        colorScheme.onSurfaceVariant,
        Color.Transparent,
        Color.Transparent,
        resolveAppCardBorderColor(colorScheme),
        colorScheme.primary,
    )
}

fun resolveFavoriteIconRes(isFavorite: Boolean): Int {
    return if (isFavorite) R.drawable.ui_icon_favorite_24 else R.drawable.ui_icon_favorite_24
}

/**
 * The loading and decoding here block the calling thread, which in this file is always the IO
 * dispatcher inside rememberMiniPlayerPalette.
 */
private fun loadedPalette(context: Context, imageUrl: String, fallback: Color): MiniPlayerPalette? {
    // Any exception from parsing, opening or decoding is swallowed, and a null stream or
    // undecodable data also gives null, so the caller gets no palette.
    val bitmap = runCatching {
        // Trimming keeps leading or trailing whitespace from defeating the prefix checks below.
        val absoluteUrl = imageUrl.trim()
        // Coil requests set allowHardware(false) because Palette must read pixels, which hardware
        // bitmaps do not allow, and toBitmap then turns the drawable into a Bitmap.
        when {
            // Web URLs go through the app's image loader (and its cache) and content and file URIs
            // through the content resolver; any other string is treated as a local file path.
            absoluteUrl.startsWith("http://") ||
                absoluteUrl.startsWith("https://") ->
                Coil.imageLoader(context).executeBlocking(
                    ImageRequest.Builder(context).data(absoluteUrl).allowHardware(false).build()
                ).drawable?.toBitmap()

            absoluteUrl.startsWith("content://") ||
                absoluteUrl.startsWith("file://") ->
                context.contentResolver.openInputStream(Uri.parse(absoluteUrl))?.use { input ->
                    BitmapFactory.decodeStream(input)
                }

            else -> BitmapFactory.decodeFile(absoluteUrl)
        }
    }.getOrNull() ?: return null

    return extractPalette(bitmap, fallback)
}

private fun extractPalette(bitmap: Bitmap, fallback: Color): MiniPlayerPalette {
    val palette = Palette.from(bitmap).generate()
    // Each swatch falls back to an earlier one (vibrant to dominant, dark vibrant to vibrant,
    // muted to dominant, dominant to the fallback), so every colour is defined even when Palette
    // finds no swatch.
    val dominant = palette.getDominantColor(fallback.toArgb())
    val vibrant = palette.getVibrantColor(dominant)
    val darkVibrant = palette.getDarkVibrantColor(vibrant)
    val muted = palette.getMutedColor(dominant)
    // The slots follow the fallback layout. Dominant and dark vibrant are moved 56% and 64% toward
    // the fallback at 0.12 and 0.08 alpha, and the fallback sits at 0.9. The fallback is then
    // moved 18% toward muted at 0.12, and the vibrant colour fills the last slot at full opacity.
    return MiniPlayerPalette(
        lerp(dominant.toComposeColor(), fallback, 0.56f).copy(alpha = 0.12f),
        lerp(darkVibrant.toComposeColor(), fallback, 0.64f).copy(alpha = 0.08f),
        fallback.copy(alpha = 0.9f),
        lerp(fallback, muted.toComposeColor(), 0.18f).copy(alpha = 0.12f),
        vibrant.toComposeColor(),
    )
}

private fun Int.toComposeColor(): Color = Color(this)

/**
 * Only corner-based shapes change. For example, a RoundedCornerShape of 16dp keeps its 16dp top
 * corners and gets square bottom corners, while any other shape is returned unchanged.
 */
internal fun createTopRoundedShape(baseShape: Shape): Shape {
    val shape = baseShape as? CornerBasedShape ?: return baseShape

    return shape.copy(
        bottomEnd = CornerSize(0.dp),
        bottomStart = CornerSize(0.dp)
    )
}
