@file:JvmName("NetworkStatusRepositoryImplKt")

package com.garrorel.pcradio.data.network

import com.garrorel.pcradio.domain.network.NetworkStatus

/**
 * Maps a plain connectivity flag to the shared singleton status objects.
 */
fun resolveNetworkStatus(hasInternet: Boolean): NetworkStatus =
    if (hasInternet) NetworkStatus.Available else NetworkStatus.Unavailable
