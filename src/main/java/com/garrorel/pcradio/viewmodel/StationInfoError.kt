/*
 * Because the interface is sealed, a when over its three cases needs no else branch.
 */
package com.garrorel.pcradio.viewmodel

/**
 * Three failure cases with no data.
 */
sealed interface StationInfoError {
    data object Network : StationInfoError

    /**
     * NotFound is separate from Network and Unknown, so a handler can treat it on its own.
     */
    data object NotFound : StationInfoError

    data object Unknown : StationInfoError
}
