/*
 * Declares, for each screen, an ordered list of onboarding stickers, and resolves which sticker to
 * show and where to draw it. Each spec pairs a sticker key with the UI anchor it points at and a
 * string resource for its text. A screen passes its list, the dismissed sticker ids and the
 * anchors currently on screen to resolveNextOnboardingSticker, which returns the first eligible
 * spec. The anchor bounds and the measured sticker size then go to
 * resolveOnboardingStickerPlacement, which returns the sticker offset and the pointer line. The
 * functions keep no state, so list order alone decides which sticker comes first.
 */
package com.garrorel.pcradio.ui.onboarding

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import com.garrorel.pcradio.R

/**
 * Home screen tour, shown in list order from the fullscreen player button through the top-bar
 * actions to the bottom overflow item; a sticker is skipped while its anchor is absent, so later
 * ones can appear first.
 */
internal fun buildHomeOnboardingStickers(): List<OnboardingStickerSpec> = listOf(
    OnboardingStickerSpec(
        key = OnboardingStickerKey.HOME_PLAYER_FULLSCREEN,
        anchorKey = OnboardingAnchorKey.PLAYER_FULLSCREEN,
        messageRes = R.string.onboarding_home_player_fullscreen
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.HOME_CAST,
        anchorKey = OnboardingAnchorKey.TOP_CAST,
        messageRes = R.string.onboarding_home_cast
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.HOME_CAR_MODE,
        anchorKey = OnboardingAnchorKey.TOP_CAR_MODE,
        messageRes = R.string.onboarding_home_car_mode
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.HOME_EQUALIZER,
        anchorKey = OnboardingAnchorKey.TOP_EQUALIZER,
        messageRes = R.string.onboarding_home_equalizer
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.HOME_SLEEP_TIMER,
        anchorKey = OnboardingAnchorKey.TOP_SLEEP_TIMER,
        messageRes = R.string.onboarding_home_sleep_timer
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.HOME_OVERFLOW_MENU,
        anchorKey = OnboardingAnchorKey.BOTTOM_MORE,
        messageRes = R.string.onboarding_home_overflow_menu
    )
)

/**
 * Country stations tour; the filter-panel toggle comes first, so the mode toggle, sort and station
 * menu stickers can follow once their anchors are on screen.
 */
internal fun buildCountryStationsOnboardingStickers(): List<OnboardingStickerSpec> = listOf(
    OnboardingStickerSpec(
        key = OnboardingStickerKey.COUNTRY_FILTER_PANEL_TOGGLE,
        anchorKey = OnboardingAnchorKey.TOP_FILTER_PANEL_TOGGLE,
        messageRes = R.string.onboarding_country_filter_panel_toggle
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.COUNTRY_FILTER_MODE_TOGGLE,
        anchorKey = OnboardingAnchorKey.COUNTRY_FILTER_MODE_TOGGLE,
        messageRes = R.string.onboarding_country_filter_mode_toggle
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.COUNTRY_SORT,
        anchorKey = OnboardingAnchorKey.COUNTRY_SORT,
        messageRes = R.string.onboarding_country_sort
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.COUNTRY_STATION_MENU,
        anchorKey = OnboardingAnchorKey.COUNTRY_STATION_MENU,
        messageRes = R.string.onboarding_country_station_menu
    )
)

/**
 * Car mode tour. The station navigation sticker reuses the shared STATION_NAVIGATION_CONTROLS
 * anchor and message but has its own key, so dismissing it here does not dismiss the fullscreen
 * player one.
 */
internal fun buildCarModeOnboardingStickers(): List<OnboardingStickerSpec> = listOf(
    OnboardingStickerSpec(
        key = OnboardingStickerKey.CAR_MODE_PLAY,
        anchorKey = OnboardingAnchorKey.CAR_MODE_PLAY,
        messageRes = R.string.onboarding_car_mode_play
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.CAR_MODE_STATION_NAVIGATION,
        anchorKey = OnboardingAnchorKey.STATION_NAVIGATION_CONTROLS,
        messageRes = R.string.onboarding_station_navigation_controls
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.CAR_MODE_FAVORITES,
        anchorKey = OnboardingAnchorKey.CAR_MODE_FAVORITES,
        messageRes = R.string.onboarding_car_mode_favorites
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.CAR_MODE_VOICE_SEARCH,
        anchorKey = OnboardingAnchorKey.CAR_MODE_VOICE_SEARCH,
        messageRes = R.string.onboarding_car_mode_voice_search
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.CAR_MODE_HISTORY,
        anchorKey = OnboardingAnchorKey.CAR_MODE_HISTORY,
        messageRes = R.string.onboarding_car_mode_history
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.CAR_MODE_RECOMMENDED,
        anchorKey = OnboardingAnchorKey.CAR_MODE_RECOMMENDED,
        messageRes = R.string.onboarding_car_mode_recommended
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.CAR_MODE_EXIT,
        anchorKey = OnboardingAnchorKey.CAR_MODE_EXIT,
        messageRes = R.string.onboarding_car_mode_exit
    )
)

