/*
 * Maps a connectivity flag to a shared NetworkStatus instance: true gives Available, false gives
 * Unavailable.
 */
package com.garrorel.pcradio.data.network;

import com.garrorel.pcradio.domain.network.NetworkStatus;

public abstract class NetworkStatusRepositoryImplKt {

    public static final NetworkStatus resolveNetworkStatus(boolean isConnected) {
        return isConnected ? NetworkStatus.Available.INSTANCE : NetworkStatus.Unavailable.INSTANCE;
    }
}
