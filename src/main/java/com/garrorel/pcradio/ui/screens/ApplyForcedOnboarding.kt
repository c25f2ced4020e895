/*
 * Decides on each call whether the onboarding screen held in forcedOnboardingScreen should stay
 * forced or be cleared. The caller passes the current route and one boolean per screen route, and
 * the per-screen onboarding states are read from runtime. Each of the twelve guarded screens runs
 * the same two steps in order. First, consumeForcedReset receives that screen's skipped and
 * completed flags along with forcedOnboardingResetScreen. Then the route and flag checks decide
 * whether to write null. This function itself writes only forcedOnboardingScreen, and
 * forcedOnboardingResetScreen is only handed to the helpers.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState

import com.garrorel.pcradio.domain.onboarding.OnboardingScreen

// Clears the forced onboarding screen once its route is left or its onboarding is completed/skipped
// (unless the completion/skip is to be ignored after a forced reset).
internal fun applyForcedOnboarding(
    runtime: RootOnboardingRuntime,
    currentRoute: String?,
    isRadioRoute: Boolean,
    isCountryStationsRoute: Boolean,
    isFavoritesRoute: Boolean,
    isSearchRoute: Boolean,
    isHistoryRoute: Boolean,
    isSettingsScreenRoute: Boolean,
    isCarModeRoute: Boolean,
    isEqualizerRoute: Boolean,
    isSleepTimerRoute: Boolean,
    isAlarmListRoute: Boolean,
    isAlarmEditRoute: Boolean,
    forcedOnboardingScreen: MutableState<OnboardingScreen?>,
    forcedOnboardingResetScreen: MutableState<OnboardingScreen?>,
) {
    // The subject is read once at entry, so at most one branch runs and at most one null write
    // happens per call.
    when (forcedOnboardingScreen.value) {
        OnboardingScreen.HOME -> {
            // This runs before the clear check so that whatever consumeForcedReset does with
            // forcedOnboardingResetScreen is already visible to shouldIgnoreForcedCompletion and
            // shouldIgnoreForcedSkip below; if it ran after the check, they would see the marker
            // as it was before this call.
            consumeForcedReset(
                forcedResetScreen = forcedOnboardingResetScreen,
                resetScreen = OnboardingScreen.HOME,
                isSkipped = runtime.home.state.value.isSkipped,
                isCompleted = runtime.home.state.value.isCompleted,
            )
            // HOME is the only branch that compares currentRoute against a literal instead of a
            // caller-computed flag, so a null currentRoute also counts as leaving and clears the
            // forced screen. Example: route "home", isCompleted true, isSkipped false and
            // shouldIgnoreForcedCompletion returning true means no term holds and HOME stays
            // forced. If that helper returns false instead, the second term holds and HOME is
            // cleared.
            if (
                currentRoute != "home" ||
                (
                    runtime.home.state.value.isCompleted &&
                        !shouldIgnoreForcedCompletion(forcedOnboardingResetScreen, OnboardingScreen.HOME, runtime.home.state.value.isCompleted)
                    ) ||
                (
                    runtime.home.state.value.isSkipped &&
                        !shouldIgnoreForcedSkip(forcedOnboardingResetScreen, OnboardingScreen.HOME, runtime.home.state.value.isSkipped)
                    )
            ) {
                // Writing null ends the forcing, and later calls take the null branch and do
                // nothing until a screen is assigned again.
                forcedOnboardingScreen.value = null
            }
        }

        OnboardingScreen.RADIO -> {
            // Same ordering as in HOME: the radio flags go to consumeForcedReset before the clear
            // decision reads the reset marker.
            consumeForcedReset(
                forcedResetScreen = forcedOnboardingResetScreen,
                resetScreen = OnboardingScreen.RADIO,
                isSkipped = runtime.radio.state.value.isSkipped,
                isCompleted = runtime.radio.state.value.isCompleted,
            )
            // Leaving the route clears unconditionally because the first term short-circuits the
            // rest, and neither helper is called then. For example, isRadioRoute false with
            // isCompleted and isSkipped both false still clears RADIO, so the flag terms matter
            // only while the user is on a radio route.
            if (
                !isRadioRoute ||
                (
                    runtime.radio.state.value.isCompleted &&
                        !shouldIgnoreForcedCompletion(forcedOnboardingResetScreen, OnboardingScreen.RADIO, runtime.radio.state.value.isCompleted)
                    ) ||
                (
                    runtime.radio.state.value.isSkipped &&
                        !shouldIgnoreForcedSkip(forcedOnboardingResetScreen, OnboardingScreen.RADIO, runtime.radio.state.value.isSkipped)
                    )
            ) {
                forcedOnboardingScreen.value = null
            }
        }

        OnboardingScreen.COUNTRY_STATIONS -> {
            consumeForcedReset(
                forcedResetScreen = forcedOnboardingResetScreen,
                resetScreen = OnboardingScreen.COUNTRY_STATIONS,
                isSkipped = runtime.countryStations.state.value.isSkipped,
                isCompleted = runtime.countryStations.state.value.isCompleted,
            )
            // Which routes count as the country stations screen is decided wherever the caller
            // computes isCountryStationsRoute, not here.
            if (
                !isCountryStationsRoute ||
                (
                    runtime.countryStations.state.value.isCompleted &&
                        !shouldIgnoreForcedCompletion(forcedOnboardingResetScreen, OnboardingScreen.COUNTRY_STATIONS, runtime.countryStations.state.value.isCompleted)
                    ) ||
                (
                    runtime.countryStations.state.value.isSkipped &&
                        !shouldIgnoreForcedSkip(forcedOnboardingResetScreen, OnboardingScreen.COUNTRY_STATIONS, runtime.countryStations.state.value.isSkipped)
                    )
            ) {
                forcedOnboardingScreen.value = null
            }
        }

        OnboardingScreen.FAVORITES -> {
            consumeForcedReset(
                forcedResetScreen = forcedOnboardingResetScreen,
                resetScreen = OnboardingScreen.FAVORITES,
                isSkipped = runtime.favorites.state.value.isSkipped,
                isCompleted = runtime.favorites.state.value.isCompleted,
            )
            // A completed flag alone never clears while on a favorites route; it also needs
            // shouldIgnoreForcedCompletion to return false. The skip term has the same shape with
            // shouldIgnoreForcedSkip.
            if (
                !isFavoritesRoute ||
                (
                    runtime.favorites.state.value.isCompleted &&
                        !shouldIgnoreForcedCompletion(forcedOnboardingResetScreen, OnboardingScreen.FAVORITES, runtime.favorites.state.value.isCompleted)
                    ) ||
                (
                    runtime.favorites.state.value.isSkipped &&
                        !shouldIgnoreForcedSkip(forcedOnboardingResetScreen, OnboardingScreen.FAVORITES, runtime.favorites.state.value.isSkipped)
                    )
            ) {
                forcedOnboardingScreen.value = null
            }
        }

        OnboardingScreen.SEARCH -> {
            // Each branch passes its own OnboardingScreen constant as resetScreen and to both
            // helpers, so a copied branch must change all three. Otherwise it would check one
            // screen's flags against another screen's reset marker.
            consumeForcedReset(
                forcedResetScreen = forcedOnboardingResetScreen,
                resetScreen = OnboardingScreen.SEARCH,
                isSkipped = runtime.search.state.value.isSkipped,
                isCompleted = runtime.search.state.value.isCompleted,
            )
            if (
                !isSearchRoute ||
                (
                    runtime.search.state.value.isCompleted &&
                        !shouldIgnoreForcedCompletion(forcedOnboardingResetScreen, OnboardingScreen.SEARCH, runtime.search.state.value.isCompleted)
                    ) ||
                (
                    runtime.search.state.value.isSkipped &&
                        !shouldIgnoreForcedSkip(forcedOnboardingResetScreen, OnboardingScreen.SEARCH, runtime.search.state.value.isSkipped)
                    )
            ) {
                forcedOnboardingScreen.value = null
            }
        }

        OnboardingScreen.HISTORY -> {
            consumeForcedReset(
                forcedResetScreen = forcedOnboardingResetScreen,
                resetScreen = OnboardingScreen.HISTORY,
                isSkipped = runtime.history.state.value.isSkipped,
                isCompleted = runtime.history.state.value.isCompleted,
            )
            // isCompleted and isSkipped are read from runtime.history.state each time they appear
            // rather than cached, so each read sees the value current at that moment.
            if (
                !isHistoryRoute ||
                (
                    runtime.history.state.value.isCompleted &&
                        !shouldIgnoreForcedCompletion(forcedOnboardingResetScreen, OnboardingScreen.HISTORY, runtime.history.state.value.isCompleted)
                    ) ||
                (
                    runtime.history.state.value.isSkipped &&
                        !shouldIgnoreForcedSkip(forcedOnboardingResetScreen, OnboardingScreen.HISTORY, runtime.history.state.value.isSkipped)
                    )
            ) {
                forcedOnboardingScreen.value = null
            }
        }

        OnboardingScreen.SETTINGS -> {
            consumeForcedReset(
                forcedResetScreen = forcedOnboardingResetScreen,
                resetScreen = OnboardingScreen.SETTINGS,
                isSkipped = runtime.settings.state.value.isSkipped,
                isCompleted = runtime.settings.state.value.isCompleted,
            )
            // This branch is keyed on isSettingsScreenRoute, and the pairing of that flag with
            // SETTINGS exists only here.
            if (
                !isSettingsScreenRoute ||
                (
                    runtime.settings.state.value.isCompleted &&
                        !shouldIgnoreForcedCompletion(forcedOnboardingResetScreen, OnboardingScreen.SETTINGS, runtime.settings.state.value.isCompleted)
                    ) ||
                (
                    runtime.settings.state.value.isSkipped &&
                        !shouldIgnoreForcedSkip(forcedOnboardingResetScreen, OnboardingScreen.SETTINGS, runtime.settings.state.value.isSkipped)
                    )
            ) {
                forcedOnboardingScreen.value = null
            }
        }

        OnboardingScreen.CAR_MODE -> {
            consumeForcedReset(
                forcedResetScreen = forcedOnboardingResetScreen,
                resetScreen = OnboardingScreen.CAR_MODE,
                isSkipped = runtime.carMode.state.value.isSkipped,
                isCompleted = runtime.carMode.state.value.isCompleted,
            )
            // CAR_MODE stays forced only while the user is on a car mode route and no set flag is
            // honored.
            if (
                !isCarModeRoute ||
                (
                    runtime.carMode.state.value.isCompleted &&
                        !shouldIgnoreForcedCompletion(forcedOnboardingResetScreen, OnboardingScreen.CAR_MODE, runtime.carMode.state.value.isCompleted)
                    ) ||
                (
                    runtime.carMode.state.value.isSkipped &&
                        !shouldIgnoreForcedSkip(forcedOnboardingResetScreen, OnboardingScreen.CAR_MODE, runtime.carMode.state.value.isSkipped)
                    )
            ) {
                forcedOnboardingScreen.value = null
            }
        }

        OnboardingScreen.EQUALIZER -> {
            consumeForcedReset(
                forcedResetScreen = forcedOnboardingResetScreen,
                resetScreen = OnboardingScreen.EQUALIZER,
                isSkipped = runtime.equalizer.state.value.isSkipped,
                isCompleted = runtime.equalizer.state.value.isCompleted,
            )
            // If isCompleted and isSkipped are both true, one helper returning false is enough to
            // clear. EQUALIZER stays forced on its route only when every set flag has its guard
            // return true, or when neither flag is set.
            if (
                !isEqualizerRoute ||
                (
                    runtime.equalizer.state.value.isCompleted &&
                        !shouldIgnoreForcedCompletion(forcedOnboardingResetScreen, OnboardingScreen.EQUALIZER, runtime.equalizer.state.value.isCompleted)
                    ) ||
                (
                    runtime.equalizer.state.value.isSkipped &&
                        !shouldIgnoreForcedSkip(forcedOnboardingResetScreen, OnboardingScreen.EQUALIZER, runtime.equalizer.state.value.isSkipped)
                    )
            ) {
                forcedOnboardingScreen.value = null
            }
        }

        OnboardingScreen.SLEEP_TIMER -> {
            consumeForcedReset(
                forcedResetScreen = forcedOnboardingResetScreen,
                resetScreen = OnboardingScreen.SLEEP_TIMER,
                isSkipped = runtime.sleepTimer.state.value.isSkipped,
                isCompleted = runtime.sleepTimer.state.value.isCompleted,
            )
            // The sleep timer flags passed to consumeForcedReset are read before it runs, while
            // those in the condition are read again afterwards. Any change it causes in that state
            // therefore shows up only in the condition.
            if (
                !isSleepTimerRoute ||
                (
                    runtime.sleepTimer.state.value.isCompleted &&
                        !shouldIgnoreForcedCompletion(forcedOnboardingResetScreen, OnboardingScreen.SLEEP_TIMER, runtime.sleepTimer.state.value.isCompleted)
                    ) ||
                (
                    runtime.sleepTimer.state.value.isSkipped &&
                        !shouldIgnoreForcedSkip(forcedOnboardingResetScreen, OnboardingScreen.SLEEP_TIMER, runtime.sleepTimer.state.value.isSkipped)
                    )
            ) {
                forcedOnboardingScreen.value = null
            }
        }

        OnboardingScreen.ALARM_LIST -> {
            consumeForcedReset(
                forcedResetScreen = forcedOnboardingResetScreen,
                resetScreen = OnboardingScreen.ALARM_LIST,
                isSkipped = runtime.alarmList.state.value.isSkipped,
                isCompleted = runtime.alarmList.state.value.isCompleted,
            )
            // Example: isAlarmListRoute true, isSkipped true, isCompleted false and
            // shouldIgnoreForcedSkip returning true means no term holds and ALARM_LIST stays
            // forced.
            if (
                !isAlarmListRoute ||
                (
                    runtime.alarmList.state.value.isCompleted &&
                        !shouldIgnoreForcedCompletion(forcedOnboardingResetScreen, OnboardingScreen.ALARM_LIST, runtime.alarmList.state.value.isCompleted)
                    ) ||
                (
                    runtime.alarmList.state.value.isSkipped &&
                        !shouldIgnoreForcedSkip(forcedOnboardingResetScreen, OnboardingScreen.ALARM_LIST, runtime.alarmList.state.value.isSkipped)
                    )
            ) {
                forcedOnboardingScreen.value = null
            }
        }

        OnboardingScreen.ALARM_EDIT -> {
            consumeForcedReset(
                forcedResetScreen = forcedOnboardingResetScreen,
                resetScreen = OnboardingScreen.ALARM_EDIT,
                isSkipped = runtime.alarmEdit.state.value.isSkipped,
                isCompleted = runtime.alarmEdit.state.value.isCompleted,
            )
            // ALARM_EDIT is checked only against isAlarmEditRoute, not isAlarmListRoute, so the
            // two alarm screens are guarded independently.
            if (
                !isAlarmEditRoute ||
                (
                    runtime.alarmEdit.state.value.isCompleted &&
                        !shouldIgnoreForcedCompletion(forcedOnboardingResetScreen, OnboardingScreen.ALARM_EDIT, runtime.alarmEdit.state.value.isCompleted)
                    ) ||
                (
                    runtime.alarmEdit.state.value.isSkipped &&
                        !shouldIgnoreForcedSkip(forcedOnboardingResetScreen, OnboardingScreen.ALARM_EDIT, runtime.alarmEdit.state.value.isSkipped)
                    )
            ) {
                // This is the last possible null write; every branch after it leaves the forced
                // screen untouched.
                forcedOnboardingScreen.value = null
            }
        }

        // This screen and the next three are never cleared here, whatever the route or flags, so a
        // forced value of one of them stays unless it is assigned elsewhere. A new
        // OnboardingScreen value likewise needs its own branch to have any effect in this
        // function.
        OnboardingScreen.FAVORITES_SEARCH_RETURN -> Unit
        OnboardingScreen.SEARCH_HISTORY_RETURN -> Unit
        OnboardingScreen.HOME_RADIO_RETURN -> Unit
        OnboardingScreen.FULLSCREEN_PLAYER -> Unit
        // Nothing is forced, so there is nothing to clear and consumeForcedReset is not called,
        // leaving forcedOnboardingResetScreen as it was.
        null -> Unit
    }
}