/**
 * Radio tour that spans the stations tab and the country list; resolveNextOnboardingSticker skips
 * entries whose anchors are not present, so entries for the tab not currently shown wait until it
 * is.
 */
internal fun buildRadioOnboardingStickers(): List<OnboardingStickerSpec> = listOf(
    OnboardingStickerSpec(
        key = OnboardingStickerKey.RADIO_TAB_STATIONS,
        anchorKey = OnboardingAnchorKey.RADIO_TAB_STATIONS,
        messageRes = R.string.onboarding_radio_tab_stations
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.RADIO_STATIONS_SEARCH,
        anchorKey = OnboardingAnchorKey.RADIO_STATIONS_SEARCH,
        messageRes = R.string.onboarding_radio_stations_search
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.RADIO_STATIONS_FILTER_MODE,
        anchorKey = OnboardingAnchorKey.RADIO_STATIONS_FILTER_MODE,
        messageRes = R.string.onboarding_radio_stations_filter_mode
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.RADIO_STATIONS_COUNTRY_FILTER,
        anchorKey = OnboardingAnchorKey.RADIO_STATIONS_COUNTRY_FILTER,
        messageRes = R.string.onboarding_radio_stations_country_filter
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.RADIO_STATIONS_SORT,
        anchorKey = OnboardingAnchorKey.RADIO_STATIONS_SORT,
        messageRes = R.string.onboarding_radio_stations_sort
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.RADIO_STATIONS_CARD,
        anchorKey = OnboardingAnchorKey.RADIO_STATIONS_CARD,
        messageRes = R.string.onboarding_radio_stations_card
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.RADIO_STATIONS_MENU,
        anchorKey = OnboardingAnchorKey.RADIO_STATIONS_MENU,
        messageRes = R.string.onboarding_radio_stations_menu
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.RADIO_COUNTRY_SORT,
        anchorKey = OnboardingAnchorKey.RADIO_COUNTRY_SORT,
        messageRes = R.string.onboarding_radio_country_sort
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.RADIO_COUNTRY_PIN_STAR,
        anchorKey = OnboardingAnchorKey.RADIO_COUNTRY_PIN_STAR,
        messageRes = R.string.onboarding_radio_country_pin_star
    )
)

/**
 * Single sticker for the voice search button on the search screen.
 */
internal fun buildSearchOnboardingStickers(): List<OnboardingStickerSpec> = listOf(
    OnboardingStickerSpec(
        key = OnboardingStickerKey.SEARCH_VOICE,
        anchorKey = OnboardingAnchorKey.SEARCH_VOICE,
        messageRes = R.string.onboarding_search_voice
    )
)

/**
 * Reuses the home BOTTOM_MORE anchor and the home overflow message under a separate key, so it is
 * dismissed independently of HOME_OVERFLOW_MENU.
 */
internal fun buildHistoryOnboardingStickers(): List<OnboardingStickerSpec> = listOf(
    OnboardingStickerSpec(
        key = OnboardingStickerKey.HISTORY_OVERFLOW,
        anchorKey = OnboardingAnchorKey.BOTTOM_MORE,
        messageRes = R.string.onboarding_home_overflow_menu
    )
)

/**
 * Same anchor and message as CAR_MODE_STATION_NAVIGATION, under a distinct key for the fullscreen
 * player.
 */
internal fun buildFullScreenPlayerOnboardingStickers(): List<OnboardingStickerSpec> = listOf(
    OnboardingStickerSpec(
        key = OnboardingStickerKey.FULLSCREEN_PLAYER_STATION_NAVIGATION,
        anchorKey = OnboardingAnchorKey.STATION_NAVIGATION_CONTROLS,
        messageRes = R.string.onboarding_station_navigation_controls
    )
)

/**
 * Equalizer tour; the bands sticker is forced below its anchor, while the others keep the spec's
 * default placement.
 */
