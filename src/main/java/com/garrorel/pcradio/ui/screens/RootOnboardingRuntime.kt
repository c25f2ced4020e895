/*
 * Groups one onboarding slot per screen or flow under a named field, so root code can reach each
 * onboarding view model and its state. All fifteen slots are required, so each must be built
 * before the runtime exists.
 */
package com.garrorel.pcradio.ui.screens

internal data class RootOnboardingRuntime(
    val home: RootOnboardingSlot,
    val radio: RootOnboardingSlot,
    val countryStations: RootOnboardingSlot,
    val favorites: RootOnboardingSlot,
    val favoritesSearchReturn: RootOnboardingSlot,
    val search: RootOnboardingSlot,
    val searchHistoryReturn: RootOnboardingSlot,
    val history: RootOnboardingSlot,
    val settings: RootOnboardingSlot,
    val carMode: RootOnboardingSlot,
    val equalizer: RootOnboardingSlot,
    val sleepTimer: RootOnboardingSlot,
    val alarmList: RootOnboardingSlot,
    val alarmEdit: RootOnboardingSlot,
    val homeRadioReturn: RootOnboardingSlot,
)
