package com.garrorel.pcradio.viewmodel

/** Состояние онбординга экрана. */
data class OnboardingUiState(
    val isCompleted: Boolean = false,
    val dismissedStickerIds: Set<String> = emptySet(),
    val isSkipped: Boolean = false,
)
