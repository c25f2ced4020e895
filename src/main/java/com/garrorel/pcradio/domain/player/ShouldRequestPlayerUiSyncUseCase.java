/*
 * Requests a UI sync until a version has been applied and the renderer has synced at least once.
 */
package com.garrorel.pcradio.domain.player;

public final class ShouldRequestPlayerUiSyncUseCase {
    public final boolean invoke(Integer lastAppliedVersion, boolean hasRendererSyncedOnce) {
        return lastAppliedVersion == null || !hasRendererSyncedOnce;
    }

    public ShouldRequestPlayerUiSyncUseCase() {}
}
