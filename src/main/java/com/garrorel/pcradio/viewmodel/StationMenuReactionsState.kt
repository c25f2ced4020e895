/*
 * Holds one snapshot of a station's reactions, including load and vote progress and a one-shot
 * vote notice.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.station.StationReactionState

internal data class StationMenuReactionsState(
    val reaction: StationReactionState? = null,
    val loading: Boolean = true,
    val failed: Boolean = false,
    val submitting: Boolean = false,
    val notice: StationVoteNotice? = null,
)
