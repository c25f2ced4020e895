/*
 * Reasons attached to a connection test result that failed or warned.
 */
package com.garrorel.pcradio.domain.network

enum class ConnectionTestFailure {
    NO_NETWORK,
    SIGN_IN_REQUIRED,
    DNS,
    TLS,
    TIMEOUT,
    CONNECTION
}
