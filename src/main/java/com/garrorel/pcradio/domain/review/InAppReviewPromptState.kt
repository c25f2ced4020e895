package com.garrorel.pcradio.domain.review

/**
 * Immutable snapshot. All seven fields take part in equals and hashCode, so a change to any one of
 * them makes two states unequal. No range is checked: zero or negative values are kept as given.
 */
data class InAppReviewPromptState(
    val installTimeMs: Long,
    val totalListeningMs: Long,
    val stationSwitchCount: Int,
    val hasFavoriteAction: Boolean,
    val lastPromptShownAtMs: Long,
    val deferredUntilMs: Long,
    val hasReviewFlowLaunched: Boolean,
)
