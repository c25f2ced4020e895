/*
 * Shows the loading indicator exactly when loading is true, passing the flag through.
 */
package com.garrorel.pcradio.domain.player;

public final class ResolveLoadingIndicatorVisibilityUseCase {
    public final boolean invoke(boolean loading) {
        return loading;
    }

    public ResolveLoadingIndicatorVisibilityUseCase() {}
}
