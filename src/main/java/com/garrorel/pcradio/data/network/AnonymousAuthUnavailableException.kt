/*
 * Subclass of NetworkAuthUnavailableException that hands its message and optional cause straight
 * to the parent, so handlers for the parent type also catch it.
 */
package com.garrorel.pcradio.data.network

import com.garrorel.pcradio.domain.network.NetworkAuthUnavailableException

class AnonymousAuthUnavailableException(
    message: String,
    cause: Throwable? = null
) : NetworkAuthUnavailableException(message, cause)