internal fun buildEqualizerOnboardingStickers(): List<OnboardingStickerSpec> = listOf(
    OnboardingStickerSpec(
        key = OnboardingStickerKey.EQUALIZER_ENABLE,
        anchorKey = OnboardingAnchorKey.EQUALIZER_ENABLE,
        messageRes = R.string.onboarding_equalizer_enable
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.EQUALIZER_PRESET,
        anchorKey = OnboardingAnchorKey.EQUALIZER_PRESET,
        messageRes = R.string.onboarding_equalizer_preset
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.EQUALIZER_BANDS,
        anchorKey = OnboardingAnchorKey.EQUALIZER_BANDS,
        messageRes = R.string.onboarding_equalizer_bands,
        verticalPlacement = OnboardingStickerVerticalPlacement.BELOW_ANCHOR
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.EQUALIZER_SAVE,
        anchorKey = OnboardingAnchorKey.EQUALIZER_SAVE,
        messageRes = R.string.onboarding_equalizer_save
    )
)

/**
 * Settings tour covering the default country and autoplay rows.
 */
internal fun buildSettingsOnboardingStickers(): List<OnboardingStickerSpec> = listOf(
    OnboardingStickerSpec(
        key = OnboardingStickerKey.SETTINGS_DEFAULT_COUNTRY,
        anchorKey = OnboardingAnchorKey.SETTINGS_DEFAULT_COUNTRY,
        messageRes = R.string.onboarding_settings_default_country
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.SETTINGS_AUTOPLAY,
        anchorKey = OnboardingAnchorKey.SETTINGS_AUTOPLAY,
        messageRes = R.string.onboarding_settings_autoplay
    )
)

/**
 * Sleep timer tour; the action sticker is forced above its anchor, while the dial sticker keeps
 * the spec's default placement.
 */
internal fun buildSleepTimerOnboardingStickers(): List<OnboardingStickerSpec> = listOf(
    OnboardingStickerSpec(
        key = OnboardingStickerKey.SLEEP_TIMER_DIAL,
        anchorKey = OnboardingAnchorKey.SLEEP_TIMER_DIAL,
        messageRes = R.string.onboarding_sleep_timer_dial
    ),
    OnboardingStickerSpec(
        key = OnboardingStickerKey.SLEEP_TIMER_ACTION,
        anchorKey = OnboardingAnchorKey.SLEEP_TIMER_ACTION,
        messageRes = R.string.onboarding_sleep_timer_action,
        verticalPlacement = OnboardingStickerVerticalPlacement.ABOVE_ANCHOR
    )
)

/**
 * Single sticker for the add button on the alarm list.
 */
internal fun buildAlarmListOnboardingStickers(): List<OnboardingStickerSpec> = listOf(
    OnboardingStickerSpec(
        key = OnboardingStickerKey.ALARM_LIST_ADD,
        anchorKey = OnboardingAnchorKey.ALARM_LIST_ADD,
        messageRes = R.string.onboarding_alarm_list_add
    )
)

/**
 * Single sticker for the station picker on the alarm edit screen.
 */
internal fun buildAlarmEditOnboardingStickers(): List<OnboardingStickerSpec> = listOf(
    OnboardingStickerSpec(
        key = OnboardingStickerKey.ALARM_EDIT_STATION,
        anchorKey = OnboardingAnchorKey.ALARM_EDIT_STATION,
        messageRes = R.string.onboarding_alarm_edit_station
    )
)

/**
 * Single sticker for the add-folder action on the favorites screen.
 */
internal fun buildFavoritesOnboardingStickers(): List<OnboardingStickerSpec> = listOf(
    OnboardingStickerSpec(
        key = OnboardingStickerKey.FAVORITES_ADD_FOLDER,
        anchorKey = OnboardingAnchorKey.FAVORITES_ADD_FOLDER,
        messageRes = R.string.onboarding_favorites_add_folder
    )
)

/**
 * Returns no stickers, so resolveNextOnboardingSticker gives null for this list and nothing is
 * shown.
 */
internal fun buildFavoritesSearchReturnSticker(): List<OnboardingStickerSpec> = emptyList()

/**
 * Empty like the favorites return list, so it always resolves to no sticker.
 */
internal fun buildHomeRadioReturnSticker(): List<OnboardingStickerSpec> = emptyList()

/**
 * Empty like the other return lists, so it always resolves to no sticker.
 */
internal fun buildSearchHistoryReturnSticker(): List<OnboardingStickerSpec> = emptyList()

