/*
 * Whether the network is reachable, as a sealed pair that can be matched exhaustively.
 */
package com.garrorel.pcradio.domain.network

/**
 * Two stateless states, each equal to any instance of its own type.
 */
sealed interface NetworkStatus {
    data object Available : NetworkStatus

    data object Unavailable : NetworkStatus
}
