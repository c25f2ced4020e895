/*
 * Classifies why a network request failed: a client status, a server status, no connection, or any
 * other cause. The interface is sealed, so callers can branch over it exhaustively with when.
 */
package com.garrorel.pcradio.domain.network

/**
 * Failure kinds for network requests. The two code-carrying variants compare by code; the other
 * two compare by type only. A ServerError never equals a ClientError, even with the same code.
 */
sealed interface NetworkRequestError {
    data class ClientError(val code: Int) : NetworkRequestError

    data object NoConnection : NetworkRequestError

    data class ServerError(val code: Int) : NetworkRequestError

    data object Unknown : NetworkRequestError
}