/**
 * Returns the first spec in list order whose key name is not in dismissedStickerIds and whose
 * anchor is in availableAnchors, or null if none qualifies or the list is empty. Dismissed ids are
 * matched against the enum constant name, so renaming a constant changes which stored id matches
 * it. Example: with the home list, HOME_PLAYER_FULLSCREEN dismissed and TOP_CAST missing from
 * availableAnchors, the result is HOME_CAR_MODE if TOP_CAR_MODE is present.
 */
internal fun resolveNextOnboardingSticker(
    stickers: List<OnboardingStickerSpec>,
    dismissedStickerIds: Set<String>,
    availableAnchors: Set<OnboardingAnchorKey>
): OnboardingStickerSpec? =
    stickers.firstOrNull { spec ->
        spec.key.name !in dismissedStickerIds && spec.anchorKey in availableAnchors
    }

/**
 * Positions the sticker next to its anchor, clamped inside the container, and computes
 * the point on the sticker edge where the pointer toward the anchor starts.
 */
internal fun resolveOnboardingStickerPlacement(
    anchorBounds: Rect,
    stickerSize: IntSize,
    containerSize: IntSize,
    horizontalPadding: Float,
    verticalGap: Float,
    verticalPlacement: OnboardingStickerVerticalPlacement
): OnboardingStickerPlacement {
    // Rect.center gives the midpoint of the anchor bounds; it decides the side in AUTO mode and is
    // returned as arrowStart.
    val anchorCenter = anchorBounds.center
    val showAbove = when (verticalPlacement) {
        OnboardingStickerVerticalPlacement.ABOVE_ANCHOR -> true
        OnboardingStickerVerticalPlacement.BELOW_ANCHOR -> false
        // In AUTO mode, an anchor whose center lies below the container's vertical middle gets the
        // sticker above it, and one at or above the middle gets it below. Example: height 1920 and
        // center y 1750 gives 1750 > 960, so above.
        OnboardingStickerVerticalPlacement.AUTO -> anchorCenter.y > containerSize.height / 2f
    }
    // The larger of padding and gap separates sticker and anchor. Example: padding 16 and gap 8
    // give 16.
    val effectiveGap = maxOf(horizontalPadding, verticalGap)
    // Centers the sticker horizontally on the anchor, then keeps it horizontalPadding from both
    // container edges. The upper bound is raised to at least the lower one because coerceIn throws
    // when max is below min, so a sticker wider than the container minus padding is pinned at x =
    // horizontalPadding. Example: width 1080, sticker 400, padding 16, anchor center x 950 gives
    // 750, clamped to 664.
    val unclampedX = (anchorCenter.x - stickerSize.width / 2f)
        .coerceIn(
            minimumValue = horizontalPadding,
            maximumValue = (containerSize.width - stickerSize.width - horizontalPadding)
                .coerceAtLeast(horizontalPadding)
        )
    // Above puts the sticker's bottom edge effectiveGap over the anchor top; below puts its top
    // edge effectiveGap under the anchor bottom. horizontalPadding also serves as the top and
    // bottom margin here. Example: anchor top 1700, sticker height 200, gap 16 gives 1484, within
    // the range 16 to 1704.
    val unclampedY = if (showAbove) {
        anchorBounds.top - stickerSize.height - effectiveGap
    } else {
        anchorBounds.bottom + effectiveGap
    }.coerceIn(
        minimumValue = horizontalPadding,
        maximumValue = (containerSize.height - stickerSize.height - horizontalPadding)
            .coerceAtLeast(horizontalPadding)
    )
    // toInt truncates the clamped floats to whole pixels for the layout offset; later values are
    // measured from this rounded offset.
    val topLeft = IntOffset(x = unclampedX.toInt(), y = unclampedY.toInt())
    // The pointer meets the sticker at its horizontal middle, not at the anchor x, so a sticker
    // clamped to one side still has a centered tip. Example: 664 + 200 = 864.
    val arrowTipX = topLeft.x + stickerSize.width / 2f
    // The tip sits on the sticker edge that faces the anchor: the bottom edge when above (1484 +
    // 200 = 1684) and the top edge when below.
    val arrowTipY = if (showAbove) {
        (topLeft.y + stickerSize.height).toFloat()
    } else {
        topLeft.y.toFloat()
    }
    // arrowStart is the anchor center and arrowEnd is the sticker edge point, and isAbove reports
    // the side that was chosen so callers can orient the drawing.
    return OnboardingStickerPlacement(
        stickerOffset = topLeft,
        arrowStart = anchorCenter,
        arrowEnd = Offset(arrowTipX, arrowTipY),
        isAbove = showAbove
    )
}
