/*
 * Decides when to show an in-app review prompt dialog and records how the user responds to it. On
 * creation it stores an install time. It then rechecks eligibility whenever the session count, the
 * stored prompt state or the UI-blocked flag changes, and shows the dialog through uiState when
 * the eligibility use case allows it. The UI reports display, rate, later and dismiss events back
 * to it. Rate emits a one-shot launch request, and the host then reports whether the launch
 * succeeded. Persistence calls run on ioDispatcher, and a per-session flag allows at most one
 * prompt until onAppForegrounded clears it.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.domain.permissions.ObserveAppSessionCountUseCase
import com.garrorel.pcradio.domain.review.DeferInAppReviewPromptUseCase
import com.garrorel.pcradio.domain.review.MarkInAppReviewFlowLaunchedUseCase
import com.garrorel.pcradio.domain.review.MarkInAppReviewPromptShownUseCase
import com.garrorel.pcradio.domain.review.ObserveInAppReviewPromptStateUseCase
import com.garrorel.pcradio.domain.review.SetInAppReviewInstallTimeIfMissingUseCase
import com.garrorel.pcradio.domain.review.ShouldShowInAppReviewPromptUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InAppReviewViewModel(
    private val observeAppSessionCountUseCase: ObserveAppSessionCountUseCase,
    private val observeInAppReviewPromptStateUseCase: ObserveInAppReviewPromptStateUseCase,
    private val setInAppReviewInstallTimeIfMissingUseCase: SetInAppReviewInstallTimeIfMissingUseCase,
    private val shouldShowInAppReviewPromptUseCase: ShouldShowInAppReviewPromptUseCase,
    private val markInAppReviewPromptShownUseCase: MarkInAppReviewPromptShownUseCase,
    private val deferInAppReviewPromptUseCase: DeferInAppReviewPromptUseCase,
    private val markInAppReviewFlowLaunchedUseCase: MarkInAppReviewFlowLaunchedUseCase,
    private val installTimeMs: Long,
    private val deferDurationMs: Long = DEFAULT_DEFER_DURATION_MS,
    private val clockMs: () -> Long = { System.currentTimeMillis() },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {
    private val _uiState = MutableStateFlow(InAppReviewUiState(isDialogVisible = false))
    val uiState: StateFlow<InAppReviewUiState> = _uiState.asStateFlow()

    // One buffer slot lets onRateClick's non-suspending tryEmit succeed while a collector is busy.
    // There is no replay, so a request emitted while nothing collects is lost.
    private val _reviewLaunchRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val reviewLaunchRequests: SharedFlow<Unit> = _reviewLaunchRequests.asSharedFlow()

    private val isUiAllowed = MutableStateFlow(true)

    // A plain var, read and written only on viewModelScope's main dispatcher and by UI callers.
    // onPromptDisplayed sets it and onAppForegrounded clears it.
    private var hasPromptDisplayedInSession = false

    init {
        viewModelScope.launch(ioDispatcher) {
            setInAppReviewInstallTimeIfMissingUseCase(installTimeMs)
        }

        viewModelScope.launch {
            combine(
                observeAppSessionCountUseCase(),
                observeInAppReviewPromptStateUseCase(),
                isUiAllowed,
            ) { sessionCount, promptState, uiAllowed ->
                Triple(sessionCount, promptState, uiAllowed)
            }.collect { (sessionCount, promptState, uiAllowed) ->
                // Only prompt while the UI is not blocked and no prompt was shown in this session
                if (!uiAllowed) return@collect
                if (hasPromptDisplayedInSession) return@collect
                // The dialog stays visible until it is dismissed, so this check stops a fresh
                // emission from any combined input from requesting it again.
                if (_uiState.value.isDialogVisible) return@collect

                // The clock is read on each emission, so eligibility reflects the time of the
                // change rather than when the ViewModel was created.
                val canShow = shouldShowInAppReviewPromptUseCase(
                    nowMs = clockMs(),
                    sessionCount = sessionCount,
                    state = promptState,
                )
                if (canShow) {
                    requestPromptDialog()
                }
            }
        }
    }

    fun onAppForegrounded() {
        hasPromptDisplayedInSession = false
    }

    fun onPromptDisplayed() {
        // Repeated display callbacks in one session record the shown time only once.
        if (hasPromptDisplayedInSession) return

        hasPromptDisplayedInSession = true
        // The time is captured before the launch, so the stored value matches the moment of
        // display and not when the IO work runs.
        val shownAtMs = clockMs()
        viewModelScope.launch(ioDispatcher) {
            markInAppReviewPromptShownUseCase(shownAtMs)
        }
    }

    fun onRateClick() {
        _uiState.value = _uiState.value.copy(isDialogVisible = false)
        _reviewLaunchRequests.tryEmit(Unit)
    }

    fun onReviewFlowLaunchResult(isSuccessful: Boolean) {
        // A failed launch is treated like Later and pushes the prompt out by deferDurationMs. Only
        // a successful launch is recorded.
        if (!isSuccessful) {
            dismissAndDefer()
            return
        }

        viewModelScope.launch(ioDispatcher) {
            markInAppReviewFlowLaunchedUseCase()
        }
    }

    fun onManualReviewFlowLaunchResult(isSuccessful: Boolean) {
        // A failed manual launch neither defers nor records anything, because no prompt dialog was
        // involved.
        if (!isSuccessful) return

        viewModelScope.launch(ioDispatcher) {
            markInAppReviewFlowLaunchedUseCase()
        }
    }

    fun onLaterClick() {
        dismissAndDefer()
    }

    fun onDismissRequest() {
        dismissAndDefer()
    }

    fun setUiBlocked(blocked: Boolean) {
        isUiAllowed.value = !blocked
    }

    fun requestPromptDialog() {
        _uiState.value = _uiState.value.copy(isDialogVisible = true)
    }

    fun dismissAndDefer() {
        _uiState.value = _uiState.value.copy(isDialogVisible = false)
        // With the default duration of 604,800,000 ms, a dismissal at clock 1,000 stores
        // 604,801,000.
        val deferUntilMs = clockMs() + deferDurationMs
        viewModelScope.launch {
            withContext(ioDispatcher) {
                deferInAppReviewPromptUseCase(deferUntilMs)
            }
        }
    }

    companion object {
        /**
         * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
         */
        const val DEFAULT_DEFER_DURATION_MS = 7L * 24L * 60L * 60L * 1000L
    }
}
