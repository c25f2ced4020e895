/*
 * Exposes connectivity as a Flow of NetworkStatus values for collectors to watch.
 */
package com.garrorel.pcradio.domain.network;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

public interface NetworkStatusRepository {
    @NotNull
    Flow<NetworkStatus> observeNetworkStatus();
}
