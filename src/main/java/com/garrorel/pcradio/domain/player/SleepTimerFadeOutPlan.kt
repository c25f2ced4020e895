package com.garrorel.pcradio.domain.player

/** Milliseconds; no range is checked. */
data class SleepTimerFadeOutPlan(
    val fadeStartDelayMs: Long,
    val fadeDurationMs: Long,
)
