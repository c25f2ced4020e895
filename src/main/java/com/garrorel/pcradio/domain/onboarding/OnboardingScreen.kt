/*
 * Keys under which onboarding state is kept, as OnboardingRepository takes them.
 */
package com.garrorel.pcradio.domain.onboarding

enum class OnboardingScreen {
    HOME,
    RADIO,
    FAVORITES,
    HISTORY,
    SEARCH,
    SETTINGS,
    EQUALIZER,
    SLEEP_TIMER,
    CAR_MODE,
    ALARM_LIST,
    ALARM_EDIT,
    COUNTRY_STATIONS,
    FULLSCREEN_PLAYER,
    HOME_RADIO_RETURN,
    FAVORITES_SEARCH_RETURN,
    SEARCH_HISTORY_RETURN
}
