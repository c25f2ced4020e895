/*
 * Error type for alarm station work, split into a network case and an unknown case.
 */
package com.garrorel.pcradio.viewmodel

/**
 * Two cases with no data, Network and Unknown. Callers tell them apart by type only.
 */
sealed interface AlarmStationError {
    data object Network : AlarmStationError
    data object Unknown : AlarmStationError
}
