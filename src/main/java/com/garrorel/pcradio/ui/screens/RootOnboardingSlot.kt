/*
 * Pairs an onboarding view model with a Compose State that holds its current UI state.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.State

import com.garrorel.pcradio.viewmodel.OnboardingUiState
import com.garrorel.pcradio.viewmodel.OnboardingViewModel

internal data class RootOnboardingSlot(
    val viewModel: OnboardingViewModel,
    val state: State<OnboardingUiState>,
)
