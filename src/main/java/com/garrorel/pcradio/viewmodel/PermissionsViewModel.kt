/*
 * Loads the app's permission states and a summary derived from them, and exposes both with a
 * banner-visibility flag as state flows for the UI. Each refresh reads the states, publishes them,
 * then rebuilds the summary from the same list. On Android 12 and later, when an exact-alarms
 * entry is present but not granted, the states are re-read after short delays. After a
 * notification permission prompt, the result updates the stored blocked flag before the next
 * refresh.
 */
package com.garrorel.pcradio.viewmodel

import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.domain.permissions.AppPermissionState
import com.garrorel.pcradio.domain.permissions.AppPermissionType
import com.garrorel.pcradio.domain.permissions.BuildPermissionsSummaryUseCase
import com.garrorel.pcradio.domain.permissions.GetAppPermissionStatesUseCase
import com.garrorel.pcradio.domain.permissions.ObservePermissionsBannerDismissedUseCase
import com.garrorel.pcradio.domain.permissions.PermissionsSummary
import com.garrorel.pcradio.domain.permissions.SetNotificationPermissionBlockedUseCase
import com.garrorel.pcradio.domain.permissions.SetPermissionsBannerDismissedUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Injecting the SDK level and retry timing lets callers change them. With the defaults, a refresh
 * that never sees exact alarms granted waits 4 × 300 ms = 1200 ms before publishing.
 */
class PermissionsViewModel(
    private val getAppPermissionStatesUseCase: GetAppPermissionStatesUseCase,
    private val buildPermissionsSummaryUseCase: BuildPermissionsSummaryUseCase,
    private val observePermissionsBannerDismissedUseCase: ObservePermissionsBannerDismissedUseCase,
    private val setPermissionsBannerDismissedUseCase: SetPermissionsBannerDismissedUseCase,
    private val setNotificationPermissionBlockedUseCase: SetNotificationPermissionBlockedUseCase,
    private val sdkIntProvider: () -> Int = { Build.VERSION.SDK_INT },
    private val exactAlarmRetryDelayMs: Long = 300L,
    private val exactAlarmRetryMaxAttempts: Int = 4
) : ViewModel() {
    private val _permissionStates = MutableStateFlow<List<AppPermissionState>>(emptyList())
    internal val permissionStates: StateFlow<List<AppPermissionState>> = _permissionStates
    private val _permissionSummary = MutableStateFlow<PermissionsSummary?>(null)
    internal val permissionSummary: StateFlow<PermissionsSummary?> = _permissionSummary
    private val bannerVisible = MutableStateFlow(false)
    val isBannerVisible: StateFlow<Boolean> = bannerVisible
    // Holds at most one pending delayed re-read; it is cancelled and cleared once exact alarms are
    // seen as granted.
    private var exactAlarmsRetryJob: Job? = null

    init {
        viewModelScope.launch {
            // Only the first emitted dismissal value is read, so later changes to it do not update
            // the banner flag.
            bannerVisible.value = !observePermissionsBannerDismissedUseCase().first()
        }
        // Runs alongside the banner read above, with no ordering between the two coroutines.
        refresh()
    }

    internal fun refresh() {
        viewModelScope.launch {
            // Suspends through any exact-alarm retries, so the first published list can arrive
            // well after the call.
            val states = resolveStatesWithExactAlarmRetry()
            _permissionStates.value = states
            _permissionSummary.value = buildPermissionsSummaryUseCase.invoke(states)
            scheduleExactAlarmsRetryIfNeeded(states)
        }
    }

    internal fun onNotificationPermissionRequestResult(
        isGranted: Boolean,
        shouldShowRationale: Boolean
    ) {
        viewModelScope.launch {
            val sdkInt = sdkIntProvider()
            // Denied without rationale on Android 13+ means the system will no longer show the prompt
            val permanentlyDenied = sdkInt >= Build.VERSION_CODES.TIRAMISU &&
                !isGranted &&
                !shouldShowRationale

            // A denial that still shows a rationale, or any denial below Android 13, leaves the
            // stored blocked flag as it was.
            when {
                isGranted -> setNotificationPermissionBlockedUseCase(false)
                permanentlyDenied -> setNotificationPermissionBlockedUseCase(true)
            }
            // Refreshing after the write lets the summary reflect the updated blocked flag.
            refresh()
        }
    }

    private fun scheduleExactAlarmsRetryIfNeeded(states: List<AppPermissionState>) {
        // Below Android 12 (S) no delayed re-read is scheduled.
        if (sdkIntProvider() < Build.VERSION_CODES.S) return
        if (!states.hasExactAlarmsState()) return

        if (states.isExactAlarmsGranted()) {
            exactAlarmsRetryJob?.cancel()
            exactAlarmsRetryJob = null
            return
        }
        // Keeps a second re-read from stacking while one is still waiting.
        if (exactAlarmsRetryJob?.isActive == true) return

        // One delayed re-read; states are only published when they changed
        exactAlarmsRetryJob = viewModelScope.launch {
            delay(exactAlarmRetryDelayMs)
            val refreshed = getAppPermissionStatesUseCase()
            // An equal list is not republished, which also skips rebuilding the summary.
            if (refreshed != _permissionStates.value) {
                _permissionStates.value = refreshed
                _permissionSummary.value = buildPermissionsSummaryUseCase.invoke(refreshed)
            }
        }
    }

    // Re-reads the states up to exactAlarmRetryMaxAttempts times until exact alarms are granted
    private suspend fun resolveStatesWithExactAlarmRetry(): List<AppPermissionState> {
        var states = getAppPermissionStatesUseCase()
        if (!shouldRetryExactAlarms(states)) return states
        // For example, if the first read is not granted and the third retry reads granted, that
        // list returns after three delays. If no retry reads granted, the fourth read is returned.
        repeat(exactAlarmRetryMaxAttempts) {
            delay(exactAlarmRetryDelayMs)
            states = getAppPermissionStatesUseCase()
            if (states.isExactAlarmsGranted()) return states
        }
        return states
    }

    private fun shouldRetryExactAlarms(states: List<AppPermissionState>): Boolean {
        return sdkIntProvider() >= Build.VERSION_CODES.S &&
            states.hasExactAlarmsState() &&
            !states.isExactAlarmsGranted()
    }

    private fun List<AppPermissionState>.hasExactAlarmsState(): Boolean {
        return any { it.type == AppPermissionType.EXACT_ALARMS }
    }

    private fun List<AppPermissionState>.isExactAlarmsGranted(): Boolean {
        // A missing exact-alarms entry and a non-granted entry both give false.
        return find { it.type == AppPermissionType.EXACT_ALARMS }?.isGranted == true
    }
}
