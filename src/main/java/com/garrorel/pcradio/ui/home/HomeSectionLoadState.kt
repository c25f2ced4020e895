/*
 * Holds one home section's fetch status: loading, loaded, and any network error.
 */
package com.garrorel.pcradio.ui.home

import com.garrorel.pcradio.domain.network.NetworkRequestError

data class HomeSectionLoadState(
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val error: NetworkRequestError? = null
)
