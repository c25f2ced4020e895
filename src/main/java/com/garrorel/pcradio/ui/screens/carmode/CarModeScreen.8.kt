package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.dto.StationDto

// Top-level helpers of the car mode screen: the pure functions that pick the carousel item
// limit, the station name text metrics, the wide layout check and the conversion of a
// station DTO into a car-mode list item.
fun resolveCarModeCarouselItemLimit(width: Int, height: Int): Int {
    // Tablet is judged by the shorter side, so rotating keeps the class. For example, 1280x800
    // gives 30, 800x1280 gives 24, and a 915x412 phone in landscape gives 18.
    val isTablet = minOf(width, height) >= 600
    return when {
        isTablet && width >= 1200 -> 30
        isTablet -> 24
        width > height && width >= 900 -> 18
        else -> 12
    }
}

fun resolveCarModeStationNameTextMetrics(
    stationName: String,
    screenWidthPx: Int,
): CarModeStationNameTextMetrics {
    // Trimming keeps padding spaces from pushing a name into a smaller size.
    val normalizedName = stationName.trim()
    val textLength = normalizedName.length
    // Unlike the carousel check, only the width decides tablet here.
    val isTablet = screenWidthPx >= 600
    val longTextThreshold = if (isTablet) 34 else 20
    val veryLongTextThreshold = if (isTablet) 48 else 32

    return when {
        // Very long must be tested before long, since any length over 48 also exceeds 34.
        isTablet && textLength > veryLongTextThreshold -> CarModeStationNameTextMetrics(
            fontSize = CarModeTokens.stationNameTabletVeryLongFontSize,
            lineHeight = CarModeTokens.stationNameTabletVeryLongLineHeight,
        )
        isTablet && textLength > longTextThreshold -> CarModeStationNameTextMetrics(
            fontSize = CarModeTokens.stationNameTabletLongFontSize,
            lineHeight = CarModeTokens.stationNameTabletLongLineHeight,
        )
        isTablet -> CarModeStationNameTextMetrics(
            fontSize = CarModeTokens.stationNameTabletFontSize,
            lineHeight = CarModeTokens.stationNameTabletLineHeight,
        )
        textLength > veryLongTextThreshold -> CarModeStationNameTextMetrics(
            fontSize = CarModeTokens.stationNamePhoneVeryLongFontSize,
            lineHeight = CarModeTokens.stationNamePhoneVeryLongLineHeight,
        )
        textLength > longTextThreshold -> CarModeStationNameTextMetrics(
            fontSize = CarModeTokens.stationNamePhoneLongFontSize,
            lineHeight = CarModeTokens.stationNamePhoneLongLineHeight,
        )
        else -> CarModeStationNameTextMetrics(
            fontSize = CarModeTokens.stationNamePhoneFontSize,
            lineHeight = CarModeTokens.stationNamePhoneLineHeight,
        )
    }
}

/**
 * The height check keeps the division from running on a zero height. The ratio must be at least
 * 1.5; for example, 960 by 640 gives exactly 1.5.
 */
fun shouldUseWideCarModeLayout(width: Dp, height: Dp): Boolean =
    height > 0.dp &&
        width >= CarModeTokens.wideLayoutMinWidth &&
        width / height >= 1.5f

/**
 * The stream URL is the first non-blank of the three slots, or empty when all are null or blank.
 */
fun toCarStationListItem(dto: StationDto): CarStationListItem =
    CarStationListItem(
        id = dto.id,
        name = dto.name,
        // Logo names that are already full URLs are kept; others go through the media resolver.
        logoUrl = if (dto.logo_file_name_url.startsWith("http")) {
            dto.logo_file_name_url
        } else {
            NetworkModule.resolveMediaUrl(dto.logo_file_name_url)
        },
        streamUrl = listOf(dto.stream_url_1, dto.stream_url_2, dto.stream_url_3)
            .firstOrNull { !it.isNullOrBlank() }
            .orEmpty(),
    )
