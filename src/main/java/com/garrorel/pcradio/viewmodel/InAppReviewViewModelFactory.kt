/*
 * Builds InAppReviewViewModel for ViewModelProvider, creating a new set of review and
 * session-count use cases on each call. The app's first install time is read from PackageManager
 * before construction and passed in with fixed timing values. The two repositories passed to the
 * factory are shared by every use case it creates, so all of them read and write the same prompt
 * state.
 */
package com.garrorel.pcradio.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.garrorel.pcradio.domain.permissions.ObserveAppSessionCountUseCase
import com.garrorel.pcradio.domain.permissions.PermissionsPromptRepository
import com.garrorel.pcradio.domain.review.DeferInAppReviewPromptUseCase
import com.garrorel.pcradio.domain.review.InAppReviewPromptRepository
import com.garrorel.pcradio.domain.review.MarkInAppReviewFlowLaunchedUseCase
import com.garrorel.pcradio.domain.review.MarkInAppReviewPromptShownUseCase
import com.garrorel.pcradio.domain.review.ObserveInAppReviewPromptStateUseCase
import com.garrorel.pcradio.domain.review.SetInAppReviewInstallTimeIfMissingUseCase
import com.garrorel.pcradio.domain.review.ShouldShowInAppReviewPromptUseCase

class InAppReviewViewModelFactory(
    private val appContext: Context,
    private val permissionsPromptRepository: PermissionsPromptRepository,
    private val inAppReviewPromptRepository: InAppReviewPromptRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The request is rejected before anything is built or PackageManager is queried. A class
        // passes only if it is InAppReviewViewModel or one of its supertypes, which also makes the
        // final cast valid.
        if (!modelClass.isAssignableFrom(InAppReviewViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // The install time is read on every create call, not cached in the factory.
        val installTimeMs = resolveFirstInstallTimeMs(appContext)
        return InAppReviewViewModel(
            observeAppSessionCountUseCase = ObserveAppSessionCountUseCase(permissionsPromptRepository),
            observeInAppReviewPromptStateUseCase = ObserveInAppReviewPromptStateUseCase(
                inAppReviewPromptRepository
            ),
            setInAppReviewInstallTimeIfMissingUseCase = SetInAppReviewInstallTimeIfMissingUseCase(
                inAppReviewPromptRepository
            ),
            // 1 день, 30 дней
            shouldShowInAppReviewPromptUseCase = ShouldShowInAppReviewPromptUseCase(
                86400000L,
                2592000000L,
                true
            ),
            markInAppReviewPromptShownUseCase = MarkInAppReviewPromptShownUseCase(
                repository = inAppReviewPromptRepository,
            ),
            deferInAppReviewPromptUseCase = DeferInAppReviewPromptUseCase(
                repository = inAppReviewPromptRepository,
            ),
            markInAppReviewFlowLaunchedUseCase = MarkInAppReviewFlowLaunchedUseCase(
                repository = inAppReviewPromptRepository,
            ),
            installTimeMs = installTimeMs,
            deferDurationMs = 604800000L, // 7 days
        ) as T
    }

    /**
     * Returns the package's firstInstallTime in epoch milliseconds. Any exception, for example
     * when the package lookup fails, is swallowed by runCatching, and the result is 0L.
     */
    fun resolveFirstInstallTimeMs(context: Context): Long {
        return runCatching {
            // The two-argument getPackageInfo overload is deprecated on newer API levels, hence
            // the suppression.
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        }.getOrDefault(0L)
    }
}
